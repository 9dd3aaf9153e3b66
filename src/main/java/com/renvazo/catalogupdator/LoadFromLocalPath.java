/*
 * Deploys a zip bundled in the app's assets into the app's files folder. extractToLocalPath starts
 * a DownloadFilesTask that copies the asset, and that task calls backFromCopyToLocalPath when it
 * finishes. If the copy succeeded, an UnZipper is started with this object as its observer, and
 * its notification reaches update, which calls backFromHtdocsDeploy on the interface. dTask and
 * zipFileName carry state between these steps, and a failed copy never reaches the interface.
 */
package com.renvazo.catalogupdator;

import android.content.Context;

import com.renvazo.helper.Log;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class LoadFromLocalPath implements Observer{
	
	Context mctx;

	private LoadFromLocalPathInterface interfaceObj;
	private String appDirPath;
	private String appDirHtdocsPath;
	private String appDirSavedFilesPath;
	private DownloadFilesTask dTask;
	private String zipFileName;

	public LoadFromLocalPath(Context ctx,LoadFromLocalPathInterface interfaceObj) {
		this.mctx 		= 	ctx;
		this.interfaceObj 	= 	interfaceObj; 
		// The app's files folder, so "/data/data/com.example/files/" on a device gives
		// "/data/data/com.example/files/skhtdocs/". The copied zip must be found at appDirPath for
		// the unzip step.
		appDirPath  		=	mctx.getFilesDir() + "/" ;
		appDirHtdocsPath    =   appDirPath  + "skhtdocs/" ; 
		setAppDirSavedFilesPath(appDirPath  + "sksaved/" );
	}

	
	/*//	------------------	------------------	------------------
	 * extract To local path 
	 *	------------------	------------------	------------------
	 * 
	 */
	
	public  void extractToLocalPath(String fileName){

		// A name like "catalog" becomes "catalog.zip". The task removes the asset URL prefix and
		// keeps only that last segment.
		zipFileName = fileName + ".zip";
		dTask = new DownloadFilesTask(this, mctx, DownloadFilesTask.taskType_Download_fromAssets, null,null);
		ArrayList<String> fileNames=new ArrayList<String>();
		fileNames.add("file:///android_asset/" + zipFileName);
		dTask.execute(fileNames);

	}
	
	
	/*//	------------------	------------------	------------------
	 * on back from extract to local path 
	 *	------------------	------------------	------------------
	 * 
	 */

	public void backFromCopyToLocalPath(){

		// Reads the task from the most recent extractToLocalPath. A second call before the first
		// finishes replaces both dTask and zipFileName.
		if(dTask.result){
			Log.e(TAG + "extractToLocalPath", "in " + "extractToLocalPath");	
			UnZipper zip=new UnZipper(zipFileName, appDirPath,appDirHtdocsPath);
			zip.addObserver(this);
			zip.unzip();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// The observable and data are ignored, so any notification from an observed UnZipper
		// counts as the end of the deploy.
		Log.e(TAG + "update", "in " + "update" + " - " + "back from unzip");
		interfaceObj.backFromHtdocsDeploy();
	}
	
	/**
	 * Prefix for log tags, for example "LoadFromLocalPathupdate".
	 */
	static final String TAG = LoadFromLocalPath.class.getSimpleName();
	
	public String getAppDirPath() {
		return appDirPath;
	}
	public void setAppDirPath(String appDirPath) {
		this.appDirPath = appDirPath;
	}
	public String getAppDirHtdocsPath() {
		return appDirHtdocsPath;
	}
	public void setAppDirHtdocsPath(String appDirHtdocsPath) {
		this.appDirHtdocsPath = appDirHtdocsPath;
	}
	public String getAppDirSavedFilesPath() {
		return appDirSavedFilesPath;
	}
	public void setAppDirSavedFilesPath(String appDirSavedFilesPath) {
		this.appDirSavedFilesPath = appDirSavedFilesPath;
	}

}
