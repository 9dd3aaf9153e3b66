/*
 * Brings the app's JSON configuration up to date and caches the tab images it names.
 * checkForUpdate reads the cached config from the app data store, then gets a fresh one either
 * over HTTP into a private file or from a bundled asset, and both paths end in
 * downLoadServerConfigComplete. That method uses compareConfigurations to choose configDetails by
 * the "version" field. It then does one of three things: it hands a newer app version to the
 * activity's upgrade check, it applies the config and collects icon URLs for the device density,
 * or it shows an alert. Images are fetched over HTTP or copied from assets into private files, and
 * downLoadImagesComplete then stores the new config together with a map from URL to file. The
 * steps pass state only through the instance fields, so each step relies on the fields the one
 * before it set.
 */
package com.renvazo.catalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.widget.TextView;

import com.renvazo.catalogupdator.Utilities;
import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance carries its state from the config fetch to the image step in its fields, so starting
 * a second cycle while one is running overwrites that state.
 */
public class ConfigUpdator
{
	/**
	 * Set only when images come over HTTP; downLoadImagesComplete reads its result flag, and a
	 * null value counts as no successful download.
	 */
	private DownloadImagesTask downLoadImagesObj = null;
	/**
	 * Non-null once an HTTP config fetch has started; downLoadServerConfigComplete reads its
	 * result flag to decide whether to read config_server.json.
	 */
	private DownloadServerConfigTask downloadServerConfigObj = null;
	/**
	 * Set when the config source is an asset path; cleared in downLoadServerConfigComplete once
	 * its text parses, so a later completion does not apply it again.
	 */
	private LoadLocalConfigTask localConfigTaskObj=null;
	private HybridApplication appObj = null;
	/**
	 * Raw JSON text of the cached config under the appConfig key, or null when none could be read.
	 */
	private String localConfigDetails = null;
	/**
	 * Raw JSON text of the fresh config, taken from the downloaded file or the asset, or null when
	 * the fetch failed. downLoadImagesComplete stores this text, not configDetails, as the new
	 * appConfig.
	 */
	private String serverConfigDetails = null; 
	/**
	 * Config chosen by compareConfigurations: the cached object when versions match, the fresh one
	 * otherwise, and null when nothing usable was fetched or parsing failed.
	 */
	private JSONObject configDetails = null;
	/**
	 * Maps each image URL to the private file name it was saved under; rebuilt on every image run
	 * and stored under imageMapper.
	 */
	private JSONObject imageLocations = null;
    /**
     * When true, a changed config only prompts a restart, and an unchanged or missing config leads
     * to no action at all.
     */
    private boolean isOnResumeConfigCheck = false;
    private Context ctx = null;
    private Activity act = null;
    /**
     * When false, the comparison against latestAppVersion is skipped and a changed config is
     * always applied.
     */
    private boolean checkUpgrade = true;
    
    /**
     * May be null; then the version check, the force-upgrade step and every reload call are
     * skipped.
     */
    private ConfigUpdatorActivity cuact =null;
    

    /**
     * Only stores its arguments; nothing is fetched until checkForUpdate runs. ctx is used to
     * build the alert dialogs, so it must be a context that can show windows, such as an activity.
     */
    public ConfigUpdator(HybridApplication appObj, Context ctx, Activity act, ConfigUpdatorActivity cuact, boolean isFromResume)
    {
        this.appObj = appObj;
        this.ctx = ctx;
        this.act = act;
        this.cuact = cuact;
        this.isOnResumeConfigCheck = isFromResume;
        
        Log.d("ConfigUpdator constructor", "ConfigUpdator - constructor - isOnResumeConfigCheck is :" + isOnResumeConfigCheck);
    }

    
    /**
     * Starts one update cycle. Every path ends in downLoadServerConfigComplete: directly from the
     * catch below on failure, or from the onPostExecute of the started task, on the UI thread.
     */
    public void checkForUpdate()
    {
        //read the cached local config
        try
        {
            // Any failure to read the cache, not only a missing key, is treated as having no
            // cached config.
            localConfigDetails = appObj.getAppDataStore().getString("appConfig");
        }
        catch (Exception e)
        {
            //no local config
            localConfigDetails = null;
        }
        
        try 
        {
            String urlString = appObj.getConfigSrcURL();
            // Only http and https sources are fetched over the network; any other string is taken
            // as an asset path, so a value of config.json would be opened from the APK assets. A
            // null URL throws here and goes to the catch.
            if (urlString.startsWith("http://") || urlString.startsWith("https://")) {
                if (!Utilities.isNetworkAvailable(ctx)) {
                    // Thrown so that the catch below handles a missing network the same way as a
                    // failed fetch.
                    throw new Exception("Network not available");
                }
                downloadServerConfigObj = new DownloadServerConfigTask();
                downloadServerConfigObj.execute(urlString);
            } else {
                Log.v("ConfigUpadtor - checkForUpdate", "URL does not starts with http or https");
                localConfigTaskObj = new LoadLocalConfigTask();
                localConfigTaskObj.execute(urlString);
            }
        }
        catch (Exception e)
        {
            Log.e("in checkForUpdate","###exception in creating json obj");
            serverConfigDetails = null;
            // Called synchronously, so when there is no network the alerts in
            // downLoadServerConfigComplete appear without any background task running.
            downLoadServerConfigComplete();
        }
    }
    
