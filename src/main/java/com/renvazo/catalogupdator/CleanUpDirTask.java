/*
 * Cleans and copies directories on a background thread, with the kind of work fixed at
 * construction by taskType, then tells a CatalogUpdator caller through cleanUpDirComplete. An
 * optional pair of client files is handled first with cleanUpDirWithExclude. The result is true
 * unless a step throws, and the callback runs whether the work succeeded or not.
 */
package com.renvazo.catalogupdator;

import android.os.AsyncTask;

import com.renvazo.helper.Log;

import java.io.File;

class CleanUpDirTask extends AsyncTask<File, Integer, Boolean>{

	boolean result;

	Object callingObj;

	/**
	 * When not null it needs at least two entries, which are passed in order as the two arguments
	 * of cleanUpDirWithExclude.
	 */
	File[] clientList;
	

	static final int taskType_cleanAndCopy 				= 	0;
	static final int taskType_copy 						=	1;
	static final int taskType_clientAlone  				=	2;


	int taskType = -1;
	
	public CleanUpDirTask(Object calling, int taskType, File[] clientListArray){
		this.callingObj= calling;
		this.taskType = taskType;
		this.clientList = clientListArray;
	}

	@Override
	protected Boolean doInBackground(File... fileList) {
		try {
			if(clientList != null){
				Utilities.cleanUpDirWithExclude(clientList[0], clientList[1]);
			}
			// cleanAndCopy cleans fileList[0] and copies fileList[1] into fileList[2], so it needs
			// three files. copy and clientAlone copy fileList[0] into fileList[1]. Any other
			// taskType, including the default -1, does nothing and still returns true.
			if(taskType != taskType_clientAlone){
				if(taskType == taskType_cleanAndCopy){
					Utilities.cleanUpDir(fileList[0]);
					Utilities.copyDirToAnotherOnlyChanged(fileList[1], fileList[2]);
					Log.e("CleanUpDirTask - doInBackground", "TaskType .. " + "taskType_cleanAndCopy");
				}
				else if(taskType == taskType_copy){
					Utilities.copyDirToAnotherOnlyChanged(fileList[0], fileList[1]);
					Log.e("CleanUpDirTask - doInBackground", "TaskType .. " + "taskType_copy");
				}


			}

			else{
				// Unlike the other two modes, this uses copyDirToAnother rather than the
				// only-changed copy.
				Utilities.copyDirToAnother(fileList[0], fileList[1]);
				Log.e("CleanUpDirTask - doInBackground", "TaskType .. " + "taskType_clientAlone");				
			}
			result= true;
		} catch(Exception e){
			Log.e("CleanUpDirTask - doInBackGround", "Exception : " + e.toString());
			result= false;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Log.e("CleanUpDirTask - onPostExecute", "IsCleanUpDirTask Success : " + result);

		// Callers of any other type get no notification, and the result is only logged.
		if (callingObj instanceof CatalogUpdator){
			((CatalogUpdator)callingObj).cleanUpDirComplete();
		}
	}

}
