/*
 * Turns a JSON description of one or several HTTP calls into Apache HttpGet and HttpPost requests,
 * runs them on a background HttpTask, and hands a JSON reply back to the calling activity by
 * invoking a method whose name comes from the arguments. An entry method stores the activity and
 * task type, a run method parses each "data" string (url, method, optional body and headers) and
 * calls executeRequest, and when the task finishes it calls backFromAsyncTask or
 * backFromAsyncTaskMutiple. Those two methods read the finished task's fields and build the reply.
 * The callback names, activity and task are instance fields, so a second call before the first
 * finishes overwrites them.
 */
package com.renvazo.helper;

import android.app.Activity;

import com.renvazo.catalog.BatchScannerActivity;
import com.renvazo.catalog.WebViewActivity;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostAndGetClass {

	/**
	 * The task last started; the back methods read its result, responseStr, responseArray and
	 * errorMessage, and treat null as failure.
	 */
	private HttpTask asyncTask = null;
	
	private JSONObject responseJson = null;
	private Activity activity = null;
	/**
	 * Passed as the first argument to a WebViewActivity callback, and not used for other
	 * activities.
	 */
	private String jsFunctionName=null;
	/**
	 * Name of a public method looked up by reflection on the activity; it must take (String,
	 * String) on a WebViewActivity and a single JSONObject everywhere else.
	 */
	private String functionCallBack=null;
	/**
	 * These type constants decide how HttpTask formats each body and which back method
	 * onPostExecute calls; type 2 wraps the body as {"statusCode":n,"responseMessage":body}.
	 */
	public static int task_type_single_request=0;
	public static int task_type_multiple_request=1;
	public static int task_type_single_request_withStatusCode_=2;
	/**
	 * Stays -1 until an entry method sets it; it is handed to each new HttpTask.
	 */
	int taskType=-1;
	
	/**
	 * Sends a request with method post/get, or several requests, depending on the task type.
	 * @param argumentsJson
	 */
	public void postDataAndGetResponse(JSONObject argumentsJson, Activity act, int taskType){
		
		// The activity must be stored before any parsing, because even a parse failure ends in
		// backFromAsyncTask, which looks up the callback on it.
		activity = act;
		this.taskType=taskType;
		Log.e("HttpPostAndGetClass-runSingleRequest", "in postDataAndGetResponse");
		Log.e("HttpPostAndGetClass-runSingleRequest", " argumentsJson is:"+argumentsJson);
		// Types 0 and 2 take the same path here; the difference appears only inside HttpTask when
		// the body is read. Any other type sends nothing and no callback runs.
		if(taskType==HttpPostAndGetClass.task_type_single_request){//0
			Log.e("HttpPostAndGetClass-runSingleRequest", "in task_type_single_request");
			runSingleRequest(argumentsJson);
		}
		else if(taskType==HttpPostAndGetClass.task_type_single_request_withStatusCode_){//2
			Log.e("HttpPostAndGetClass-runSingleRequest", "in task_type_single_request_withStatusCode_");
			runSingleRequest(argumentsJson);
		}
		else if(taskType==HttpPostAndGetClass.task_type_multiple_request){//1
			// The multiple form reads "functionCallback" and "requestArray" at the top level of
			// argumentsJson, not inside "data".
			runMultipleRequests(argumentsJson);
		}
		
	}
	
	/**
	 * Behaves like the type-1 branch of postDataAndGetResponse; any other type only stores the
	 * activity and type.
	 */
	public void postDataAndGetResponseMultiple(JSONObject request, Activity act, int taskType){
		
		activity = act;
		this.taskType=taskType;
		Log.e("HttpPostAndGetClass-postDataAndGetResponseMultiple", "in postDataAndGetResponseMultiple");
		Log.e("HttpPostAndGetClass-postDataAndGetResponseMultiple", " requestJson is:"+request);
		
		if(taskType==HttpPostAndGetClass.task_type_multiple_request){//1
			runMultipleRequests(request);
		}
		
	}
	
	public void runSingleRequest(JSONObject argumentsJson) {
		//----------- getting data from JSON object------------------
		try {
			//----- making HTTP request ------------
			HttpRequest[] httpReqArr = new HttpRequest[1];
			Log.e("HttpPostAndGetClass-runSingleRequest", "in runSingleRequest");
			// The call's own arguments first, where a page's doHTTP has them, so that a data that
			// does not parse is answered too; data's own names win.
			jsFunctionName = argumentsJson.optString("jscallback", null);
			functionCallBack = argumentsJson.optString("functionCallback", null);
			// "data" is a JSON string, not a nested object, so it is parsed on its own; when it is
			// missing or malformed the reply is {"responseCode":1}.
			String data=argumentsJson.getString("data");
			JSONObject dataJson=new JSONObject(data);
			// Example: call arguments {"functionCallback":"a"} with data {"functionCallback":"b"}
			// end with functionCallBack "b"; without the key in data, "a" stays.
			jsFunctionName = dataJson.optString("jscallback", jsFunctionName);
			functionCallBack = dataJson.optString("functionCallback", functionCallBack);
			
			String urlToHttp =  dataJson.getString("url");
			// The method check below is exact and case sensitive: only "post" and "get" build a
			// request, and "POST" or any other value sends nothing and gets no callback.
			String methodType = dataJson.getString("method");
			Log.e("HttpPostAndGetClass-runSingleRequest", "method type is:"+methodType);
			Log.e("HttpPostAndGetClass-runSingleRequest", "dataJson is:"+dataJson);
			String requestBody = null;
			
			// A body of any other JSON type, such as a number or array, leaves requestBody null,
			// which a post then sends as an empty entity.
			if(dataJson.has("body")){
				// body may come as a JSON object or as a string
				Object obj = dataJson.get("body");
				if (obj instanceof JSONObject) {
					JSONObject requestBodyJSON = (JSONObject)obj;
			        requestBody = requestBodyJSON.toString();
			    } else if (obj instanceof String) {
			    	requestBody = (String)obj;
			    }
			}
			
			JSONObject requestHeaders = null;			
			// Headers of any other JSON type leave requestHeaders null, so neither branch below
			// runs and nothing is sent.
			if(dataJson.has("headers")){
				Object obj = dataJson.get("headers");
				if (obj instanceof JSONObject) {
					requestHeaders = (JSONObject)obj;
				} else if (obj instanceof String) {
					requestHeaders =new  JSONObject((String)obj);
				}			    
			} else {
				Log.e("HttpPostAndGetClass-runSingleRequest", "dataJson does not have headers");
				// the request is sent with no headers of its own
				requestHeaders = new JSONObject();
			}
			
			if (methodType.equals("post") && requestHeaders != null) {
				HttpPost request = new HttpPost(urlToHttp);
				setHeaderForRequest(request, requestHeaders);

				// A post without a body gets an empty string entity rather than none.
				StringEntity se = new StringEntity(requestBody != null ? requestBody : "");
				request.setEntity(se);
				httpReqArr[0] = request;
				Log.e("HttpPostAndGetClass - postDataAndGetResponse", "http request post - "+request.getAllHeaders().toString());
				executeRequest(httpReqArr);
			} else if (methodType.equals("get") && requestHeaders != null) {
				Log.e("HttpPostAndGetClass-runSingleRequest", "get request");
				HttpGet request = new HttpGet(urlToHttp);
				setHeaderForRequest(request, requestHeaders);
				Log.e("HttpPostAndGetClass - postDataAndGetResponse", "http request get - "+request.getAllHeaders().toString());
				httpReqArr[0] =request;
				executeRequest(httpReqArr);
			}

		} catch ( JSONException e) {
			// A missing "url" or "method", or bad headers text, lands here and is reported through
			// backFromAsyncTask.
			Log.e("HttpPostAndGetClass - postAndGet", "JSONException : " + e.toString());
			backFromAsyncTask();
		} catch (Exception ex) {
			// Other failures, such as a URL string the HttpGet or HttpPost constructor rejects
			// with IllegalArgumentException, are reported the same way.
			Log.e("HttpPostAndGetClass - postAndGet", "Exception : " + ex.toString());
			backFromAsyncTask();
			ex.printStackTrace();
		}
	}


	/**
	 * Runs the given requests in a new HttpTask.
	 * @param request
	 */
	private void executeRequest(HttpRequest[] request) {
		// A fresh HttpTask is made for every run because an AsyncTask instance can be executed
		// only once; the field keeps it for the back methods.
		asyncTask = new HttpTask(this, taskType);
		asyncTask.execute(request);
	}
	
	
	/**
	 * Called from the onPostExecute method of the HttpTask class.
	 */
	public void backFromAsyncTask() {
		Log.e("HttpPostAndGetClass - backFromAsyncTask", "backFromAsyncTask is being called");
		
		try {
			responseJson = new JSONObject();

			// Success needs the task's result flag and a non-null responseStr, giving
			// {"responseCode":0,"response":"<body text>"}; otherwise {"responseCode":1}, plus
			// "responseMessage" when the task caught an exception.
			if (asyncTask == null || !asyncTask.result || asyncTask.responseStr == null) {
				responseJson.put("responseCode", 1);
				if(asyncTask != null){
					if(asyncTask.errorMessage!=null)
						responseJson.put("responseMessage", asyncTask.errorMessage);
				}

			} else {
				Log.e("HttpPostAndGetClass - backFromAsyncTask", "result : " + asyncTask.responseStr);
				responseJson.put("responseCode", 0);
				
				responseJson.put("response", asyncTask.responseStr);
			}

			// Reflection failures, such as a missing or non-public method or wrong parameter
			// types, are printed and swallowed, so the activity then gets no reply.
			try {
				// the callback is looked up by name on the calling activity
				if(activity instanceof WebViewActivity){
				    // WebViewActivity callbacks get jsFunctionName and the reply serialized to a
				    // string.
				    Class[] parameterTypes = new Class[] {String.class, String.class};
					Method m = ((WebViewActivity)activity).getClass().getMethod(functionCallBack, parameterTypes);
					m.invoke((WebViewActivity)activity,jsFunctionName, responseJson.toString());
					}
				else if(activity instanceof BatchScannerActivity){
					Log.e("HttpPostAndGetClass - backFromAsyncTask", "BatchScannerActivity is being called : "+functionCallBack);
				    // BatchScannerActivity and all other activities receive the JSONObject itself
				    // rather than its string form.
				    Class[] parameterTypes = new Class[] {JSONObject.class};
					Method m = ((BatchScannerActivity)activity).getClass().getMethod(functionCallBack, parameterTypes);
					m.invoke((BatchScannerActivity)activity, responseJson);
					}
				else {
					Log.e("HttpPostAndGetClass - backFromAsyncTask", "Other activity is being called : "+functionCallBack+" : "+this.activity);
					Log.e("HttpPostAndGetClass - backFromAsyncTask", "Class name - "+this.activity.getClass());
				    Class[] parameterTypes = new Class[] {JSONObject.class};
					Method m = this.activity.getClass().getMethod(functionCallBack, parameterTypes);
					m.invoke((Activity)this.activity, responseJson);
					}

			} catch (Exception e) {
				// error occurred
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void backFromAsyncTaskMutiple() {
		Log.e("HttpPostAndGetClass - backFromAsyncTaskMutiple", "backFromAsyncTaskMutiple is being called");
		
		try {
			// Same reply shape as backFromAsyncTask, except "response" is a JSONArray of body
			// strings, one per request that got a response, in request order.
			responseJson = new JSONObject();

			// responseArray starts as an empty list in HttpTask, so in practice the task's result
			// flag decides between the two branches.
			if (asyncTask == null || !asyncTask.result || asyncTask.responseArray == null) {
				responseJson.put("responseCode", 1);
				if(asyncTask != null){
					if(asyncTask.errorMessage!=null)
						responseJson.put("responseMessage", asyncTask.errorMessage);
				}

			} else {
				Log.e("HttpPostAndGetClass - backFromAsyncTask", "result : " + asyncTask.responseStr);
				responseJson.put("responseCode", 0);
				
				JSONArray responeJsonArray = new JSONArray(asyncTask.responseArray);
				responseJson.put("response", responeJsonArray);
			}

			try {
				// There is no class-specific branch here: any activity's callback must be public
				// and take one JSONObject.
				if(activity!=null){
					Log.e("HttpPostAndGetClass - backFromAsyncTask", "CarouselActivity is being called : "+functionCallBack);
					
				    Class[] parameterTypes = new Class[] {JSONObject.class};
					Method m = activity.getClass().getMethod(functionCallBack, parameterTypes);
					m.invoke(activity, responseJson);
					}

			} catch (Exception e) {
				// error occurred
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the requests of "requestArray" and runs them in one task.
	 * @param argumentsJson
	 */
	public void runMultipleRequests(JSONObject argumentsJson) {


		//----------- getting data from JSON object------------------
		try {
			// For multiple requests only the top-level callback name is read; jscallback is not
			// used.
			if(argumentsJson.has("functionCallback")){
				functionCallBack = argumentsJson.getString("functionCallback");
			}
			// Without "requestArray" nothing is sent and no callback runs.
			if(argumentsJson.has("requestArray")){
				JSONArray reqArray = argumentsJson.getJSONArray("requestArray");
				// Each request is stored at the same index as its entry in requestArray, so
				// responses come back in that order.
				HttpRequest[] httpRequestArr = new HttpRequest[reqArray.length()];
				for(int i=0;i<reqArray.length();i++){
					JSONObject argumentsJsonAtI = reqArray.getJSONObject(i);		
					String data = argumentsJsonAtI.getString("data");
					JSONObject dataJson=new JSONObject(data);
					String urlToHttp =  dataJson.getString("url");
					String methodType = dataJson.getString("method");
					String requestBody = null;
					if(dataJson.has("body")){
						// The body is taken as a string here, unlike the single path, which also
						// accepts a JSON object.
						requestBody = dataJson.getString("body");
					}
					JSONObject requestHeaders = null;

					if(dataJson.has("headers")){					
						Object obj = dataJson.get("headers");

						if (obj instanceof JSONObject) {
							requestHeaders = (JSONObject)obj;
						} else if (obj instanceof String) {
							requestHeaders =new  JSONObject((String)obj);
						}					
					} else {
						requestHeaders = new JSONObject();
					}
					if (methodType.equals("post") && requestHeaders != null) {
						HttpPost request = new HttpPost(urlToHttp);
						setHeaderForRequest(request, requestHeaders);
						StringEntity se = new StringEntity(requestBody != null ? requestBody : "");
						request.setEntity(se);
						Log.e("HttpPostAndGetClass - runMultipleRequests", "http request post - "+request.getAllHeaders().toString());
						httpRequestArr[i]=request;
					}
					else if(methodType.equals("get") && requestHeaders != null) { 
						Log.e("HttpPostAndGetClass - runMultipleRequests", "http request get - url is: "+urlToHttp);
						HttpGet request = new HttpGet(urlToHttp);
						setHeaderForRequest(request, requestHeaders);
						Log.e("HttpPostAndGetClass - runMultipleRequests", "http request get - "+request.getAllHeaders().toString());
						httpRequestArr[i]=request;
					}
				}
				// All requests go to one task, are sent one after another, and a single callback
				// answers them together.
				executeRequest(httpRequestArr);
			} 

		} catch ( JSONException e) {
			Log.e("HttpPostAndGetClass - postAndGet", "JSONException : " + e.toString());
			backFromAsyncTask();
		} catch (Exception ex) {
			Log.e("HttpPostAndGetClass - postAndGet", "Exception : " + ex.toString());
			backFromAsyncTask();
			ex.printStackTrace();
		}

	}
	
	
	/**
	 * Sets the headers for the request.
	 * @param request
	 * @param headers
	 * @return the request
	 */
	private HttpRequest setHeaderForRequest(HttpRequest request, JSONObject headers) {
		// set request headers
		try {
			// Each value is read with getString and set with setHeader, which replaces an earlier
			// header of the same name; an exception stops the loop and keeps the headers set so
			// far.
			Iterator<String> allKeys = headers.keys();
			
			while (allKeys.hasNext()) {
				String key = allKeys.next();
				
				if (headers.has(key)) {
					request.setHeader(key, headers.getString(key));
					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

}