    /**
     * Fetches the config over HTTP and writes it to the private file config_server.json, replacing
     * any earlier copy; the text is read back later on the UI thread.
     */
    private class DownloadServerConfigTask extends AsyncTask<String, Integer, Boolean>
    {
        /**
         * Read by downLoadServerConfigComplete instead of the value passed to onPostExecute; both
         * hold the same outcome.
         */
        boolean result = false;
        
        @Override
        protected Boolean doInBackground(String... urlsArray)
        {
            try
            {
                Utilities.logCurrentMemory("ConfigUpdator.DownloadServerConfigTask.doInBackground");
                
                // Every URL writes the same file, so with several URLs only the last body
                // survives; checkForUpdate passes exactly one.
                for (String urlString : urlsArray)
                {
                    if (urlString != null)
                    {                
                        FileOutputStream fos = null;
                        try
                        {
                            // The respdata entry of the dohttp result holds the body bytes; a
                            // missing body aborts the loop and marks the task failed.
                            byte[] data = (byte[]) Utilities.dohttp(urlString, "Get", null, false, null, null, null,this).get("respdata");
                            if(data == null){
                                    throw new Exception ("No Data found");
                            }
                            Log.d("doInBackGround" , "downloading server config file : config_server.json");
                            // MODE_PRIVATE replaces an existing file rather than appending to it,
                            // so no bytes from an earlier download remain.
                            fos = ctx.openFileOutput("config_server.json",Context.MODE_PRIVATE);
                            fos.write(data);                
                        }
                        finally
                        {
                            if (fos != null)
                            {
                                try {
                                    fos.close();
                                }catch(Exception fose){                                    
                                }
                            }
                        }
                    }                    
                    Utilities.logCurrentMemory("ConfigUpdator.DownloadServerConfigTask.doInBackground.@forend");
                }
                // Reached only if no URL threw, so a single failure marks the whole task failed.
                result = true;
            }
            catch(Exception e){
                Log.d("DownLoadServerConfigTask - doInBackGround : " , "Exception - " + e.toString());
                result = false;
            }
            return result;
        }    
        
