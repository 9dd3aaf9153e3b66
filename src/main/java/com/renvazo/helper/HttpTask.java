/*
 * Sends a list of prepared HttpGet or HttpPost requests one after another on a background thread
 * with five-second timeouts, reading each body into a UTF-8 string. Results are kept in
 * package-visible fields (result, responseStr, responseArray, errorMessage) rather than returned.
 * onPostExecute hands control back to the calling HttpPostAndGetClass, whose back methods read
 * those fields on the UI thread.
 */
package com.renvazo.helper;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

class HttpTask extends AsyncTask<HttpRequest, Integer, Boolean> {
	
	/**
	 * The callback runs only when obj is an HttpPostAndGetClass; type decides both body formatting
	 * and which back method is called.
	 */
	public HttpTask(Object obj, int type) {
		
		taskType = type;
		result = false;
		callingObj = obj;
		
	}
	
	Object callingObj;
	/**
	 * Set by doInBackground and read directly by the caller afterwards, not through the Boolean
	 * passed to onPostExecute.
	 */
	boolean result;
	String errorMessage = null;
	/**
	 * Holds only the latest request's reply text; the single-request callback reads this.
	 */
	String responseStr = null;
	/**
	 * Gains one entry per request that got a response, in the order sent.
	 */
	ArrayList<String> responseArray = new ArrayList<String>();
	
	
	int taskType = -1;
	
	
	@Override
	protected Boolean doInBackground(HttpRequest... requests) {
		// Milliseconds, used for connecting and for waiting on data; a timeout throws into the
		// outer catch, which fills errorMessage.
		int timeoutConnection = 5000;
		int timeoutSocket = 5000;
		HttpResponse response = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		DefaultHttpClient client = null;

		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			// One client serves every request in the array; its connection manager is shut down in
			// the finally block whether or not the loop completed.
			client = new DefaultHttpClient(httpParams);
			Log.e("HttpTask - doInBackground", "calling --");
			for(int i=0;i<requests.length;i++){
				// Cleared per request so a response without an entity does not reuse the previous
				// request's body.
				responseStr = null;
				baos = null;
				HttpRequest request = requests[i];
				Log.e("HttpTask - doInBackground", "calling -- request is:"+request);
				if (request instanceof HttpGet) {
					response = client.execute((HttpGet) request);

				} else if (request instanceof HttpPost) {
					response = client.execute((HttpPost) request);
				}

				if (response == null) {
					// no response: nothing is added for this request
					result = false;
					continue;
				} else {
					Header[] contentLenHeaders = response.getHeaders("Content-Length");

					if (contentLenHeaders.length > 0) {

						String contentLen = contentLenHeaders[0].getValue();
						Log.e("HttpTask - doInBackground", "Content-Length:: " + contentLen);
					}

					// No entity: type 2 answers e.g.
					// {"statusCode":204,"responseMessage":"success"}, other types an empty string.
					if (response.getEntity() == null) {
						Log.e("HttpTask -  doInBackground", "response entity is null");
						if(taskType==HttpPostAndGetClass.task_type_single_request_withStatusCode_){
							JSONObject toRet = getJSONObjectForStatusCode(response);
							toRet.put("responseMessage", "success");
							responseStr = toRet.toString();
						}
						else
							responseStr = "";

					} else {
						is = response.getEntity().getContent();

						if (is != null) {
							try {
								// The body is read in chunks of up to 100000 bytes until read
								// returns -1, each chunk appended to baos.
								byte[] buffer = new byte[100000];
								// an empty body is an empty response, not a missing one
								baos = new ByteArrayOutputStream();
								while (true) {
									int len = is.read(buffer);
									if (len < 0) {
										break;
									}
									baos.write(buffer, 0, len);
								}
							} catch (Throwable ex) {
								Log.e("HttpTask -  doInBackground", "Exception : " + ex.toString());
								ex.printStackTrace();
								// a body cut short is a failed request, not a response
								throw ex;
							} finally {
								if (is != null) {
									try {
										is.close();
									} catch (Exception ex1) {
										ex1.printStackTrace();
									}
								}
								if (baos != null) {
									try {
										baos.close();
									} catch (Exception ex1) {
										ex1.printStackTrace();
									}
								}
							}
						}
					}
				}
				// Example for type 2 with status 200 and body "ok": responseStr becomes
				// {"statusCode":200,"responseMessage":"ok"}; type 0 would give just "ok".
				if (baos != null) {
					byte[] byteArray = baos.toByteArray();
					if(taskType==HttpPostAndGetClass.task_type_single_request_withStatusCode_){
						JSONObject toRet = getJSONObjectForStatusCode(response);
						toRet.put("responseMessage", new String(byteArray, "utf-8"));
						responseStr = toRet.toString();
					}
					else
						responseStr = new String(byteArray, "utf-8");
				}

				Log.e("HttpTask -  doInBackground", "..................responseStr. Result : " + responseStr);
				responseArray.add(responseStr);
				// Set after each answered request, so a later failure resets it to false.
				result = true;
			}

		} catch (Exception ex) {
			// Any exception ends the whole loop, so later requests are never sent; the exception's
			// localized message is what the callback reports.
			errorMessage = ex.getLocalizedMessage();
			Log.e("HttpTask -  doInBackground", "Exception : " + ex.toString());
			ex.printStackTrace();
			// the requests answered before it do not make the task a success
			result = false;

		} finally {
			if (client != null)
				client.getConnectionManager().shutdown();
			try {
				if (is != null) {
					is.close();
				}
				if (baos != null) {
					baos.reset();
					baos.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.e("HttpTask -  doInBackground", "SUCCESS. Result : " + responseStr);
		Log.e("HttpTask -  doInBackground", "this.responseArray. Result : " + this.responseArray);
		return result;
	}

	

	@Override
	protected void onPostExecute(Boolean result) {
		Log.d("HttpTask - onPostExecute", "IsTaskSuccess : " + result);

		// Types 0 and 2 report through backFromAsyncTask, type 1 through backFromAsyncTaskMutiple,
		// and any other type gets no call.
		if (callingObj instanceof HttpPostAndGetClass && ((taskType==HttpPostAndGetClass.task_type_single_request) || (taskType==HttpPostAndGetClass.task_type_single_request_withStatusCode_))){
			((HttpPostAndGetClass) callingObj).backFromAsyncTask();
		}
		if (callingObj instanceof HttpPostAndGetClass && taskType==HttpPostAndGetClass.task_type_multiple_request){
			((HttpPostAndGetClass) callingObj).backFromAsyncTaskMutiple();
		}
	}
	

	/**
	 * Returns {"statusCode":n}, or an empty object if the status cannot be read; it also sets
	 * responseStr, which every caller overwrites right after.
	 */
	private JSONObject getJSONObjectForStatusCode(HttpResponse response){
		JSONObject toRet = new JSONObject();
		try{
		int statusCode = response.getStatusLine().getStatusCode();
		toRet.put("statusCode", statusCode);
		responseStr = toRet.toString();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return toRet;
	}
}
