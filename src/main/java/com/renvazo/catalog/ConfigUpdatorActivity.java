/*
 * Shows a splash screen while application settings load on a background task, then decides whether
 * the stored app configuration can be reused or a server update check must run. Loading goes
 * through AppLoadingTask, which calls intializeApplication. That method creates the ConfigUpdator
 * and asks initaliseConfigCheck whether the cached config is fresh. performCallForCheck then
 * either starts the update check or hands the cached config to the application and opens the tab
 * screen, finishing this activity. The upgrade dialog methods and checkVersion serve the update
 * flow, and the dialog callbacks reach back into configUpdatorObj.
 */
package com.renvazo.catalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvazo.catalogupdator.Utilities;
import com.renvazo.helper.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpdatorActivity extends Activity{
	
/**
 * Shared application object, cast from the application context in onCreate and used by every later
 * step.
 */
private HybridApplication appObj = null;
	
	/**
	 * Stays null until intializeApplication runs, and onRestart reads that null to tell whether
	 * loading finished.
	 */
	private ConfigUpdator configUpdatorObj = null;
	AppLoadingTask apploadingtask;
	ImageView splashImg  = null;
	TextView textview = null;
	
	/**
	 * Set only when the cached config is fresh and parses, and passed to the application by
	 * performCallForCheck.
	 */
	private JSONObject configDetails;
	
	/**
	 * Raw cached config text, reset to null when it fails to parse as JSON.
	 */
	private String localConfigDetails;
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		try {
			Log.e("ConfigUpdatorActivity-onCreate","########## ON CREATE ################");
			/* Getting and setting the orientation of the App*/
			int default_orientation = getResources().getInteger(R.integer.default_orientation);
						
			// Must be assigned before getDeviceDensityMetrics and setDeviceDimensions, which store
			// their results on it.
			appObj = (HybridApplication)this.getApplicationContext();
			
			
			getDeviceDensityMetrics();
			this.setRequestedOrientation(default_orientation);
			// Clearing the flag keeps onResume from finishing this fresh splash screen straight
			// away.
			appObj.setSplashScreenShown(false);
			
			setDeviceDimensions();
			
			setContentView(R.layout.splash);
			splashImg = (ImageView)this.findViewById(R.id.image_bg);
			if(splashImg != null)
			{
				Log.d("ConfigUpdatorActivity-onCreate"," ON CREATE calling setContentView");
				splashImg.setVisibility(View.VISIBLE);
			}
			// Started last so the splash layout is already showing while settings load off the
			// main thread.
			apploadingtask = new AppLoadingTask();	
			apploadingtask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Needs configUpdatorObj, so it is only reached after intializeApplication has created it.
	 */
	public void startConfigUpdate(){
			this.setRequestedOrientation(appObj.getOrientationConstant());
		// The "being updated" text is shown only with a network connection, but checkForUpdate
		// below runs either way.
		if(Utilities.isNetworkAvailable(this)){  
			textview = (TextView)this.findViewById(R.id.updatemessage);
			if(textview != null)
			{
				textview.setVisibility(View.VISIBLE);
				textview.setText(appObj.getLocalizer().getObjectForKey("_STR_APP_BEING_UPDATED_"));
			}			
			
		}
		
		
			configUpdatorObj.checkForUpdate();
	}
	

	@Override
	protected void onStop() {
		// The task checks isCancelled before marking settings done, so a stop mid-load leaves them
		// to be redone when the screen restarts.
		apploadingtask.cancel(true);
		super.onStop();	
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// a load that the stop cancelled before the application was initialized starts again
		if (configUpdatorObj == null && apploadingtask.isCancelled()) {
			apploadingtask = new AppLoadingTask();
			apploadingtask.execute();
		}
	}
	/**
	 * Background loader whose settings steps run once per process, guarded by the application's
	 * settings-done flag.
	 */
	public  class  AppLoadingTask extends AsyncTask<Void, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean retval = false;
			Log.d("LoadingTask ", " LoadingTask : " + System.currentTimeMillis()); 
			try{ 
				// Once settings are marked done, later runs skip the loading steps and still
				// return true.
				if(!appObj.isAppSettingDone()){
					
					appObj.initializeApplicationSettings();					
					appObj.loadApplicationPreferences();
					appObj.loadOrientationSettings();					
					appObj.initializeLocalizer();
					appObj.loadApplicationSettings();					
					appObj.loadTrackUserLocationSettings();					
					
					// Throwing here lands in the catch below, so the result is false and settings
					// stay marked as not done.
					if(isCancelled()){
						throw new Exception("Application stopped");
					}
					appObj.setAppSettingDone(true);
				}		
				retval = true;
				
			}catch(Exception e){
				e.printStackTrace();
			}
			// False only when a loading step threw or the task was cancelled mid-load.
			return retval;
				
		}
		/**
		 * Runs on the main thread, so the follow-on work below may touch views and start
		 * activities.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if(!isCancelled() && result)
			{							
								
				appObj.locateZipCode();
				intializeApplication();
				
			}
			
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Any exception in this block, whether from building the ConfigUpdator or reading the image
	 * mapper, forces an update check. The exception applies even when the cached config was fresh.
	 */
	public void intializeApplication(){
		boolean requiresUpdateCheck = true;
		try {
			/* Initialize the ConfigUpdator class*/
			configUpdatorObj = new ConfigUpdator( appObj,this, this,this,false);
			requiresUpdateCheck = this.initaliseConfigCheck();
			String imageDetails = appObj.getAppDataStore().getString("imageMapper");
			// Accepts only a stored image mapper that parses as JSON. A missing or malformed one
			// clears the mapper and sends the flow to the update check.
			appObj.setImageMapper(new JSONObject(imageDetails));
			
	}catch (JSONException e) {
		Log.e("ConfigUpdatorActivity-onCreate","JSONexception converting imageMapper to JSON - " + e.toString());
		appObj.setImageMapper(null);
		requiresUpdateCheck = true;
	}
	catch(Exception e) {
		Log.e("ConfigUpdatorActivity-onCreate","exception converting imageMapper to JSON - " + e.toString());
		appObj.setImageMapper(null);
		requiresUpdateCheck = true;
	}
		Log.d("ConfigUpdatorActivity-onCreate", " ON CREATE returning requiresUpdateCheck:" + requiresUpdateCheck);
		performCallForCheck(requiresUpdateCheck);
		// Launch tracking runs after either branch of performCallForCheck has been started.
		appObj.trackAppLaunch();
	}
	
	/**
	 * Returns false only when a stored "appConfig" exists, is non-null, is younger than the update
	 * interval and parses as JSON. For example, with an interval of 7 and a check 3 days ago, the
	 * text is parsed and reused. At 7 days or more, or on any parse failure, the result stays
	 * true.
	 */
	public boolean initaliseConfigCheck(){
		boolean requiresUpdateCheck = true;
		try{
			/*Get the stored config from the data store*/
			if(appObj.getAppDataStore().has("appConfig")){
				localConfigDetails = appObj.getAppDataStore().getString("appConfig");
				if(localConfigDetails != null){
					long daysSinceLastCheck = this.getDaysSinceLastUpdateCheck();
					Log.d("ConfigUpdatorActivity -initaliseConfigCheck", "Days since last check - " + daysSinceLastCheck);
					if(daysSinceLastCheck < appObj.getUpdateTimeInterval())
					
					{
						try
						{
							configDetails =  new JSONObject(localConfigDetails);
							requiresUpdateCheck = false;
						}
						catch (JSONException e) {
							Log.e("ConfigUpdatorActivity-initaliseConfigCheck","JSONexception converting persistent localConfig to JSON - " + e.toString());
							localConfigDetails = null;
						}
						catch(Exception e) {
							Log.e("ConfigUpdatorActivity-initaliseConfigCheck","exception converting persistent localConfig to JSON - " + e.toString());
							localConfigDetails = null;
						}
					}
				}
			
			}
		}
		catch(Exception e){
		e.printStackTrace();
		}
		Log.e("ConfigUpdatorActivity-initaliseConfigCheck","returning requiresUpdateCheck : " + requiresUpdateCheck);
		return requiresUpdateCheck;
	}
	
	/**
	 * True leads to the server check. False reuses the configDetails field filled by
	 * initaliseConfigCheck and goes straight to the tab screen.
	 */
	public void performCallForCheck(boolean requiresUpdateCheck){
		if(requiresUpdateCheck){
			startConfigUpdate();
		}else{
			appObj.setConfigDetails(configDetails);
			
			showTabController();
		}
	}
	
	public void onResume(){
		super.onResume();
		Log.d("ConfigUpdatorActivity - onResume", "Screen is resumed : " + appObj.isSplashScreenShown());
		// The splash flag is set elsewhere once the app has moved on, so returning to this screen
		// closes it.
		if(appObj.isSplashScreenShown()){
		finish();
		}
	}
	
	/**
	 * Whole days since the stored check time, read as milliseconds by integer division by
	 * 86,400,000. For example, 36 hours gives 1 and 23 hours gives 0.
	 */
	public long getDaysSinceLastUpdateCheck() {
		long lastTimeStamp = appObj.getLastCheckTimeStamp();
		long currentTimeStamp = new Date().getTime();
		long days = ((currentTimeStamp - lastTimeStamp) / (1000 * 60 * 60 * 24));
		return days;
	}
	
	/**
	 * Reloads application settings before opening the tab screen so that newly stored config is
	 * applied.
	 */
	public void reloadAndCallTabcontroller(){
		Log.e("ConfigUpdatorActivity-reloadAndCallTabcontroller","reloadAndCallTabcontroller");
		try { 
			appObj.loadApplicationSettings();
			showTabController();
		}			
		catch (Exception ex) {	
			Log.e("ConfigUpdator-reloadAndCallTabcontroller","Exception in starting tabbar"  + ex.toString());
		}
		
	}

	public void showTabController(){
		
		try {
			Log.d("ConfigUpdatorActivity-showTabController", "showTabController calling finish..");
			
			appObj.showTabController();
			// Skipped when showTabController throws, leaving the splash screen open.
			finish();
			
		} catch (Exception ex) {	
			Log.e("ConfigUpdator-showTabController","Exception in starting tabbar"  + ex.toString());
		}
	}
	
	/**
	 * requestWindowFeature has effect only when called before setContentView.
	 */
	public void hideTitleAndStatusBar()
	{
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	}
	
	public void setDeviceDimensions (){
		Display display = getWindowManager().getDefaultDisplay();
		appObj.setDeviceDimension(display.getWidth(),display.getHeight());
	}

	public void getDeviceDensityMetrics () {
		Log.d("ConfigUpdator - getDeviceDensityMetrics. ","Device density : " + getResources().getDisplayMetrics().densityDpi);
		int deviceDensityDPI = getResources().getDisplayMetrics().densityDpi;
		// Maps the exact density bucket to its resource-folder name. Any other value falls through
		// to "mdpi".
		switch (deviceDensityDPI) {
			case DisplayMetrics.DENSITY_LOW:
				appObj.setDeviceDensity ("ldpi");
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
				appObj.setDeviceDensity ("mdpi");
				break;

			case DisplayMetrics.DENSITY_HIGH:
				appObj.setDeviceDensity ("hdpi");
				break; 

			case DisplayMetrics.DENSITY_XHIGH:
				appObj.setDeviceDensity("xhdpi");
				break;

			case DisplayMetrics.DENSITY_XXHIGH:
				appObj.setDeviceDensity("xxhdpi");
				break;
				
			case DisplayMetrics.DENSITY_XXXHIGH:
				appObj.setDeviceDensity("xxxhdpi");
				break;
				
			default:
				//default density is m-density
				appObj.setDeviceDensity ("mdpi");
				break;
		}
	}
	
	/**
	 * A message or title counts only when it is longer than one character, so empty or one-letter
	 * values get the default text. An exception while reading keeps whatever values were read
	 * before it.
	 */
	public void checkForceUpgradeConfigurations(JSONObject configDetails){
		Log.e("ConfigUpdatorActivity-checkForceUpgradeConfigurations","ConfigUpdatorActivity - checkForceUpgradeConfigurations - configDetails are :" + configDetails);
		String appUpdateMsg = null;
		boolean forceUpgradeFlag = false;
		String appUpdateMsgTitle = null;
		try{
			if(configDetails.has("forceUpdateFlag")){
				forceUpgradeFlag = configDetails.getBoolean("forceUpdateFlag");
			}
			if(configDetails.has("appUpdateMsg")){
				if(configDetails.getString("appUpdateMsg").length() > 1){
					appUpdateMsg = configDetails.getString("appUpdateMsg");
				}
			}
			if(configDetails.has("appUpdateMsgTitle")){
				if(configDetails.getString("appUpdateMsgTitle").length() > 1){
					appUpdateMsgTitle = configDetails.getString("appUpdateMsgTitle");
				}
			}
	     }catch(Exception e){
	    	 e.printStackTrace();
	     }
		if(appUpdateMsgTitle == null){
			appUpdateMsgTitle = "Application Upgrade";
		}
		if(appUpdateMsg == null){
			appUpdateMsg = "A new version of the app is available now. Do you want to update?";
		}
		
		showUpgradeAlertDialog(appUpdateMsgTitle,appUpdateMsg,forceUpgradeFlag,configDetails);
		
	}
	
	public void showUpgradeAlertDialog(String appUpdateMsgTitle, String appUpdateMsg,boolean forceUpgradeFlag,final JSONObject configDetails){
		Log.e("ConfigUpdatorActivity-showUpgradeAlertDialog","ConfigUpdatorActivity - showUpgradeAlertDialog");
		Log.e("ConfigUpdatorActivity-showUpgradeAlertDialog","ConfigUpdatorActivity - showUpgradeAlertDialog - forceUpgradeFlag" + forceUpgradeFlag);
		// In forced mode every exit path ends the process. Exit dismisses the dialog, and the
		// dismiss listener calls System.exit.
		if(forceUpgradeFlag){
			AlertDialog alert = new AlertDialog.Builder(ConfigUpdatorActivity.this).create();
			alert.setTitle(appUpdateMsgTitle);
			alert.setMessage(appUpdateMsg);
			alert.setCanceledOnTouchOutside(false);
			alert.setButton("Update", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	  // If there is no update link, updateApplication returns without exiting. The
			    	  // button click still closes the dialog, so the dismiss listener exits
			    	  // anyway.
			    	  updateApplication(configDetails);
			      }
			});
			alert.setButton2("Exit", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	  dialog.dismiss();
			      }
			});
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
		          @Override
		          public void onDismiss(DialogInterface dialog) {
		    		  System.exit(0);
		          }
		    });
			alert.show();
			}else{
				AlertDialog alert = new AlertDialog.Builder(ConfigUpdatorActivity.this).create();
				alert.setTitle(appUpdateMsgTitle);
				alert.setMessage(appUpdateMsg);
				alert.setCanceledOnTouchOutside(false);
				alert.setButton("Update", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  updateApplication(configDetails);
				    	  // Exits even when updateApplication found no link to open.
				    	  System.exit(0);
				      }
				});
				alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  dialog.dismiss();
				      }
				});
				// Dismissing the optional upgrade turns off the upgrade check and lets the
				// ConfigUpdator continue as if the server config download had just completed.
				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			          @Override
			          public void onDismiss(DialogInterface dialog) {
			        	  configUpdatorObj.setCheckUpgrade(false);
			        	  configUpdatorObj.downLoadServerConfigComplete();
			          }
			    });
				alert.show();
			}
	}
	
