/*
 * Extends the config-updating activity so that a cookie lookup runs before the inherited update
 * check. onCreate keeps the application object and copies notification-launch extras into it,
 * where the tab controller reads them later. performCallForCheck starts a background task that
 * sends a HEAD request to the configured cookie URL. The task reads the two-letter value after
 * "iShippingCookie=" in a Set-Cookie header and stores a US or CA site-environment cookie string
 * on the application. When the task finishes, it calls setCNCookie if the lookup succeeded, then
 * always runs the base class's performCallForCheck with the same flag.
 */
package com.torvelor.mobile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.renvazo.catalog.ConfigUpdatorActivity;
import com.renvazo.catalogupdator.Utilities;

import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TCPActivity extends ConfigUpdatorActivity {

	/**
	 * Assigned before super.onCreate, so it is already set while any inherited setup runs; the
	 * background task reads and writes its appCookieStr.
	 */
	TCPApplication appobj;
	
	public void onCreate(Bundle savedInstanceState) { 
    	   appobj = (TCPApplication) this.getApplication();
    	   super.onCreate(savedInstanceState);

	        Bundle extras = getIntent().getExtras();

	        if (extras != null) {
	            try {
	                // Missing keys give defaults: getBoolean returns false and getString returns
	                // null, so a normal launch clears any earlier notification state.
	                TCPApplication appObj = (TCPApplication) this.getApplicationContext();
	                appObj.isLoadedFromNotification  = extras.getBoolean("loadFromUANotification");
	                appObj.messageId = extras.getString("com.urbanairship.richpush.MESSAGE_ID_RECEIVED");
					appObj.isRichPushMessage = extras.getBoolean("isRichPushMessage");
	                Log.d("","isLoadedFromNotification "+appObj.isLoadedFromNotification+" appObj.messageId "+appObj.messageId);
	            } catch (Exception exp) {
	            	android.util.Log.e("TCPActivity", " oncreate:", exp);
	            }
	    
	        }
    }

	/**
	 * Replaces the inherited check with the cookie task; the base check runs only from the task's
	 * onPostExecute, after the HTTP lookup.
	 */
	public void performCallForCheck(boolean requiresUpdateCheck) {
		String APPCookieUrl = getString(R.string.APPCookieUrl);
		
			GetAPPCookieSettingtask  cookietask = new GetAPPCookieSettingtask();
			cookietask.requiresUpdateCheck = requiresUpdateCheck;
			cookietask.execute(APPCookieUrl);
	}
	
	/**
	 * Runs on the task's background thread and blocks for up to two 5-second-limited attempts; it
	 * writes appobj.appCookieStr as a side effect.
	 */
	public boolean loadCookieUrl(String APPCookieUrl){
		boolean result = false;
		HttpClient httpClient = null;
		try {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				httpClient = new DefaultHttpClient(httpParameters);

				// only timeouts are retried
				int MAX_RETRIES = 2;
				// Only a connect or socket timeout moves on to the next attempt; a response
				// without the cookie, or any other exception, breaks out after one try.
				for (int i = 0; i < MAX_RETRIES; i++) {
					try {

					HttpHead request = new HttpHead(APPCookieUrl);
					
					
					HttpResponse response = httpClient.execute(request);
						
					Header []headers = response.getAllHeaders();
					for(int cnt=0;cnt<headers.length;cnt++){
						Header header = headers[cnt];
						Log.d("","name "+header.getName());
						if("Set-Cookie".equalsIgnoreCase(header.getName())){
							String CookieValue = header.getValue();
							// Worked case: a header value "iShippingCookie=CA; path=/" gives
							// newIndex = index + 16, the substring "CA", and the cookie string
							// "skTcpSiteEnv=appca"; any code other than US or CA falls back to
							// appus.
							int index = CookieValue.indexOf("iShippingCookie");
							if(index>-1){
								String searchWord = "iShippingCookie=";
								int newIndex = index+searchWord.length();
								String substring = CookieValue.substring(newIndex,newIndex+2);

								Log.d("", "Substring*********** "+substring);
								if("US".equalsIgnoreCase(substring)){
									appobj.appCookieStr = "skTcpSiteEnv=appus";
								}else if("CA".equalsIgnoreCase(substring)){
									appobj.appCookieStr ="skTcpSiteEnv=appca";
								}else{
									appobj.appCookieStr ="skTcpSiteEnv=appus";
								}
								// Returns at the first matching header, so later headers and
								// attempts are skipped; the finally block still shuts the client
								// down.
								return true;
							}
						}
					}
					break;
				} catch (ConnectTimeoutException cEx) {
					Log.e("loadCookieUrl ", " ConnectTimeoutException ", cEx);
				} catch (SocketTimeoutException sEx) {
					Log.e("loadCookieUrl ", " SocketTimeoutException ", sEx);
				} catch (Exception e) {
					Log.e("loadCookieUrl ", " other exception ", e);
					break;
				}
				}
				// reported as success even when no attempt got a response
				result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			// Runs on every path, including the early return, so each call releases the
			// connections it opened.
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	/**
	 * Single-use AsyncTask: requiresUpdateCheck must be set before execute, because it is read in
	 * onPostExecute on the UI thread.
	 */
	private class GetAPPCookieSettingtask extends AsyncTask<String, Integer, Boolean>  {
		public boolean result = false;
		public boolean requiresUpdateCheck;
		public String cookieExtractStr = null;
	       GetAPPCookieSettingtask(){  
	       }  
	       
	       @Override
	       protected Boolean doInBackground(String... urlsArray) { 
	       	try {
	       		Utilities.logCurrentMemory("GetAPPCookieSettingtask.doInBackground");
	       		int length = urlsArray.length;

	       		// With no URL argument or a null URL, result stays false and only the base check
	       		// runs afterwards.
	       		if (length > 0) {
	       			String urlString = urlsArray[0];
	   				if (urlString != null) {
	   					result = loadCookieUrl(urlString);
	   				}
	   				Utilities.logCurrentMemory("GetAPPCookieSettingtask.doInBackground.@forend" + appobj.appCookieStr);
	       		}
			} catch (Exception e) {
				Log.d("DownLoadServerConfigTask - doInBackGround : ", "Exception - " + e.toString());
				result = false;
			}
	       	return result;
	     }
	       
	     
	       /**
	        * Called when the cookie check has finished; then continues with the regular check.
	        * 
	        * @param IsDownloadSuccess boolean value representing whether the cookie check succeeded
	        */
	       @Override
	       protected void onPostExecute(final Boolean IsDownloadSuccess) {
	           Log.d("DownloadServerConfigTask - onPostExecute", "IsDownloadSuccess : " + IsDownloadSuccess + " cookieExtractStr "+cookieExtractStr);
	           if (IsDownloadSuccess) {
		           // Runs only when loadCookieUrl reported success.
		           appobj.setCNCookie(".shop.example");
	       	 }
	           // The qualified super call reaches the base class's check, not this class's
	           // override, which would start another cookie task.
	           TCPActivity.super.performCallForCheck(requiresUpdateCheck);
	       }
	}
    
}