        @Override
        protected void onPostExecute(Boolean result)
        {
            Log.d("DownloadServerConfigTask - onPostExecute" , "IsDownloadSuccess : " + result);
            // Runs on the UI thread, so the completion can show dialogs and change views.
            downLoadServerConfigComplete(); 
        }
    }
    /**
     * Collects the fresh config text, chooses configDetails and decides the next step. With
     * confchanged from compareConfigurations: if it is changed and usable, the code goes to the
     * upgrade check or applies it. If it is unchanged and this is not a resume check, the app
     * reloads with the cached config. If nothing is usable and this is not a resume check, a retry
     * or old-config alert is shown.
     */
    public void downLoadServerConfigComplete(){
        if(downloadServerConfigObj != null){
        if(downloadServerConfigObj.result)
        {
            // Read back from the file the task wrote; a failed download leaves serverConfigDetails
            // null even if an older file exists.
            serverConfigDetails = Utilities.readDataFromPersistentStore(ctx.getFilesDir() + "/", "config_server.json");
        }else{
            serverConfigDetails = null;
        }
        }
        /********************************** LOCAL CONFIG *********************************/
        if(localConfigTaskObj != null)
        {
	        if(localConfigTaskObj.result)
	        {
	        	try {
				// Assigned before parsing, so text that fails to parse still reaches
				// compareConfigurations, which then sets configDetails to null.
				serverConfigDetails = localConfigTaskObj.loadedConfig;
				// Applied at once, before the version comparison; the branches below may apply a
				// different object afterwards.
				appObj.setConfigDetails(new JSONObject(serverConfigDetails));
				// Cleared only after a successful parse; when the parse fails, the task and its
				// result flag stay set.
				localConfigTaskObj=null;
	        	}catch(Exception e) {
	        		e.printStackTrace();
	        	}
			}
		 }
        /**
         * compare the downloaded config with existing config
         */
        boolean confchanged = compareConfigurations();
        
        if(confchanged&&configDetails!=null){
			try{
				Log.d("ConfigUpdator-checkForUpdate", "Config has to be updated");
                // Parsed again from the raw text; this copy is only read for latestAppVersion and
                // passed to the force-upgrade handling.
                JSONObject serverConfigObj = new JSONObject(serverConfigDetails);
                // In resume mode there is no splash screen, and so no upgrade check.
                String localVersionName = cuact != null ? cuact.getVersionName() : null;
                // Defaults to the installed version, so a config without latestAppVersion compares
                // the installed version against itself.
                String serverVersion=localVersionName;
                if(serverConfigObj.has("latestAppVersion"))
                	serverVersion=serverConfigObj.getString("latestAppVersion");
                
                // A positive checkVersion result hands the fresh config to the activity's
                // force-upgrade handling; configDetails is then not applied here and no images are
                // fetched.
                if(checkUpgrade&&cuact!=null&&cuact.checkVersion(localVersionName, serverVersion)>0) {
                    Log.d("proceedToLoadApp" , "proceedToLoadApp - server version : "+serverVersion+"localVersionName : "+localVersionName);
                	cuact.checkForceUpgradeConfigurations(serverConfigObj);              
                }else{
                	// Applied before the images are fetched, so the app already holds the new
                	// config while downloadAndCacheImages runs; it is written to the data store
                	// only after the images succeed.
                	appObj.setConfigDetails(configDetails);
    				if(!isOnResumeConfigCheck){
    					downloadAndCacheImages();                
    				} else
    				{
    					Log.d("ConfigUpdator-checkForUpdate on resume ", "Config has changed");
    					// the restart that the alert asks for downloads the new config and its images
    					appObj.putLastCheckTimeStamp(0, true);
    					// Showing a dialog for an activity that is finishing fails to attach its
    					// window, so the alert is skipped then.
    					if(!act.isFinishing())
    					{
	    					// Both button labels come from the localizer; only the positive button
	    					// acts.
	    					String onAlertMessage = appObj.getLocalizer().getObjectForKey("_STR_APPLOAD_INTABLET_ALERT_OKBTN_");
	                        String cancelAlertMessage = appObj.getLocalizer().getObjectForKey("_STR_APPLOAD_INTABLET_ALERT_CANCELBTN_");
	    					
	    					AlertDialog alert = new AlertDialog.Builder(ctx).create();
	    					alert.setCanceledOnTouchOutside(false);
	    					alert.setMessage(appObj.getLocalizer().getObjectForKey("_STR_ALERT_NEWCONFIG_ONRESUME_"));
	    					alert.setButton(onAlertMessage, new DialogInterface.OnClickListener() {
	    						public void onClick(DialogInterface dialog, int whichButton) {
	    							// Ends the whole process; nothing here starts it again.
	    							System.exit(0);
	    						}
	    					});
	    					// setButton2 fills the negative button; its listener does nothing, so
	    					// the alert just closes and the app keeps running on the config
	    					// applied above.
	    					alert.setButton2(cancelAlertMessage, new DialogInterface.OnClickListener()
	    					{
	    						public void onClick(DialogInterface dialog, int whichButton)
	    						{
	    						}
	    					});
	    					alert.show();
    					}
    				}		
                }
			}catch(Exception e){
				e.printStackTrace();
			}		

		   } else if(!confchanged&&configDetails!=null&&!isOnResumeConfigCheck){
				// Versions match: configDetails is the cached object, and compareConfigurations
				// has already stored the current check time.
				Log.d("ConfigUpdator-checkForUpdate", "Config doesn't need to be updated");
				appObj.setConfigDetails(configDetails);
				if(cuact!=null)
				cuact.reloadAndCallTabcontroller();
		   } else if(configDetails==null&&!isOnResumeConfigCheck){
	            // No config could be chosen. Without a cached one the only choice is RETRY, which
	            // restarts checkForUpdate; with a cached one the user can go on with it or quit.
	            if(localConfigDetails==null){
			        Log.d("ConfigUpdator-checkForUpdate", "Config is null");
			        if(!act.isFinishing())
					{
					    String errorString = appObj.getLocalizer().getObjectForKey("_STR_ALERT_ERROR_ALERT_TITLE_");
					    AlertDialog alert = new AlertDialog.Builder(ctx).create();
					    alert.setCanceledOnTouchOutside(false);
					    alert.setTitle(errorString);
                        alert.setMessage(appObj.getLocalizer().getObjectForKey("_STR_ALERT_UPDATE_FAILED_"));
                        // setButton without an index fills the positive button, so
                        // ConfigFileReadError sees BUTTON_POSITIVE and retries.
                        alert.setButton("RETRY", new ConfigFileReadError());
                        alert.show();
                    }
                }else{
		                Log.d("ConfigUpdator-checkForUpdate", "Config is null");
		                if (!act.isFinishing()) {
		                    String onAlertMessage = appObj.getLocalizer().getObjectForKey("_STR_APPLOAD_INTABLET_ALERT_OKBTN_");
		                    String cancelAlertMessage = appObj.getLocalizer().getObjectForKey("_STR_APPLOAD_INTABLET_ALERT_CANCELBTN_");

		                    AlertDialog alert = new AlertDialog.Builder(ctx).create();
		                    alert.setCanceledOnTouchOutside(false);
		                    alert.setMessage(appObj.getLocalizer().getObjectForKey("_STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_"));
		                    alert.setButton(onAlertMessage, new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                            try {
		                                // Reparses the cached text; the old config is only
		                                // applied, not written back, and no images are fetched for
		                                // it.
		                                configDetails = new JSONObject(localConfigDetails);
		                                appObj.setConfigDetails(configDetails);
		                                if (cuact != null)
		                                    cuact.reloadAndCallTabcontroller();
		                            } catch (Exception e) {
		                                e.printStackTrace();
		                            }
		                        }
		                    });
		                    alert.setButton2(cancelAlertMessage, new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                            Log.d("ConfigUpdator-checkForUpdate", "!!!!!!!! CANCEL PRESS !!!!!!!!!!!");
		                            // Cancel ends the process.
		                            System.exit(0);
		                        }
		                    });
		                    alert.show();
		                }
					}
	            }
    }
    
    /**
     * Returns false only when both texts parse and their version strings are equal; every other
     * case returns true, so callers also test configDetails. Example: cached version "3" and
     * fetched "4" gives true with the fetched object; both "3" gives false with the cached object.
     * When both texts are null, the last branch runs.
     */
    public boolean compareConfigurations()
    {
        boolean isNotEqual = true;
        
        if ((localConfigDetails != null) && (serverConfigDetails != null))
        {
            try
            {
                JSONObject localConfigObj = new JSONObject(localConfigDetails);
                JSONObject serverConfigObj = new JSONObject(serverConfigDetails);
                
                // getString throws when version is missing, which lands in the catch:
                // configDetails becomes null while the result stays true.
                String localVersion = localConfigObj.getString("version");
                String serverVersion = serverConfigObj.getString("version");
                Log.d("compareConfigurations","server version : " + serverVersion + "Local version : " + localVersion);

                if(localVersion.equals(serverVersion))
                {
                    isNotEqual = false;
                    configDetails = localConfigObj;
                    Date now = new Date();
                    
                    // A matching version counts as a finished check, so the current time is stored
                    // here.
                    appObj.putLastCheckTimeStamp(now.getTime(),true);
                    Log.d("compareConfigurations","server version == local version");
                }
                else
                {
                    configDetails = serverConfigObj;
                    Log.d("compareConfigurations","server version != local version");
                }
            }
            catch (Exception e)
            {
                Log.e("compareConfigurations", "Exception " + e.toString());
                configDetails = null;
            }
        }
        else if ((localConfigDetails == null) && (serverConfigDetails != null))
        {
            try
            {
                JSONObject serverConfigObj = new JSONObject(serverConfigDetails);
                configDetails = serverConfigObj;
            }
            catch (JSONException e)
            {
                Log.e("compareConfigurations", "Exception when converting server config to JSON " + e.toString());
                configDetails = null;
            }
        }
        else if (serverConfigDetails == null)
        {
            configDetails = null;
        }
        return isNotEqual;
    }

    /**
     * Must run on the UI thread with configDetails set, since it writes to the update message view
     * and starts a task. Icon URLs from tabs and from every localizedTabs entry are merged and
     * deduplicated, then fetched over HTTP or copied from assets, as chosen by one URL.
     */
    public void downloadAndCacheImages(){
    	TextView updateMessage = (TextView) act.findViewById(R.id.updatemessage);            
        updateMessage.setText(appObj.getLocalizer().getObjectForKey("_STR_APP_BEING_UPDATED_"));
        Log.d("ConfigUpdator - downloadAndCacheImages"," ");
        // Sized 60 for toArray below: with 60 or fewer URLs this array is filled and the rest stay
        // null, which both copy paths skip; with more, toArray returns a new array of exactly the
        // list's size.
        String[] urls = new String[60];
        
        String url = null;
        int urlCount =0;
        ArrayList<String> urlList = new ArrayList<String>();
        try {
			String devDensity = appObj.getDeviceDensity();			
			Log.d("ConfigUpdator - downloadAndCacheImages. The device density  : ", devDensity);
            
            // getJSONArray throws when tabs is missing, and the catch below reports that as a
            // failed update.
            JSONArray tabs = configDetails.getJSONArray("tabs");
            urlList.addAll(getImagesForTabArray(tabs, devDensity));
            Log.e("ConfigUpdator - DownloadAndCacheImages", "default locale images list : " + urlList.toString());
            
            if (configDetails.has("localizedTabs")) 
            {
            	JSONArray localizedTabs = configDetails.getJSONArray("localizedTabs");
            	if(localizedTabs != null && localizedTabs.length()>0) 
            	{
            		Log.e("ConfigUpdator - DownloadAndCacheImages","localized tabs present");
            		for(int i =0;i<localizedTabs.length();i++)
            		{
            			JSONObject localeObj = localizedTabs.getJSONObject(i);
            			Log.e("ConfigUpdator - DownloadAndCacheImages","localized obj at index  " + i + " :: " +localeObj);
            			JSONArray tabsLocale = localeObj.getJSONArray("tabs");
                        urlList.addAll(getImagesForTabArray(tabsLocale,devDensity));
                    }
            	}
            	else
            	{
            		Log.e("ConfigUpdator - DownloadAndCacheImages","localized tabs not present");
            	}
            } 
            else
            {
            	Log.e("ConfigUpdator - DownloadAndCacheImages","localized tabs not present");
            }
          
            //Remove duplicates in urlList.
            Log.e("ConfigUpdator - DownloadAndCacheImages","array list before duplicates removal : " +  urlList.size() + " ::" + urlList.toString());
            // Passing through a HashSet drops duplicates but also loses order, so the URL checked
            // below is not necessarily the first one in the config.
            HashSet<String> hs = new HashSet<String>();
            hs.addAll(urlList);
            urlList.clear();
            urlList.addAll(hs);
            Log.e("ConfigUpdator - DownloadAndCacheImages","array list after duplicates removal : " + urlList.size() + " ::" + urlList.toString());
            urls = urlList.toArray(urls);            
            urlCount = urlList.size();
            
        } catch (Exception e) {
            Log.e("Exception in DownLoadAndCacheImages : ",e.toString());			
            // Makes a successful task left from an earlier run count as failed, so
            // downLoadImagesComplete shows the failure alert instead of storing the config.
            if(downLoadImagesObj != null) downLoadImagesObj.result = false;
            downLoadImagesComplete(true,false);
            // the failure alert ends the step: the broken config is not stored
            return;
        }
        if(urlCount > 0) {
            url = urlList.get(0);
            // This one URL chooses the source for all of them: if it starts with http or https,
            // every URL is fetched over the network; otherwise every URL is read as an asset.
            if (url.startsWith("http://")||url.startsWith("https://"))
            {
                downLoadImagesObj = new DownloadImagesTask();
                downLoadImagesObj.execute(urls);
            }
            else
            {
                downloadImagesFromAssets(urls);
            }
        }
        else
        {
            Log.e("ConfigUpdator - DownloadAndCacheImages","Count of images to be downloaded : 0");
            // With no images, the config is stored at once with an empty image map, but only when
            // the activity is known; otherwise nothing is stored.
            if(cuact!=null)
            {
              downLoadImagesComplete(false,false);
            }
        }
    }    
    
    /**
     * Copies each named asset into a private file of the same name and maps the name to itself in
     * imageLocations. It runs synchronously on the caller's thread. On success it calls
     * downLoadImagesComplete(true,true), which stores the config without looking at
     * downLoadImagesObj.
     */
    public void downloadImagesFromAssets(String[] urls)
    {
        Log.d("Configupdator - downloadImagesFromAssets", "in downloadImagesFromAssets");
        AssetManager	assetManager = null;
        InputStream	inputStream	=	null;
        BufferedInputStream	bis	= 	null;
        FileOutputStream fos =null;
        String filename = null;
        
        imageLocations = new JSONObject();
        try
        {
            assetManager = ctx.getAssets();
            if(assetManager == null)
            {
                throw new Exception(" assetManager is null");
            }
            // Any failure leaves the loop and the outer catch. Later URLs are not copied, and
            // the failure is reported through downLoadImagesComplete.
            for(int i =0;i<urls.length;i++)
            {
                try
                {
                    if(urls[i] != null)
                    {
                        Log.d("Configupdator - downloadImagesFromAssets","url is : " + urls[i]);
                        filename = urls[i];
                        // Mapped before the copy is attempted, so a failing asset still has its
                        // entry when the outer catch runs.
                        imageLocations.put(urls[i], filename);
                        inputStream=assetManager.open(filename);
                        bis = new BufferedInputStream(inputStream);
                        // available() only sets the starting capacity; the buffer grows as bytes
                        // are appended one at a time.
                        ByteArrayBuffer	buffer	= new ByteArrayBuffer(bis.available());
                        int current	=	0;
                        while((current	=	bis.read())	!=	-1){
                            buffer.append((byte) current);
                        }
                        Log.d("Configupdator - downloadImagesFromAssets","In file name is : " + filename);
                        // The asset name is used as the private file name, and openFileOutput
                        // accepts only names without a path separator.
                        fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
                        fos.write(buffer.toByteArray());
                    }
                }
                finally
                {
                    // Streams are closed and set to null after every URL, so the next pass does
                    // not close the previous file's streams a second time.
                    try {
                        if(inputStream != null)
                        {   
                            inputStream.close();
                            inputStream= null;
                        }
                    } catch (Exception e) {
                        
                    }
                    try {
                    if(fos != null)
                    {   
                        fos.close();
                        fos= null;
                    }
                    } catch (Exception e) {
                        
                    }
                    try {
                    if(bis != null)
                    {   
                        bis.close();
                        bis= null;
                    }
                    } catch (Exception e) {
                        
                    }
                }
            }
            
            downLoadImagesComplete(true,true);
        }
        catch (Exception e)
        {
            Log.v("###", "Exception in downloadImagesFromAssets" + e.toString());
            downLoadImagesComplete(true,false);
        }
    }
    
    /**
     * Returns one URL for each icon set that has a match for the density, in tab order; sets
     * without a match add nothing. Each tab contributes icons and selectedIcons, splashIcons for
     * type 1, five scanTabInfo sets for the scan types, and the icons of each toggle entry. Any
     * parse error is rethrown unchecked, so the caller never gets a partial list.
     */
    public ArrayList<String> getImagesForTabArray(JSONArray tabs,String devDensity)
    {        
        JSONArray icon = null;
        JSONObject tab = null;
        ArrayList<String> urls = new ArrayList<String>();
        try
        {
        // A null array yields an empty list.
        if(tabs != null)
        {                
                for(int i=0; i<tabs.length(); i++)
                {
                    tab =  (JSONObject) tabs.get(i);
                    if(tab.has("icons")){
                        icon = tab.getJSONArray("icons");
                        String urlToAdd = extractTabIcons(devDensity,icon);
                        if (urlToAdd!= null) {
                        	Log.d("ConfigUpdator - getImagesForTabArray","urlToAdd != null");
                            urls.add(urlToAdd);
                        }
                    }
                    // The else below logs whenever selectedIcons is missing, even if icons was
                    // found.
                    if(tab.has("selectedIcons"))
                    {
                        icon = tab.getJSONArray("selectedIcons");                   
                        String urlToAdd = extractTabIcons(devDensity, icon);
                        if (urlToAdd!= null) {
                        	Log.d("ConfigUpdator - getImagesForTabArray","urlToAdd != null");
                            urls.add(urlToAdd);
                        }
                    }
                    else{
                        Log.d("ConfigUpdator - downLoadAndCacheImages", "No icons given for tab " + (i+1));                        
                    }

                    // type is read as a string and parsed, so a missing or non-numeric type aborts
                    // the whole list.
                    int tabTypeId = Integer.parseInt(tab.getString("type"));                        
                    if(tabTypeId == 1)
                    {
                        if(tab.has("splashIcons"))
                        {
                            Log.d("ConfigUpdator - downLoadAndCacheImages", "......SplashIcons given for tab " + (i+1));
                            icon = tab.getJSONArray("splashIcons");
                            String urlToAdd = extractTabIcons(devDensity,icon);
                            if (urlToAdd!= null) {
                                urls.add(urlToAdd);
                            } 

                        }
                        else
                        {
                            Log.d("ConfigUpdator - downLoadAndCacheImages", "......No splashIcons given for tab " + (i+1));
                        }
                    }

                    //Download the icons of scan tabs
                   if(tabTypeId==Constants._TAB_TYPE_SCANVIEWCONTROLLER_||tabTypeId==Constants._TAB_TYPE_BATCHSCANVIEWCONTROLLER_||tabTypeId==Constants._TAB_TYPE_SCANVIEWCONTROLLER_REDLASER_)
                    {
                        if(tab.has("scanTabInfo")){
                         JSONObject scanTabInfo =(JSONObject) tab.get("scanTabInfo");

                            if(scanTabInfo.has("logoIcons"))
                            {
                                icon = scanTabInfo.getJSONArray("logoIcons"); 
                                String urlToAdd = extractTabIcons(devDensity,icon);
                                if (urlToAdd!= null) {
                                    urls.add(urlToAdd);
                                } 
                            }
                            if(scanTabInfo.has("scanButtonIcons"))
                            {
                                JSONArray scanBtnIcons = scanTabInfo.getJSONArray("scanButtonIcons");
                                String urlToAdd = extractTabIcons(devDensity,scanBtnIcons);
                                if (urlToAdd!= null) {
                                    urls.add(urlToAdd);
                                }  
                            }
                            if(scanTabInfo.has("manualButtonIcons"))
                            {
                                JSONArray manualBtnIcons = scanTabInfo.getJSONArray("manualButtonIcons");
                                String urlToAdd = extractTabIcons(devDensity,manualBtnIcons);
                                if (urlToAdd!= null) {
                                    urls.add(urlToAdd);
                                }  
                            }
                            if(scanTabInfo.has("submitIcons"))
                            {
                                JSONArray submitBtnIcons = scanTabInfo.getJSONArray("submitIcons");
                                String urlToAdd = extractTabIcons(devDensity,submitBtnIcons);
                                if (urlToAdd!= null) {
                                    urls.add(urlToAdd);
                                } 
                            }
                            if(scanTabInfo.has("cancelIcons"))
                            {
                                JSONArray cancelBtnIcons = scanTabInfo.getJSONArray("cancelIcons");
                                String urlToAdd = extractTabIcons(devDensity,cancelBtnIcons);
                                if (urlToAdd!= null) {
                                    urls.add(urlToAdd);
                                } 
                            }

                        }
                    } 
                   //Download the icons of toggle tabs
                   if(tabTypeId==Constants._TAB_TYPE_TOGGLETABVIEWCONTROLLER_)
                   {
                       // A toggle tab without a toggle array, or a toggle entry without icons,
                       // throws and aborts the whole list.
                       JSONArray toggleTabArray= tab.getJSONArray("toggle");
                       for(int m=0;m<toggleTabArray.length();m++)
                       {
                           JSONObject toggleObject = toggleTabArray.getJSONObject(m);
                            JSONArray scaniconsarray =  toggleObject.getJSONArray("icons");  
                            String urlToAdd = extractTabIcons(devDensity,scaniconsarray); 
                            if (urlToAdd!= null) {
                                urls.add(urlToAdd);
                            }
                       }
                    }
                }
        }
        }catch(Exception e){
            Log.e("Exception in DownLoadAndCacheImages : ",e.toString());               
            // downloadAndCacheImages reports the failure once and stops there
            throw new RuntimeException(e);
        }
        return urls;
    } 
    
    /**
     * Downloads each non-null URL and saves the body under the last path segment of the URL.
     * imageLocations is filled on the background thread; AsyncTask makes those writes visible in
     * onPostExecute, where downLoadImagesComplete stores the map.
     */
    private class DownloadImagesTask extends AsyncTask<String, Integer, Boolean>
    {
        boolean result = false;
        public DownloadImagesTask()
        {
            // Starts a new map when the task is created, so entries from an earlier run are
            // dropped.
            imageLocations = new JSONObject();
            
        }
        @Override
        protected Boolean doInBackground(String... urlsArray)
        {
            try
            {
                Utilities.logCurrentMemory("ConfigUpdator.DownloadImagesTask.doInBackground");
                
                for (String urlString : urlsArray)
                {
                    if (urlString != null)
                    {
                        int indexOfSlash = -1;
                        String fileName = null;
                        FileOutputStream fos = null;
                        try
                        {
                                byte[] data = (byte[]) Utilities.dohttp(urlString, "Get", null, false, null, null, null,this).get("respdata");
                            if(data == null){
                                // One missing body aborts the remaining URLs and marks the task
                                // failed; files already written stay in place.
                                throw new Exception ("No data found");
                            }
                            indexOfSlash = urlString.lastIndexOf("/");
                            // Example: a URL ending in /img/tab_hdpi.png saves as tab_hdpi.png.
                            // Two URLs with the same last segment write the same file, and the
                            // later one wins.
                            fileName =urlString.substring(indexOfSlash + 1);
                            Log.d("doInBackGround" , "downloding file : " + fileName);
                            
                            imageLocations.put(urlString, fileName);
                            fos = ctx.openFileOutput(fileName,Context.MODE_PRIVATE);
                            fos.write(data);                
                        }
                        finally
                        {
                            if (fos != null)
                            {
                                try {
                                    fos.close();
                                }catch(Exception fose){                                    
                                }
                            }
                        }
                    }      
                    Utilities.logCurrentMemory("ConfigUpdator.DownloadImagesTask.doInBackground.@forend");
                }
                result = true;                
            }
            catch(Exception e){
                Log.e("DownloadImagesTask - doInBackGround", "Exception : " + e.toString());
              result = false;
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(Boolean result)
        {
            Log.d("DownloadImagesTask - onPostExecute" , "IsDownloadSuccess : " + result);
            // Passes false for the asset flag, so success here depends only on the result field
            // set above.
            downLoadImagesComplete(true,false); 
        }
    }

    /**
     * Returns the first entry of iconsArray that fits devDensity, else null. ldpi takes the first
     * entry whatever its name; each other density matches by substring on two markers, so mdpi
     * accepts medium or mdpi. An unknown density, an empty array or a null density gives null. The
     * first hit wins: for hdpi, icon_xhigh.png contains high and is chosen if it comes before
     * icon_high.png.
     */
    public String extractTabIcons(String devDensity,JSONArray iconsArray)
    {
    	String urlToRet = null;
    	String url = null;
    	Log.d("extractTabIcons ", "The extractTabIcons : devDensity is : " + devDensity);
    	try
        {
            for(int j=0; j<iconsArray.length(); j++)
            {
                // A non-string entry throws ClassCastException, which is caught below, and null is
                // returned.
                url = (String) iconsArray.get(j);
                
                if(devDensity.equals("ldpi"))
                {
                        urlToRet = url;
                        Log.d("extractTabIcons : low", "The icons : " + url);
                        break;
                }
                else if(devDensity.equals("mdpi"))
                {
                    if(url.indexOf("medium") != -1)
                    {
                            urlToRet = url;
                            Log.d("extractTabIcons : med", "The icons : " + url);
                            break;
                    }
                    if(url.indexOf("mdpi") != -1)
                    {
                            urlToRet = url;
                            Log.d("extractTabIcons : med", "The icons : " + url);
                            break;
                    }
                }
                else if(devDensity.equals("hdpi"))
                {
                    if(url.indexOf("high") != -1)
                    {
                            urlToRet = url;
                            Log.d("extractTabIcons : high", "The icons : " + url);
                            break;
                    }
                    if(url.indexOf("hdpi") != -1)
                    {
                            urlToRet = url;
                            Log.d("extractTabIcons : high", "The icons : " + url);
                            break;
                    }
                }
                else if(devDensity.equals("xhdpi"))
                {
                    if(url.indexOf("xhigh") != -1)
                    {
                            urlToRet = url;
                            Log.d("extractTabIcons : xhigh", "The icons : " + url);
                            break;
                    }
                    if(url.indexOf("xhdpi") != -1)
                    {
                            urlToRet = url;
                            Log.d("extractTabIcons : xhigh", "The icons : " + url);
                            break;
                    }
                }
                else if(devDensity.equals("xxhdpi"))
                {
                    if(url.indexOf("xxhigh") != -1)
                    {	
                            urlToRet = url;
                            Log.d("extractTabIcons : xxhigh", "...........The icons : " + url);
                            break;
                    }
                    if(url.indexOf("xxhdpi") != -1)
                    {
                            urlToRet = url;
                            Log.d("extractTabIcons : xxhigh", "...........The icons : " + url);
                            break;
                    }   
                }
		    	else if(devDensity.equals("xxxhdpi"))
	            {
	                if(url.indexOf("xxxhigh") != -1)
	                {	
	                        urlToRet = url;
	                        Log.d("extractTabIcons : xxhigh", "...........The icons : " + url);
	                        break;
	                }
	                if(url.indexOf("xxxhdpi") != -1)
	                {
	                        urlToRet = url;
	                        Log.d("extractTabIcons : xxhigh", "...........The icons : " + url);
	                        break;
	                }
	            }
            }
        }
        catch (JSONException e)
        {
                Log.e("ConfigUpdator - extractTabIcons",". JSONException " + e.toString());
                
        } catch (Exception e) {
            Log.e("ConfigUpdator - extractTabIcons",". JSONException " + e.toString());
        
        }
        return urlToRet;
    }    

    /**
     * Only logs when the positive button is pressed; it takes no other action.
     */
    public class ConfigFileReadErrorOnResume implements DialogInterface.OnClickListener
    {
        public void onClick(DialogInterface dialog, int which)
        {
            if (which == DialogInterface.BUTTON_POSITIVE)
            {
                Log.d("ConfigUpdator - ConfigFileReadErrorOnResume", "onclick - OK PRESS");
            }
        }
    }
    
    /**
     * Retry handler for a failed config fetch: restarts checkForUpdate, which reads the cache and
     * fetches the config again.
     */
    public class ConfigFileReadError implements DialogInterface.OnClickListener
    {
        public void onClick(DialogInterface dialog, int which)
        {
            if (which == DialogInterface.BUTTON_POSITIVE)
            {
                Log.d("ConfigUpdator - ConfigFileUpdateError", "onclick - RETRY PRESS");
                checkForUpdate();
            }
        }

    }

    /**
     * Retry handler for a failed image step: reruns downloadAndCacheImages with the same
     * configDetails, without fetching the config again.
     */
    public class ConfigFileUpdateError implements DialogInterface.OnClickListener
    {
        public void onClick(DialogInterface dialog, int which)
        {
            if (which == DialogInterface.BUTTON_POSITIVE)
            {
                Log.d("ConfigUpdator - ConfigUpdateError", "onclick - RETRY PRESS");
                downloadAndCacheImages();
            }
        }

    }
    
    /**
     * Counts as success when the HTTP task reports success, when images came from assets, or when
     * the config names no images. On success it stores the check time, stores serverConfigDetails
     * as appConfig along with imageMapper, writes the data store and reloads the activity. On
     * failure it shows a RETRY alert bound to ConfigFileUpdateError.
     */
    public void downLoadImagesComplete(boolean imagesPresentInConfig, boolean downloadImagesFromAsset)
    {
        try
        {
            Log.d("downLoadFilesComplete", "back from asynctask execution");
            
            if(((downLoadImagesObj != null) && downLoadImagesObj.result) || (downloadImagesFromAsset || !imagesPresentInConfig))
            {
                TextView updateMessage = (TextView) act.findViewById(R.id.updatemessage);            
                updateMessage.setText(appObj.getLocalizer().getObjectForKey("_STR_APP_UPDATE_COMPLETED_"));
                Date now = new Date();                
                appObj.putLastCheckTimeStamp(now.getTime(), false);
                // If the text does not parse, the catch below only logs: the completion message
                // and the check time are already set, but the data store is not written.
                appObj.getAppDataStore().put("appConfig", new JSONObject(serverConfigDetails));
                if(imageLocations!=null)
                    appObj.setImageMapper(imageLocations);
                
                // With no images, the mapper given to the app is replaced by an empty object,
                // while imageLocations is still what is stored under imageMapper.
                if (imagesPresentInConfig == false)
                {
                    appObj.setImageMapper(new JSONObject());
                }
                appObj.getAppDataStore().put("imageMapper", imageLocations);
                appObj.writeAppDataStoreToStore();

                if (cuact!=null){
                	cuact.reloadAndCallTabcontroller();
                }
                }
            else
            {
                if(!act.isFinishing())
                {
                    String errorString = appObj.getLocalizer().getObjectForKey("_STR_ALERT_ERROR_ALERT_TITLE_");
                    AlertDialog alert = new AlertDialog.Builder(ctx).create();
                    alert.setTitle(errorString);
                    alert.setMessage(appObj.getLocalizer().getObjectForKey("_STR_ALERT_UPDATE_FAILED_"));
                    alert.setButton("RETRY", new ConfigFileUpdateError());
                    alert.show();
                    alert.setCanceledOnTouchOutside(false);
                }
            }
        }
        catch (Exception e)
        {
            Log.e("ConfigUpdator-downLoadFilesComplete", "Exception - " + e.toString());
        }
    }

    public boolean isCheckUpgrade() {
        return checkUpgrade;
    }


    /**
     * downLoadServerConfigComplete reads this flag once per cycle, so it must be set before the
     * config fetch finishes.
     */
    public void setCheckUpgrade(boolean checkUpgrade) {
        this.checkUpgrade = checkUpgrade;
    }



/**
 * Reads a config from the APK assets at the given path, line by line. readLine drops line breaks,
 * so the lines are joined without them, which the JSON parser tolerates.
 */
private class LoadLocalConfigTask extends AsyncTask<String, Integer, Boolean>
{
    boolean result=false;
    String loadedConfig;

    @Override
    protected Boolean doInBackground(String... params)
    {
    	InputStream ins=null;
        try
        {   
        	// With no parameter, the task reports failure without opening anything.
        	if(params.length>0) {
        		String filename=params[0];
	        	AssetManager amgr= ctx.getResources().getAssets();
	        	ins=amgr.open(filename);
	        	// InputStreamReader uses the default charset, which is UTF-8 on Android.
	        	BufferedReader br = new BufferedReader(new InputStreamReader(ins));
	        	StringBuilder sb = new StringBuilder();
	        	while(true) {
	        		String rstr=br.readLine();
	        		if(rstr!=null) {
	        			sb.append(rstr);
	        		} else {
	        			break;
	        		}
	        	}
	        	loadedConfig=sb.toString();
	        	result=true;
	            	
	        }
        }
        catch (Exception e1)
        {
            result = false;
        }
        finally
        {
        	if(ins!=null) {
        		try {
        			ins.close();
        		}catch(Exception e) {
        		}
        	}
        }
        try {
        	// Waits 800 ms after every read, successful or not, before the result reaches
        	// onPostExecute.
        	Thread.sleep(800);
        }catch(Exception e) {
        	
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        Log.d("LoadLocalConfigTask - onPostExecute", "isloaded : " + result);
        // Shares its completion with the HTTP path; downLoadServerConfigComplete takes the text
        // from this task's loadedConfig.
        downLoadServerConfigComplete();
    }

}
}
