/*
 * Static helpers for an Android app: reading and writing windows-1252 text files, deleting and
 * copying directory trees, fetching a URL as text, building JSON request descriptions for product
 * lookups, and a low-level HttpURLConnection routine with retries, redirects and cancellation.
 * dohttp does the network work and returns its outcome in a Hashtable keyed by the _HTTP..._
 * constants, using readStream for the body and closeHttp for cleanup. ImageTask runs dohttp on a
 * background thread and hands a decoded Bitmap back to its caller on the UI thread, while
 * WriteToStoreTask writes a file off the main thread. The only non-final static state is
 * USE_CXNCLOSE, which every dohttp call reads.
 */
package com.renvazo.catalogupdator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.renvazo.catalog.BatchScannerActivity;
import com.renvazo.catalog.HybridApplication;
import com.renvazo.helper.HttpPostAndGetClass;
import com.renvazo.helper.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utilities {
	/**
	 * Keys for the Hashtable that dohttp returns; dohttp itself writes the response code, error,
	 * exception, response headers and response data entries.
	 */
	public static final String _HTTPURL_ = "url";
	public static final String _HTTPMETHOD_ = "method";
	public static final String _HTTPCXN_ = "httpcxn";
	public static final String _HTTPINPUTSTREAM_ = "instrem";
	public static final String _HTTPOUTPUTSTREAM_ = "outstrem";
	public static final String _HTTPRESPONSECODE_ = "respcode";
	public static final String _HTTPERROR_ = "httperror";
	public static final String _HTTPEXCEPTION_ = "httpexcpt";
	public static final String _HTTPHEADERSTOSEND_ = "headers";
	public static final String _HTTPDATATOSEND_ = "snddata";
	public static final String _HTTPHEADERSTOREAD_ = "readheader";
	public static final String _HTTPRESPONSEHEADERS_ = "respheader";
	public static final String _HTTPRESPONSEDATA_ = "respdata";
	public static final String _HTTPIGNOREBODY_ = "ignorebd";
	public static final String _HTTPCONTENTTYPE_ = "httpcontenttype";
	/**
	 * Header name that dohttp compares case-sensitively against the caller's header keys to decide
	 * whether a Content-Type was already supplied.
	 */
	public final static String _HTTPHEADER_CONTENT_TYPE_ = "Content-Type";
	
	/**
	 * When true, dohttp sends "Connection: close" on every request so the connection is not kept
	 * alive; being public and mutable, a change affects all later calls.
	 */
	public static boolean USE_CXNCLOSE = true;
	
	/**
	 * totalMemory is the heap currently reserved by the VM and freeMemory the unused part of it,
	 * so used heap is their difference; msg is passed as the log tag.
	 */
	public static void logCurrentMemory(String msg) {

		Runtime runtime = Runtime.getRuntime();
		long totalheapmem = runtime.totalMemory();
		long totalfreemem = runtime.freeMemory();
		com.renvazo.helper.Log.d(msg, " totalheapmem: " + totalheapmem + " totalfreemem: " + totalfreemem);

	}
	
	/**
	 * Returns null when the file is missing, reading fails or closing fails; bytes are decoded as
	 * windows-1252, the same charset writeToPersistentStore and WriteToStoreTask encode with, so
	 * text round-trips.
	 */
	public static String readDataFromPersistentStore(String filepath, String fileName) {
		FileInputStream inputStream = null;
		byte[] bytes;
		String details = null;
		try {
			File file = new File(filepath, fileName);
			if (file.exists()) {
				inputStream = new FileInputStream(file);
				bytes = IOUtils.toByteArray(inputStream);
				details = new String(bytes, "windows-1252");
			}
			
			com.renvazo.helper.Log.d("readDataFromPersistentStore", fileName + " : The data from local store is:" + details);
			 
		}catch (Exception e) {
			details = null;
			com.renvazo.helper.Log.e("readDataFromPersistentStore", "Failed to read file " + fileName + "::" + e.toString());
		}			
		finally
		{
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// A failure to close discards even content that was read successfully.
					details = null;
					com.renvazo.helper.Log.e("readDataFromPersistentStore", "Exception when reading  " + fileName + "::" + e.toString());
				}
			}
		}

		return details;
	}
	
	/**
	 * Writes detailsToWrite as windows-1252, replacing any existing file; null content leaves an
	 * empty file, and every exception is only logged, so callers cannot tell whether the write
	 * succeeded.
	 */
	public static void writeToPersistentStore(String detailsToWrite, String folderName,String fileName){
		try {
			File alreadyAvailableFile =  new File(folderName, fileName);
			if(alreadyAvailableFile.exists()){
				// The delete result is only logged; opening the FileOutputStream below truncates
				// an existing file anyway.
				boolean success = alreadyAvailableFile.delete();		
				Log.d("Utilitites-writeToPersistentStore",fileName + "already exists. Is deleted - "+success);
			}
		    File file = new File(folderName, fileName);
			FileOutputStream fOut = new FileOutputStream(file);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(	fOut,"windows-1252");
			try {
				if (detailsToWrite != null) {
					myOutWriter.write(detailsToWrite);
				}
			} finally {
				// Closing the writer flushes its buffered characters and also closes fOut.
				myOutWriter.close();
			}
		} catch (FileNotFoundException e) {
			com.renvazo.helper.Log.e("ConfigUpdator -writeToPersistentStore ", fileName + "Exception - " + e.toString());
		} catch (IOException e) {
			com.renvazo.helper.Log.e("ConfigUpdator -writeToPersistentStore ", fileName + "Exception - " + e.toString());			
		} catch (Exception e) {
			com.renvazo.helper.Log.e("ConfigUpdator -writeToPersistentStore ", fileName + "Exception - " + e.toString());			
		}
	}	
	
	/**
	 * Depth-first delete: children go first because File.delete only removes empty directories; an
	 * argument that is not a directory is left untouched.
	 */
	public static void cleanUpDir(File dirToClean) {
		if (dirToClean.isDirectory()) {
			File[] filelist = dirToClean.listFiles();
			for (int i = 0; i < filelist.length; i++) {
				if (filelist[i].isDirectory()) {
					cleanUpDir(filelist[i].getAbsoluteFile());
				} else {
					filelist[i].delete();
				}
			}
			dirToClean.delete();
		}
	}
	
	/**
	 * Empties dirToClean but keeps dirToClean itself and the one direct child directory equal to
	 * excludeThisDir; File.equals compares abstract paths, so excludeThisDir must be written the
	 * same way as the child paths listFiles builds from dirToClean.
	 */
	public static void cleanUpDirWithExclude(File dirToClean,File excludeThisDir) 
	{		
			try {
				if (dirToClean.isDirectory()) {
					File[] filelist = dirToClean.listFiles();
					for (int i = 0; i < filelist.length; i++) {
						if (filelist[i].isDirectory()) {
							if(filelist[i].equals(excludeThisDir) == true)
							{ 
								Log.e("Utilities - cleanUpDirWithExclude","!!!! Filename: "+filelist[i].getName()+" is catalog Directory and is exluded from deletion");
							}
							else
							{
							cleanUpDir(filelist[i].getAbsoluteFile());
							}
						} else {
							// Plain files at the top level are deleted even when they sit next to
							// the excluded directory.
							filelist[i].delete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
	}
	
	
	/**
	 * Mirrors srcDir into destDir recursively, creating destDir with mkdirs when it is missing;
	 * every regular file is copied with FileUtils.copyFile, overwriting the destination whether or
	 * not it differs, and exceptions are only printed.
	 */
	public static void copyDirToAnotherOnlyChanged(File srcDir, File destDir) {
		try {
			if (srcDir.isDirectory() && (destDir.isDirectory() || destDir.mkdirs())) {
				File[] filelist = srcDir.listFiles();
				for (int i = 0; i < filelist.length; i++) {
					if (filelist[i].isDirectory()) {
						File newdestDir = new File(destDir, filelist[i].getName());
						copyDirToAnotherOnlyChanged(filelist[i].getAbsoluteFile(), newdestDir);
					} else {
						File destFile = new File(destDir, filelist[i].getName());
						FileUtils.copyFile(filelist[i], destFile);						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paths are built by plain string concatenation, so prntDir must end with a separator:
	 * "/data/app/" + "www" gives "/data/app/www", while "/data/app" gives "/data/appwww". Returns
	 * false on IOException.
	 */
	public static boolean copyDirToAnother(String prntDir, String srcDirName, String destDirName) {
		boolean copied = true;
		File srcDir = new File(prntDir + srcDirName);
		File destDir = new File(prntDir + destDirName);
		try {
			FileUtils.copyDirectory(srcDir, destDir);
		} catch (IOException e) {
			copied = false;
		}
		return copied;
	}

	public static boolean copyDirToAnother(File srcDir, File destDir) {
		boolean copied = true;
		try {
			FileUtils.copyDirectory(srcDir, destDir);
		} catch (IOException e) {
			copied = false;
		}
		return copied;
	}

	/**
	 * Uses File(parent, child), so unlike the String overload of copyDirToAnother, prntDir needs
	 * no trailing separator; returns false on IOException.
	 */
	public static boolean copyFileToAnother(String prntDir, String sourceFileName, String destinationFileName) {
		boolean copied = true;
		File srcFile = new File(prntDir, sourceFileName);
		File destFile = new File(prntDir, destinationFileName);

		try {
			FileUtils.copyFile(srcFile, destFile);
		} catch (IOException e) {
			copied = false;
		}
		return copied;
	}

	// Deletes ziplocalurls from appDirectoryPath

	public static void deleteFiles(String appDirPath, ArrayList<String> ziplocalurls) {
		if (ziplocalurls != null) {
			for (String indexFilename : ziplocalurls) {
				int indexOfSlash = indexFilename.lastIndexOf("/");
				String filenameLocal = indexFilename.substring(indexOfSlash + 1);
				File indexFile = new File(appDirPath, filenameLocal);
				indexFile.delete();
			}
		}
	}

	public static void writeToFile(String prntDir, String filepath, byte[] filecontent) {
		File srcFile = new File(prntDir, filepath);
		try {
			// Creates missing parent directories of the target; an IOException is only logged.
			FileUtils.writeByteArrayToFile(srcFile, filecontent);
		} catch (IOException e) {
			com.renvazo.helper.Log.e("Utilities - writeToFile", "Exception : " + e.toString());
		}
	}

	/**
	 * Reads the whole response body and decodes it as UTF-8; any failure (bad URL, connection or
	 * read error) is logged and yields null.
	 */
	public static String readDataFromURL(String urlStr) {

		InputStream is = null;
		URL url;
		BufferedInputStream bfstream = null;
		byte[] bytearray;
		String details = null;

		try {

			url = new URL(urlStr);
			/** Getting a file name from the query path */
			String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1);

			// fileName is derived only for this log message.
			com.renvazo.helper.Log.d("Utilities  - readDataFromURL", "downloading  file : " + urlStr + " : " + fileName);

			/** Open a stream from the URL */
			is = url.openConnection().getInputStream();
			bfstream = new BufferedInputStream(is);
			// 55 is only the initial capacity; the buffer grows as bytes are appended one at a
			// time.
			ByteArrayBuffer baf = new ByteArrayBuffer(55);
			int current = 0;
			while ((current = bfstream.read()) != -1) {
				baf.append((byte) current);
			}
			/** Convert the read bytes to String */
			bytearray = baf.toByteArray();
			details = new String(bytearray, "UTF8");

		} catch (Exception e) {
			com.renvazo.helper.Log.e("Utilities - readDataFromURL", "Exception during file read : " + e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (bfstream != null) {
				try {
					bfstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		com.renvazo.helper.Log.d("Utilities  - readDataFromURL", "the details :" + details);
		return details;
	}

	/**
	 * Shows a dialog with a fixed message about a null zipcode; it must run on the UI thread with
	 * a Context that can host a dialog window.
	 */
	public static void displayAlert(Context activity){
		AlertDialog alertDialog = new AlertDialog.Builder( activity ).create();
		// Tapping outside does not dismiss it, so the dialog closes through the OK button or back
		// navigation.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ok",
		   new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  Log.d("Alert-onClick","ok  btn pressed"); 
		    	  dialog.dismiss(); 
		      }
		   });
		
		alertDialog.setMessage("Zipcode is null");
		alertDialog.show();
	}
	
	public static void getScanDataUrl(Context ctx ,HybridApplication appObj,JSONObject allTabData,String searchKey,String callBackFunction,String httpUrl){
		try {
			// ctx must be an Activity; any other Context throws ClassCastException here, which the
			// outer catch only prints.
			Activity mainActivity = (Activity)ctx;
			Log.e("Utilities-getScanDataUrl", "getScanDataUrl - httpurl - placeholderreplacevalue -  "+httpUrl+" ...."+searchKey);
			JSONObject scanData = allTabData.getJSONObject("data");
			Log.e("Utilities-getScanDataUrl", "getScanDataUrl - config data - "+scanData.toString());
			String placeHolderWithBrackets =  scanData.getString("placeHolder");
			
			
			
			String urlAfterReplacement = httpUrl.replace(placeHolderWithBrackets, searchKey);
				
				//Now the zipcode 
			Log.d("Utilities-getScanDataUrl", "urlAfterReplacement : "+urlAfterReplacement);
			String defaultTabId = appObj.getConfigDetails().getString("defaultTabId");
	    	Log.e("Utilities-getScanDataUrl", "defaultTabId is :"+defaultTabId);
	    	String zipcode = appObj.getCookieValue("zipcode",defaultTabId);
	    	Log.e("Utilities-getScanDataUrl", "zipcode is :"+zipcode);
	    	String urlAfterZipcodeReplacemnt = null;
			// Without a zipcode cookie no request is made and the user sees the alert instead.
			if(zipcode!=null){
				
				String zipcodeVal = "ZIPCODE";
				urlAfterZipcodeReplacemnt = urlAfterReplacement.replace(zipcodeVal, zipcode);
				Log.d("Utilities-getScanDataUrl", "urlAfterZipcodeReplacement : "+urlAfterZipcodeReplacemnt);
				
				JSONObject headerJson = new JSONObject();
				headerJson.put("Content-Type", "text/html");
				headerJson.put("Accept", "text/html");
				// Request shape expected by HttpPostAndGetClass: {"data": {"url", "method",
				// "functionCallback", "headers"}}.
				JSONObject argumentsJson = new JSONObject();
				argumentsJson.put("url", urlAfterZipcodeReplacemnt);
				argumentsJson.put("method","get");
				argumentsJson.put("functionCallback", callBackFunction);
				argumentsJson.put("headers", headerJson);
				JSONObject argJson = new JSONObject();
				argJson.put("data", argumentsJson);
				
				HttpPostAndGetClass newHttpObj = new HttpPostAndGetClass();
				newHttpObj.postDataAndGetResponse(argJson,mainActivity,HttpPostAndGetClass.task_type_single_request);
			}else{
				displayAlert(ctx);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Batch form of getScanDataUrl: ZIPCODE is substituted once, then one GET request is built per
	 * product id by replacing the placeholder, and all go out together in one call. The callback
	 * sits at the top level next to "requestArray" rather than in each request, and every request
	 * shares the same header object.
	 */
	public static void postAndGetHttpDataMultiple(Context ctx ,HybridApplication appObj,JSONObject allTabData,ArrayList<String> productIds,String callBackFunction,String httpUrl){
		try {
			Activity mainActivity = (Activity)ctx;
			Log.e("Utilities-postAndGetHttpDataMultiple", "postAndGetHttpDataMultiple");
			
			JSONObject scanData = allTabData.getJSONObject("data");
			String placeHolderWithBrackets =  scanData.getString("placeHolder");
			
			//Now the zipcode 
	    	String defaultTabId = appObj.getConfigDetails().getString("defaultTabId");
	    	Log.e("Utilities-postAndGetHttpDataMultiple", "defaultTabId is :"+defaultTabId);
	    	String zipcode = appObj.getCookieValue("zipcode",defaultTabId);
	    	Log.e("Utilities-postAndGetHttpDataMultiple", "zipcode is :"+zipcode);
			if(zipcode!=null){
				String zipcodeVal = "ZIPCODE";
	    		String urlAfterZipcodeReplacemnt = httpUrl.replace(zipcodeVal, zipcode);
	    		Log.d("Utilities-postAndGetHttpDataMultiple", "urlAfterZipcodeReplacement : "+urlAfterZipcodeReplacemnt);
	    		
	    		JSONArray newArguments = new JSONArray();
	    		JSONObject headerJson = new JSONObject();
				headerJson.put("Content-Type", "text/html");
				headerJson.put("Accept", "text/html");
	    		for (int i=0;i<productIds.size();i++) {
					String urlAfterReplacement = urlAfterZipcodeReplacemnt.replace(placeHolderWithBrackets, String.valueOf(productIds.get(i)));
					JSONObject argumentsJson = new JSONObject();
					argumentsJson.put("url", urlAfterReplacement);
					argumentsJson.put("method","get");
					argumentsJson.put("headers", headerJson);
					JSONObject argJson = new JSONObject();
					argJson.put("data", argumentsJson);
					newArguments.put(argJson);
				}
	    		
				// An empty productIds list sends nothing.
				if (newArguments.length()>0) {
					JSONObject finalJson = new JSONObject();
					finalJson.put("functionCallback", callBackFunction);
					finalJson.put("requestArray", newArguments);
					HttpPostAndGetClass newHttpObj = new HttpPostAndGetClass();
					newHttpObj.postDataAndGetResponseMultiple(finalJson, mainActivity,HttpPostAndGetClass.task_type_multiple_request);
				}
			}else{
				Log.e("Utilities-httpUrl", "zipcode is null");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only checks that an active network is reported (getActiveNetworkInfo is non-null); it does
	 * not call isConnected on it.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo infos = manager.getActiveNetworkInfo();
		return infos != null;
	}
	
	/**
	 * Performs one HTTP exchange and reports it through the returned table rather than by
	 * throwing. Any method other than "GET" (case-insensitive) is sent as POST; each attempt opens
	 * a fresh connection, and a failure, redirect or cancellation jumps to the catch block, which
	 * decides whether the loop runs again.
	 */
	public static Hashtable<String, Object> dohttp(String url, String method,
			Hashtable<Object, Object> headersToSend, boolean ignorebody, String contenttype, String[] headersToRead,
			byte[] data, AsyncTask task) {
		// Two attempts by default, the first plus one retry; each followed redirect raises maxruns
		// so it does not use up the retry.
		int maxruns = 2;
		Hashtable<String, Object> returnData = new Hashtable<String, Object>();
		boolean doget = "GET".equalsIgnoreCase(method);
		int numRedirectsSeen = 0;
		for (int runs = 0; runs < maxruns; runs++) {
			HttpURLConnection cxn = null;
			InputStream in = null;
			OutputStream out = null;
			String err = null;

			try {
				// Cancellation is signalled by throwing; the catch block then sets runs = maxruns,
				// ending without error entries.
				if (task != null && task.isCancelled()) {
					throw new Exception();
				}
				URL httpurl = new URL(url);
				cxn = (HttpURLConnection) httpurl.openConnection();

				if (task != null && task.isCancelled()) {
					throw new Exception();
				}
				// set method
				cxn.setRequestMethod(doget ? "GET" : "POST");
				boolean contenttypeset = false;
				if (headersToSend != null) {
					Enumeration<Object> keys = headersToSend.keys();
					while (keys.hasMoreElements()) {
						// Keys and values must be Strings; anything else throws ClassCastException
						// and is handled as a failed attempt.
						String key = (String) keys.nextElement();
						String val = (String) headersToSend.get(key);
						cxn.setRequestProperty(key, val);
						// Case-sensitive: a key such as "content-type" is not recognised, so the
						// default Content-Type below is also applied.
						if (_HTTPHEADER_CONTENT_TYPE_.equals(key)) {
							contenttypeset = true;
						}
					}
				}
				if (task != null && task.isCancelled()) {
					throw new Exception();
				}

				if (USE_CXNCLOSE)
					cxn.setRequestProperty("Connection", "close");
				cxn.setDoInput(true);
				// POST bodies require non-null data; out.write(null) throws and counts as a failed
				// attempt.
				if (!doget) {
					cxn.setDoOutput(true);

					// Content-Type precedence: caller's header, then the contenttype argument,
					// then application/octet-stream.
					if (!contenttypeset) {
						if (contenttype != null) {
							cxn.setRequestProperty(_HTTPHEADER_CONTENT_TYPE_, contenttype);
						} else {
							cxn.setRequestProperty(_HTTPHEADER_CONTENT_TYPE_, "application/octet-stream");
						}
					}
					// Use OutputStream to write body
					out = cxn.getOutputStream();
					out.write(data);
				}

				if (task != null && task.isCancelled()) {
					throw new Exception();
				}

				int responsecode = 0;
				try {
					// getResponseCode can throw for some error responses; if a non-blank response
					// message is still available (one that is not just (char) 65535), the attempt
					// is recorded as code 500 with that message before rethrowing into the retry
					// path.
					responsecode = cxn.getResponseCode();
				} catch (Throwable t) {
					if (cxn != null) {
						// If the status code is 500, this is really a server-internal error but UrlConnection just
						// throws an exception.
						// So look for that case specifically and attempt to get the error message from the exception.
						String tmpmsg = cxn.getResponseMessage();
						if (tmpmsg != null && ((tmpmsg = tmpmsg.trim()) != null) && tmpmsg.length() > 0
								&& (tmpmsg.length() > 1 || tmpmsg.charAt(0) != (char) 65535)) {
							responsecode = 500;
							err = cxn.getResponseMessage();
							returnData.put(_HTTPRESPONSECODE_, responsecode);
						}
					}
					throw t;
				}
				// Only 301 and 302 are followed; other 3xx codes fall through to the non-200
				// failure below.
				if (responsecode == HttpURLConnection.HTTP_MOVED_PERM || responsecode == HttpURLConnection.HTTP_MOVED_TEMP) {
					String newurl = cxn.getHeaderField("Location");
					// check both spellings of the header
					if (newurl == null || newurl.length() == 0) {
						newurl = cxn.getHeaderField("location");
					}
					if (newurl != null) {
						// Up to three redirects get extra attempts. Trace: maxruns 2, redirects at
						// runs 0, 1 and 2 raise it to 5, a fourth redirect at run 3 adds nothing,
						// so run 4 is the final attempt.
						if (numRedirectsSeen < 3) {
							maxruns++;
							numRedirectsSeen++;
						}
						// The IOException sends control to the catch block, and the loop retries
						// against the new url; because maxruns was raised, no error entry is
						// recorded.
						url = newurl;
						throw new IOException(cxn.getResponseMessage());
					}
				}
				// The code is stored before the 200 check, so failed responses still report it.
				returnData.put(_HTTPRESPONSECODE_, responsecode);
				// Any code other than 200, including other 2xx codes, is treated as a failure and
				// retried.
				if (responsecode != HttpURLConnection.HTTP_OK) {
					err = cxn.getResponseMessage();
					throw new IOException(err);
				}

				if (headersToRead != null && headersToRead.length > 0) {
					// The headers entry is stored even when none of the requested headers is
					// present, in which case it is an empty table.
					Hashtable<Object, Object> headersRead = new Hashtable<Object, Object>();
					for (int i = 0; i < headersToRead.length; i++) {
						String val = cxn.getHeaderField(headersToRead[i]);
						if (val != null) {
							headersRead.put(headersToRead[i], val);
						}
					}
					returnData.put(_HTTPRESPONSEHEADERS_, headersRead);
				}
				if (task != null && task.isCancelled()) {
					throw new Exception();
				}

				// With ignorebody the result has no response data entry.
				if (!ignorebody) {
					// Read body from input stream
					in = cxn.getInputStream();
					// The Content-Length value, -1 when unknown, sizes readStream's reads; a
					// cancelled read returns null and leaves the data entry out.
					byte[] responsedata = readStream(in, task, cxn.getContentLength());
					if (responsedata != null) {
						returnData.put(_HTTPRESPONSEDATA_, responsedata);
					}
				}

				// Forces the loop to end after this successful attempt.
				runs = maxruns;
			} catch (Throwable e) {
				// Retry and error reporting happen only with a live task; with a null task the
				// else branch stops after the first failure and records no error entries.
				if (task != null && !task.isCancelled()) {
					com.renvazo.helper.Log.e("Util", "Http", e);

					// Error entries are written only on the last allowed attempt; err holds the
					// server message from the 500 or non-200 paths, otherwise the exception text
					// is used.
					if (runs == maxruns - 1) {
						String errString = err;
						if (errString == null) {
							errString = e.toString();
						}
						returnData.put(Utilities._HTTPERROR_, errString);
						returnData.put(Utilities._HTTPEXCEPTION_, e.toString());
						com.renvazo.helper.Log.e("Util", "Error " + errString);
					}
					// Come here if exception or error HTTP 500
				} else {
					runs = maxruns;
				}
			} finally {
				// Each attempt releases its own streams and connection before the next one opens.
				closeHttp(cxn, in, out);
			}

		}

		return returnData;

	}

	/**
	 * Null arguments are skipped, and each close is guarded separately so a failure on one still
	 * lets the others run.
	 */
	public static void closeHttp(HttpURLConnection cxn, InputStream in, OutputStream out) {
		if (in != null) {
			try {
				in.close();
			} catch (Throwable t) {
				com.renvazo.helper.Log.e("Util", "closeHttp", t);
			}
		}

		if (out != null) {
			try {
				out.close();
			} catch (Throwable t) {
				com.renvazo.helper.Log.e("Util", "closeHttp", t);
			}
		}

		if (cxn != null) {
			try {
				cxn.disconnect();
			} catch (Throwable t) {
				com.renvazo.helper.Log.e("Util", "closeHttp", t);
			}
		}
	}
	
	/**
	 * Reads is to end of stream into memory, returning null if task is cancelled between reads.
	 * The buffer is contentlen bytes when that is between 1 and 4095, otherwise 4096. Example
	 * contentlen 10000: reads request up to 4096, 4096, then the remaining 1808, then single bytes
	 * until -1.
	 */
	static public byte[] readStream(InputStream is, AsyncTask task, int contentlen) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final int buflen = contentlen <= 0 || contentlen >= 4096 ? 4096 : contentlen;
		byte[] buf = new byte[buflen];
		int nread = 0;
		boolean cancelled = false;
		while (true) {
			if (task != null && task.isCancelled()) {
				cancelled = true;
				break;
			}

			int maxreq = 0;
			if (contentlen > 0) {
				if (baos.size() < contentlen) {
					maxreq = contentlen - baos.size();
				} else {
					// Once contentlen bytes are in, reads continue one byte at a time until end of
					// stream, so extra bytes are still collected.
					maxreq = 1;
				}
			} else {
				maxreq = buf.length;
			}

			if (maxreq > buf.length) {
				maxreq = buf.length;
			}

			nread = is.read(buf, 0, maxreq);
			if (nread > 0) {
				baos.write(buf, 0, nread);
			}

			if (nread <= 0) {
				break;
			}
		}

		return cancelled ? null : baos.toByteArray();
	}
	
	/**
	 * Background image download: execute with the URL as the first parameter; dohttp gets this
	 * task so cancel() stops it between steps, and the Bitmap goes to the caller's
	 * backFromAsyncTask(Bitmap).
	 */
	public static class ImageTask extends AsyncTask<String, Void, Bitmap> {

		HttpURLConnection connection = null;
		Object callingObj;

		public ImageTask(Object callingObj_param) {
			this.callingObj = callingObj_param;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Bitmap doInBackground(String... arg) {
			Bitmap returnval = null;
			try {
				// "Get" matches GET because dohttp compares case-insensitively.
				Hashtable<String, Object> retVal = com.renvazo.catalogupdator.Utilities.dohttp(arg[0], "Get", null,
						false, null, null, null, this);
				byte[] body = (byte[]) retVal.get(com.renvazo.catalogupdator.Utilities._HTTPRESPONSEDATA_);
				// If the download failed there is no data entry, body is null and body.length
				// throws, which the catch turns into a null result; decodeByteArray itself returns
				// null for undecodable bytes.
				returnval = BitmapFactory.decodeByteArray(body, 0, body.length);
			} catch (Exception e) {
				com.renvazo.helper.Log.d("ImageTask-doInBackground", "exception in HttpURLConnection");
			}
			return returnval;
		}

		protected void onPostExecute(Bitmap image) {
			try {
				com.renvazo.helper.Log.d("ImageTask - onPostExecute", "ImageTask image is : " + image);

				if (callingObj instanceof BatchScannerActivity) {
					((BatchScannerActivity) callingObj).backFromAsyncTask(image);
				} else {
					com.renvazo.helper.Log.e("ImageTask - onPostExecute", "......class name is not default one");
					// Call backFromAsyncTask(Bitmap) on any other caller by reflection
					Class partypes[] = new Class[1];
					partypes[0] = Bitmap.class;
					// getMethod finds only public methods, inherited ones included; a caller
					// without a public backFromAsyncTask(Bitmap) throws NoSuchMethodException,
					// which is only printed.
					Method getCardDetails = callingObj.getClass().getMethod("backFromAsyncTask", partypes);
					getCardDetails.invoke(callingObj, image);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Background form of writeToPersistentStore: params are folder, file name and content in that
	 * order, written in windows-1252; the Boolean result is true only if writing and closing the
	 * writer both succeed.
	 */
	public static class WriteToStoreTask extends AsyncTask<String, Integer, Boolean> {
		String errorMessage = null;
		String responseStr = null;
		boolean result = false;
		
		@SuppressWarnings("resource")
		@Override
		protected Boolean doInBackground(String... params) {
			FileOutputStream fOut = null;
			OutputStreamWriter myOutWriter = null;
			try {
				String folderName = params[0];
				String fileName = params[1];
				String detailsToWrite = params[2];
				
				File alreadyAvailableFile =  new File(folderName, fileName);
				if(alreadyAvailableFile.exists()){
					boolean success = alreadyAvailableFile.delete();		
					Log.d("Utilitites-WriteToStoreTask",fileName + "already exists. Is deleted - "+success);
				}
			    File file = new File(folderName, fileName);
				fOut = new FileOutputStream(file);
				myOutWriter = new OutputStreamWriter(	fOut,"windows-1252");
				if (detailsToWrite != null) {
					myOutWriter.write(detailsToWrite);
				}
				// Set before closing; the finally block resets it when closing the writer, which
				// flushes pending characters, fails.
				result = true;
				
			} catch (Exception e) {
				errorMessage = e.getLocalizedMessage();
				com.renvazo.helper.Log.e("WriteToStoreTask -  doInBackground", "Exception : " + e.toString());
			}finally{
				if (myOutWriter != null) {
					try {
						myOutWriter.close();
					} catch (Exception e) {
						result = false;
					}
				}
				if (fOut != null) {
					try {
						fOut.close();
					} catch (Exception e) {
					}
				}
			}
			com.renvazo.helper.Log.e("WriteToStoreTask -  doInBackground", "SUCCESS. Result : " + responseStr);
			return result;
		}

		/**
		 * Only logs the outcome; nothing else is done with it here.
		 */
		protected void onPostExecute(Boolean result) {
			Log.d("WriteToStoreTask - onPostExecute", "IsTaskSuccess : " + result);
			
		}
	}
}