public void updateApplication(JSONObject configDetails){
		
		try {
			String appLink = null;
			Log.e("ConfigUpdator-updateApplication","ConfigUpdator-updateApplication");
			if(configDetails.has("appUpdateLink")){
				appLink = configDetails.getString("appUpdateLink");
				Log.e("ConfigUpdator-updateApplication","this.configDetails.has applicationUpdateLink");
			}else{
				Log.e("ConfigUpdator-updateApplication","this.configDetails does not have applicationUpdateLink");
			}
			// Opens the store or download link in whatever app handles ACTION_VIEW, then ends this
			// process. Without a link nothing happens.
			if((appLink != null)){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(configDetails.getString("appUpdateLink")));
				startActivity(intent);
				Log.e("ConfigUpdator-updateApplication","EXIT ing the application");
				System.exit(0);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

public String getVersionName(){
	PackageManager manager = this.getPackageManager();
    PackageInfo info = null;
	try {
		// Flag 0 asks for the basic package info only, which is enough for versionName.
		info = manager.getPackageInfo(this.getPackageName(), 0);
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
    Log.e("WebViewActivity - checkForVersionEquality", "version details  - " + info.versionCode + " :: " + info.versionName);
    return info.versionName ;
}


	/**
	 * Compares dot-separated numeric versions part by part and returns 1 when newVersion is
	 * higher, -1 when lower, and 0 when equal. Null or empty input also returns 0. For example,
	 * "1.2" against "1.10" gives 1 because 10 > 2. "1.2" against "1.2.1" also gives 1, since the
	 * old parts run out first. "1.2.0" against "1.2" gives -1 because the new parts run out first.
	 */
	public int checkVersion(String oldVersion, String newVersion){
		String oldVersionNum[] = null;
		String newVersionNum[] = null;
		int oldversionId=0;
		int newversionId=0;
		int maxval=0;
		int retVal = 0;
		
		if(oldVersion==null || newVersion==null || oldVersion.length()==0 || newVersion.length()==0){
			return 0;
		}
		
		oldVersionNum = oldVersion.split("[.]");
		newVersionNum = newVersion.split("[.]");
		try {
			if(oldVersionNum.length >= newVersionNum.length){
				maxval = oldVersionNum.length;
			}
			else{
				maxval = newVersionNum.length;
			}
		
			for(int i =0;i<maxval; i++){
				if(oldVersionNum.length == i){
					if(oldVersionNum.length < newVersionNum.length){
						retVal = 1;
					}
					break;
				}
				else if (newVersionNum.length == i){
					retVal = -1;
					break;
				}		
			    // A non-numeric part throws here, and since retVal is set only just before a
			    // break, the method then returns 0.
			    oldversionId = Integer.parseInt(oldVersionNum[i]); 
			    newversionId = Integer.parseInt(newVersionNum[i]);
				
				if(newversionId > oldversionId)
				{
					retVal =  1;
					break;
				}
				
				else if (newversionId < oldversionId)
				{
					retVal = -1;
					break;
				}
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
		
		return retVal;	
	}
}
