/*
 * Copies files into app-private storage, either from URLs or from the app's assets, or fetches
 * URLs as text, with the mode fixed by taskType at construction. doInBackground sends each list to
 * downloadFromUrl (types 0 and 2), downloadFromAssets (type 1) or downloadFromUrlToString (type
 * 3). Each of these writes the shared result field, which is returned to onPostExecute. On the UI
 * thread, onPostExecute calls LoadFromLocalPath.backFromCopyToLocalPath for asset copies. For a
 * CatalogUpdator it calls a method looked up by name for types 0 and 3, or downLoadZipFileComplete
 * for type 2. Type 2 also reports each finished file through progressUpdate.
 */
package com.renvazo.catalogupdator;

import android.content.Context;
import android.os.AsyncTask;

import com.renvazo.helper.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadFilesTask extends AsyncTask<ArrayList<String>, Integer, Boolean>{

	/*//	------------------	------------------	------------------
	 * Constants and Global variables 
	 *//*	------------------	------------------	------------------
	 * 
	 */	

	private String callBackMethod;
	/**
	 * When not null, the callback is invoked with this one String. Otherwise the no-argument form
	 * of callBackMethod is invoked.
	 */
	private String argumentToPass;
	/**
	 * Written on the worker thread and read after completion, for example by LoadFromLocalPath in
	 * backFromCopyToLocalPath.
	 */
	boolean result;
	/**
	 * Values compared with taskType. Any other value makes doInBackground do no work and return
	 * false, the value set by the constructor.
	 */
	public static int taskType_Download_fromUrl 						= 	0; 
	public static int taskType_Download_fromAssets 						= 	1;
	public static int taskType_Download_fromUrlZip 						= 	2;
	public static int taskType_Download_fromUrl_tostring 				=	3;

	private int taskType;
	private String currentFileUrlString;
	/** The files finished by the worker, in order; each progress event takes the next one. */
	private final java.util.concurrent.ConcurrentLinkedQueue<String> finishedFileUrls = new java.util.concurrent.ConcurrentLinkedQueue<String>();

	Context ctx;
	Object callingObj;
	ArrayList<String> catalogIdsArray = new ArrayList<String>();
	boolean resultSet[];
	int lastIndex;
	/**
	 * Response bodies from type 3, one per non-null URL in order. It is replaced on each call to
	 * downloadFromUrlToString, so with several lists only the last list's bodies remain.
	 */
	ArrayList<String> resultArray = new ArrayList<String>();

	/*//	------------------	------------------	------------------
	 * Constructor 
	 *//*	------------------	------------------	------------------
	 * 
	 */

	public  DownloadFilesTask(){

	}
	public  DownloadFilesTask(Object parentObj, Context ctx, int taskType , String callBackMethod, String argumentToPass){
		this.taskType 		=	taskType;
		result 				= 	false;
		callingObj 			= 	parentObj;
		this.ctx 			= 	ctx;
		this.callBackMethod = 	callBackMethod;
		this.argumentToPass =	argumentToPass;
	}

	public  DownloadFilesTask(Object parentObj, Context ctx, int taskType , String callBackMethod, String argumentToPass, ArrayList<String> catalogIdsArr){
		this.taskType 		=	taskType;
		result 				= 	false;
		callingObj 			= 	parentObj;
		this.ctx 			= 	ctx;
		this.callBackMethod = 	callBackMethod;
		this.argumentToPass =	argumentToPass;
		catalogIdsArray		=	catalogIdsArr;
	}
	/*//	------------------	------------------	------------------
	 * doInBackground 
	 *//*	------------------	------------------	------------------
	 * 
	 */

	@Override
	protected Boolean doInBackground(ArrayList<String>... urlsArray) {

		try{
			// Each list is handled in turn, and each helper overwrites result, so the returned
			// value reflects the last list processed.
			for (ArrayList<String> urlArray : urlsArray) {
				if(taskType == taskType_Download_fromUrl || taskType == taskType_Download_fromUrlZip)
				{
					downloadFromUrl(urlArray);
				}
				else if (taskType == taskType_Download_fromAssets)
				{
					downloadFromAssets(urlArray);
				}
				else if(taskType == taskType_Download_fromUrl_tostring)
				{
					downloadFromUrlToString(urlArray);
				}

			}

		} catch (Exception e) {
			Log.e("DownloadFilesTask - doInBackGround", "Exception : " + e.toString());
			result = false;
		} 

		return result;

	}

	/*//	------------------	------------------	------------------
	 * download from Url
	 *//*	------------------	------------------	------------------
	 * 
	 */

	private void downloadFromUrl(ArrayList<String> urls){
		try{
			URL url;
			byte data[] 				= 	new byte[4096];
			String fileName=null;
			FileOutputStream fos 		= 	null;
			InputStream is 				= 	null;
			BufferedInputStream bis 	= 	null;

			Log.e("DownloadFilesTask - downloadFromUrl", "in " + "downloadFromUrl");

			try {
				for(String downloadUrl : urls){
					// Cancellation is checked before each file. Files already written stay, result
					// is set to true, and AsyncTask then calls onCancelled instead of
					// onPostExecute.
					if(isCancelled()){
						Log.e("DownloadFilesTask - doInBackground", "Task has been Cancelled");
						result = true;
						return;
					}
					if(downloadUrl!=null){
						url 							= 	new URL(downloadUrl);
						// The stored name is the text after the last slash, so "a/b/cat.zip" gives
						// "cat.zip". With no slash, lastIndexOf gives -1 and the whole string is
						// used. The file is written to the app files folder and replaces any file
						// with the same name.
						int lastIndex 					= 	downloadUrl.lastIndexOf("/");
						fileName 						= 	downloadUrl.substring(lastIndex+1);
						Log.d("DownloadFilesTask - downloadFromUrl", "downloding file :: " + url  +" :: "+ fileName);
						URLConnection conexion  		= 	url.openConnection();
						is 								= 	conexion.getInputStream();
						bis 							= 	new BufferedInputStream(is, 8192);
						fos 							= 	ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
						int count=0;
						// Copies in 4096-byte chunks until read returns -1 at end of stream.
						while((count = bis.read(data)) != -1){
							fos.write(data,0,count);
						}
						fos.flush();
						fos.close();
						bis.close();

						// The zip type sends one progress event per finished file, with the file
						// queued for the UI thread, which may handle it after the next file started.
						if(taskType == taskType_Download_fromUrlZip)
						{			
							finishedFileUrls.add(downloadUrl);
							publishProgress(0);
						}
					}
				}

				// Reached only after every URL is done. An exception stops the remaining files and
				// leaves result false.
				result=true;
			} 
			catch (Exception e) {
				Log.e("DownloadFilesTask - doInBackGround", "Exception : " + e.toString());
				result = false;
			}
			finally{
				// Closes the streams of the last file opened. Errors while closing are ignored.
				try {
					if(is != null)
						is.close();
					if(bis != null)
						bis.close();	
					if(fos != null)
						fos.close();
				} catch (IOException e) {
				}
			}
		}
		catch (Throwable throwable){
			// Rethrows anything from the block unchanged.
			throw throwable;
		} 
	}

	/*//	------------------	------------------	------------------
	 * download from Asset
	 *//*	------------------	------------------	------------------
	 * 
	 */

	private void downloadFromAssets(ArrayList<String> urls){
		try{
			byte data[] 				= 	new byte[4096];
			String fileName=null;
			FileOutputStream fos 		= 	null;
			InputStream is 				= 	null;
			BufferedInputStream bis 	= 	null;

			Log.e("DownloadFilesTask - downloadFromAssets", "in " + "downloadFromAssets");

			try {
				for(String downloadedFileName : urls){

					if(downloadedFileName!=null){			
						int lastIndex 					= 	downloadedFileName.lastIndexOf("/");
						fileName 						= 	downloadedFileName.substring(lastIndex+1);
						Log.d("DownloadFilesTask - downloadFromAssets", "downloding file : " +  fileName);
						is 								= 	ctx.getResources().getAssets().open(fileName);
						bis 							= 	new BufferedInputStream(is, 8192);
						fos 							= 	ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
						int count=0;
						while((count = bis.read(data)) != -1){
							fos.write(data,0,count);

						}
						fos.flush();
						fos.close();
						bis.close();

					}
				}

				result=true;
			} 
			catch (Exception e) {
				Log.e("DownloadFilesTask - downloadFromAssets", "Exception : " + e.toString());
				result = false;
			}
			finally{
				try {
					if(is != null)
						is.close();
					if(bis != null)
						bis.close();	
					if(fos != null)
						fos.close();
				} catch (IOException e) {
				}
			}
		}
		catch (Throwable throwable){
			throw throwable;
		} 
	}

	/*//	------------------	------------------	------------------
	 * downloadFromUrlToString
	 *//*	------------------	------------------	------------------
	 * 
	 */

	private void downloadFromUrlToString(ArrayList<String> urls){
		try{
			InputStream is 				= 	null;
			BufferedInputStream bis 	= 	null;
			resultArray								=	new ArrayList<String>();
			Log.e("DownloadFilesTask - downloadFromUrlToString", "in " + "downloadFromUrlToString");
			try {
				for(String downloadUrl : urls){

					if(isCancelled()){
						Log.e("DownloadFilesTask - downloadFromUrlToString - doInBackground", "Task has been Cancelled");
						// Stops fetching, but the bodies already collected are kept and result is
						// still set to true.
						break;
					}

					if(downloadUrl!=null){

						currentFileUrlString 				= 	downloadUrl;

						java.util.Map<String, Object> respMap;
						java.util.Hashtable<Object, Object> paramsList	= 	null;
						String appendurl							=	null;
						byte[] response  							=	null;
						
						// A GET through Utilities.dohttp that passes this task. The bytes come
						// from the "respdata" entry, a null body becomes "", and the bytes are
						// decoded with the platform default charset.
						respMap										= 	Utilities.dohttp(currentFileUrlString, "Get", paramsList,false, appendurl,null,null,this);
						response									=	(byte[]) respMap.get("respdata");
						String responseStr							=	response==null?"":new String(response);
						resultArray.add(responseStr);
						
					}
				}
				Log.e("DownloadFilesTask - downloadFromUrlToString - doInBackground" , "result - "+resultArray.toString());
				result = true;
			} 
			catch (Exception e) {
				Log.e("DownloadFilesTask - doInBackGround", "downloadFromUrlToString - "+"Exception : " + e.toString());
				result = false;
			}
			finally{
				try {
					if(is != null)
						is.close();
					if(bis != null)
						bis.close();	
				} catch (IOException e) {
				}
			}
		}
		catch (Throwable throwable){
			throw throwable; 
		} 
	}

	/*//	------------------	------------------	------------------
	 * On Progress of Download 
	 *//*	------------------	------------------	------------------
	 * 
	 */

	@Override
	protected void onProgressUpdate(Integer... progress) 
	{
		Log.e("onProgressUpdate", "onProgressUpdate");

		// Each event takes the oldest queued URL, so files are reported in the order they
		// finished. poll gives null if the queue is empty.
		if (callingObj instanceof CatalogUpdator)
		{
			((CatalogUpdator)callingObj).progressUpdate(finishedFileUrls.poll());
		}
	}

	/*//	------------------	------------------	------------------
	 * onPostExecute 
	 *//*	------------------	------------------	------------------
	 * 
	 */

	@Override
	protected void onPostExecute(Boolean result) {

		try{
			Log.d("DownloadFilesTask - onPostExecute", "IsDownloadSuccess : " + result);

			// These checks are independent. Only the caller's type and taskType decide which
			// callback, if any, runs.
			if (callingObj instanceof LoadFromLocalPath && taskType == taskType_Download_fromAssets){
				((LoadFromLocalPath)callingObj).backFromCopyToLocalPath();
			}
			if (callingObj instanceof CatalogUpdator && taskType == taskType_Download_fromUrl){
				if(argumentToPass != null){
					Class<?>[] parameterTypes  = { String.class };
					// getMethod finds only public methods, so callBackMethod must name a public
					// method on the caller's class that takes one String, or none when
					// argumentToPass is null. A missing method or an exception inside the callback
					// ends up in the catch below and is only printed.
					Method targetMethod = ((CatalogUpdator)callingObj).getClass().getMethod(callBackMethod,parameterTypes);

					targetMethod.invoke(((CatalogUpdator)callingObj), argumentToPass);
				}
				else{
					Method targetMethod = ((CatalogUpdator)callingObj).getClass().getMethod(callBackMethod);
					targetMethod.invoke(((CatalogUpdator)callingObj));
				}
			}
			else if (callingObj instanceof CatalogUpdator && taskType == taskType_Download_fromUrlZip){
				((CatalogUpdator)callingObj).downLoadZipFileComplete();
			}
			if (callingObj instanceof CatalogUpdator && taskType == taskType_Download_fromUrl_tostring)
			{
				if(argumentToPass != null){
					Class<?>[] parameterTypes  = { String.class };
					Method targetMethod = ((CatalogUpdator)callingObj).getClass().getMethod(callBackMethod,parameterTypes);

					targetMethod.invoke(((CatalogUpdator)callingObj), argumentToPass);
				}
				else{
					Method targetMethod = ((CatalogUpdator)callingObj).getClass().getMethod(callBackMethod);
					targetMethod.invoke(((CatalogUpdator)callingObj));
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
