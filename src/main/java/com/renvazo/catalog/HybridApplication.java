/*
 * Holds process-wide state for a tabbed app whose tabs host web views, and acts as the service hub
 * those tabs call into. It merges three sources of settings: bundled XML settings, a persisted
 * JSON data store, and the "appConfig" object inside that store. getPropertyFromConfigOrSettings
 * lets the config override the bundled settings, so initializeApplicationSettings and
 * loadApplicationPreferences must run before the load*Settings methods and initializeLocalizer.
 * Scan results enter through the handleScannedData variants and are routed by result type to a
 * server post, a URL placeholder substitution or a JavaScript callback; they reach the user as tab
 * switches, web view loads or alert dialogs. The tab controller and web activities register an
 * id-to-index map, an index-to-Intent map and per-tab WebView and WebViewActivity maps here.
 * Location, file, catalog and analytics requests from web code are answered by loading javascript:
 * URLs into a tab's web view.
 */
package com.renvazo.catalog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ebay.redlasersdk.BarcodeResult;
import com.google.zxing.Result;
import com.readystatesoftware.viewbadger.BadgeView;
import com.renvazo.catalogupdator.CatalogUpdator;
import com.renvazo.catalogupdator.Utilities;
import com.renvazo.helper.Constants;
import com.renvazo.helper.HttpPostAndGetClass;
import com.renvazo.helper.Log;
import com.renvazo.helper.MyLocation;
import com.renvazo.helper.PListParser;
import com.renvazo.helper.UrlSchemeParser;
import com.renvazo.helper.XMLParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renvazo.pushnotification.PushNotification;

/**
 * Extends Application, so one instance lives for the whole process and every activity reads and
 * writes the same fields through it.
 */
public class HybridApplication extends Application 
{

	/**
	 * Bundled settings parsed from the raw applicationsettings resource;
	 * getPropertyFromConfigOrSettings falls back to these when the config object lacks a key.
	 */
	private XMLParser applicationSettings;
	private long lastUpdateTimeStamp;
	private int updateInterval;
	/**
	 * The "appConfig" object read from the data store, or the one passed to setConfigDetails; any
	 * key present here overrides the bundled setting of the same name.
	 */
	private JSONObject configDetails;
	/**
	 * Maps an icon URL string to a local image file name, which is later resolved against
	 * getFilePathPrefix by getDrawableImg and getDrawableBitmap.
	 */
	private JSONObject imageMapper;
	/**
	 * Tab id to tab index, read with getInt, so an unknown id throws JSONException and every
	 * caller relies on its own catch block.
	 */
	private JSONObject tabIdIndexMapper;
	/**
	 * Keys are tab indexes written as strings, e.g. "2", and values are Intent objects; this is
	 * why callers build the key as "" plus the index.
	 */
	private JSONObject tabIndexIntentMapper;
	private JSONObject toggleTabJSON;
	private String configSrcURL;
	private String deviceDensity;
	private int devWidth;
	private int devHeight;
	private boolean isSplashShown;
	private boolean isTabBarShown;
	private boolean isHtdocsDeployed;
	/**
	 * Tab indexes start at -1, which the rest of the class treats as "no such tab".
	 */
	private int scanTabId;
	private int shopTabId;
	private int storeTabId;
	private int backTabId;
	private String barcodeFormatStr;
	private UrlSchemeParser schemeParser;
	private Bitmap scannedImage;
	private boolean shouldPlayBeepOnScan;
	private boolean shouldTrackAnalytics;
	private Result scannedRawResult;
	private String currentLocale;
	private HybridAppTabController tabControllerActivity;
	private String applicationLanguageCode;
	private String applicationLanguage;
	private PListParser localizer;
	private JSONObject webViewObjects;
	private boolean shouldTrackUserLocation; 
	private boolean shouldTrackUserLocationOnStart; 
	private JSONObject userLocationJson;
	/**
	 * Holds the _ORIENTATION_ constants declared below, except that getOrientationConstant can
	 * also store ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR here.
	 */
	private int currentOrientation = _ORIENTATION_LANDSCAPE_;
	/**
	 * _ORIENTATION_NONE_ means the scanner follows currentOrientation; see getScanOrientation.
	 */
	private int scanOrientation = _ORIENTATION_NONE_;
	public static final int _ORIENTATION_LANDSCAPE_ = 0;
	public static final int _ORIENTATION_PORTRAIT_ = 1;
	public static final int _ORIENTATION_NONE_ = -1;
	/**
	 * Created lazily by addWebviewActivityObject, so it stays null until the first web activity
	 * registers.
	 */
	private JSONObject webViewActivityObjects;
	/**
	 * Holds ActivityInfo screen-orientation values once setSupportedOrientations has converted the
	 * config numbers.
	 */
	private int[] supportedOrientations;
	private String externalScanUrl;
	private boolean shouldLoadFromLocalPath;
	private String localPathZipName;
	/**
	 * In-memory copy of appdatastore.json. The put* methods change it, and
	 * writeAppDataStoreToStore or placeZipcodeInAppStore write the whole object back to disk.
	 */
	private JSONObject appDataStore;
	private String catalogUpdateUrl_site;
	private String catalogUpdateUrl_client;
	private String catalogInitialVersion_client;
	private String catalogInitialVersion_server;
	private String defaultCatalogName;
	private boolean onActivityResult = false;
	boolean isLoadedInTablet = false;
	private boolean sentUserLocationJson;
	/**
	 * Set by postDataAndGetResponse and processScannedDataForServerCall; if it is non-null at the
	 * end of the server-call flow, it is shown in an alert.
	 */
	private String scanErrorMessage;
	public TabHost mTabHost;
	private String scannedRawResultString;
	public PushNotification pushNotification;				
	
	private boolean isAppSettingDone = true;
	/**
	 * Writes into static fields, so the recorded state and activity id are shared process-wide and
	 * can be read without a reference to this instance.
	 */
	public void setApplnState(int appState, int activityID){
		curActivityID = activityID;
		curAppStateID = appState;		
	}
	/**
	 * Both stay at -1 until setApplnState is first called; the APP_STATE_* values below are the
	 * states callers pass in.
	 */
	public static int curAppStateID = -1;	
	public static int curActivityID = -1;	
	public static final int APP_STATE_RUNNING = 10001;
	public static final int APP_STATE_PAUSE = 10002;
	public static final int APP_STATE_STOP = 10003;
	public static final int APP_STATE_DESTROY = 10004;
	
		
	/**
	 * Keeps the PushNotification singleton in a public field; onCreate calls this once per
	 * process.
	 */
	public void initializePushNotification(){
		pushNotification = PushNotification.getInstance();
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		Log.d("HybridApplication-onCreate","################## ONCREATE ################");
		
		// Resets the tab ids to -1 before any tab is registered. updateBackViewController, for
		// example, returns early while the back tab id is still -1.
		this.isSplashShown = false;
		this.scanTabId=-1;
		this.shopTabId = -1;
		this.storeTabId = -1;
		this.scannedImage = null;
		this.setBackTabId(-1);

		// A parser is created up front so checkAndPerformActions and the external-link dialog can
		// use it before any scan has run.
		this.schemeParser = new UrlSchemeParser(this);
		
		// Created here, unlike webViewActivityObjects, so addWebviewObject can put into it without
		// a null check.
		this.webViewObjects = new JSONObject();
		
		//when oncreate is called, the app settings are not done yet
		setAppSettingDone(false);

		
		//initialize push notification sdk in oncreate method
		initializePushNotification();

	}
	
	/**
	 * Starts a location lookup only when tracking on start is enabled and the stored zipcode is
	 * missing, null or not exactly five characters. For example, "9021" triggers getZipCode and
	 * "90210" does not. appDataStore must already be loaded; while it is null, has() throws and
	 * the exception is printed.
	 */
	public void locateZipCode(){
		Log.e("HybridApplication-onCreate","..........this.shouldTrackUserLocationOnStart - true... making call........."+shouldTrackUserLocationOnStart);
		if(this.shouldTrackUserLocationOnStart){
			Log.e("HybridApplication-onCreate","..........this.shouldTrackUserLocationOnStart - true... making call.........");
			try {
				boolean loadZipcode = true;
				if(this.appDataStore.has("zipcode")){
					String zipcode = this.appDataStore.getString("zipcode");
					if(zipcode!=null){
						if(zipcode.length()!=5)
							loadZipcode = true;
						else
							loadZipcode = false;
					}
					else{
						loadZipcode = true;
					}
				}
				if(loadZipcode)
					getZipCode();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Must run before any getPropertyFromConfigOrSettings call. While applicationSettings is null,
	 * that lookup throws inside its own try and returns null for every key.
	 */
	public void initializeApplicationSettings(){
		
		Log.d("HybridApplication - initializeApplicationSettings","!!!!!!!!! initializeApplicationSettings !!!!!!!!!");
		this.applicationSettings = new XMLParser();
		Resources res = getResources();
		this.applicationSettings.setXmlFromInputStream(res.openRawResource(R.raw.applicationsettings_raw));
	}
	
	/**
	 * Reads appdatastore.json from the files directory. If the file cannot be read or parsed, the
	 * store becomes an empty JSONObject so later has() and put() calls still work. configDetails
	 * is left unchanged when the "appConfig" key is missing.
	 */
	public void loadApplicationPreferences(){
		
		try {
			this.appDataStore = new JSONObject(Utilities.readDataFromPersistentStore(this.getFilesDir().getPath(), "appdatastore.json"));
			try {
				configDetails = appDataStore.getJSONObject("appConfig");
				Log.d("HybridApplication-loadApplicationPreferences","!!!!!!!!!this.configdetails is set!!!!!!!!!");
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.appDataStore = new JSONObject();
		}
		
		try 
		{
			// The key spelling "LastUpateDate" must match the one written by
			// putLastCheckTimeStamp, or the timestamp reads back as 0.
			if(this.appDataStore.has("LastUpateDate"))
				this.lastUpdateTimeStamp = this.appDataStore.getLong("LastUpateDate");
			else
				this.lastUpdateTimeStamp = 0;
			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			this.lastUpdateTimeStamp = 0;
		}
		
		try 
		{
			if(this.appDataStore.has("isHtdocsDeployed"))
				this.isHtdocsDeployed = this.appDataStore.getBoolean("isHtdocsDeployed");
			else
				this.isHtdocsDeployed = false;
			
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			this.isHtdocsDeployed = false;
		}
		
		try 
		{
			// currentLocale stays null when the key is absent, so getCurrentLocale and
			// initializeLocalizer fall back to the localizer's language.
			if(this.appDataStore.has("CurrentLocale")){
				this.currentLocale = this.appDataStore.getString("CurrentLocale");
			}		
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Flags accept "1" or "true" in any letter case; any other non-null string, such as "yes" or
	 * "0", sets them false.
	 */
	public void loadTrackUserLocationSettings(){
		// Boolean.parseBoolean returns false for null, so a missing key clears this flag; the
		// block below then re-evaluates it so that "1" also counts as true.
		String shouldTrackUserLocation = (String)this.getPropertyFromConfigOrSettings("trackUserLocation");
		this.setShouldTrackUserLocation(Boolean.parseBoolean(shouldTrackUserLocation));
		Log.e("HybridApplication-loadApplicationSettings","....shouldTrackUserLocation ........... "+shouldTrackUserLocation);
		
		Object trackUserLocation = this.getPropertyFromConfigOrSettings("trackUserLocation");
		if(trackUserLocation!=null){
			String str = (String)trackUserLocation;
			if((str!=null && str.equals("1")) || str.equalsIgnoreCase("true")){
				this.setShouldTrackUserLocation(true);
			}
			else{
				this.setShouldTrackUserLocation(false);
			}
		}
		
		// A missing trackUserLocationOnStart key leaves the flag at its previous value, which is
		// false for a fresh instance.
		Object trackUserLocationOnStart = this.getPropertyFromConfigOrSettings("trackUserLocationOnStart");
		if(trackUserLocationOnStart!=null){
			String str = (String)trackUserLocationOnStart;
			if((str!=null && str.equals("1")) || str.equalsIgnoreCase("true")){
				this.setShouldTrackUserLocationOnStart(true);
			}
			else{
				this.setShouldTrackUserLocationOnStart(false);
			}
		}
	}
	
	/**
	 * Expects a JSON array of config orientation numbers. Any other type throws ClassCastException
	 * inside the try; it is logged, and supportedOrientations keeps its previous value, null if
	 * never set.
	 */
	public void loadOrientationSettings(){
		try{
			Object prop = this.getPropertyFromConfigOrSettings("supportedOrientations");
			if(prop!=null){
				JSONArray supportedOrientations = (JSONArray)prop;
				
				Log.e("HybridApplication-loadApplicationSettings","....supported orientations - json array -  "+supportedOrientations.toString());
				// Copies the values into an int[] so setSupportedOrientations can map each config
				// number to an ActivityInfo constant.
				int[] orArr = new int[supportedOrientations.length()];
				for(int i=0;i<supportedOrientations.length();i++){
					orArr[i] = supportedOrientations.getInt(i);
				}
				Log.e("HybridApplication-loadApplicationSettings","....supported orientations - int array "+orArr.toString());
				this.setSupportedOrientations(orArr);
			}
		}catch(Exception ex){
			Log.e("loadOrientationSettings",ex.toString());
		}
	}
	
	/**
	 * ConfigUpdateUrl comes from the string resources, not from the lookup chain. Every other
	 * value is cast to String, so a config holding a number or boolean for one of these keys
	 * throws ClassCastException into the outer catch.
	 */
	public void loadApplicationSettings(){
		
		try {
			this.configSrcURL =this.getResources().getText(R.string.ConfigUpdateUrl).toString();
		// A missing interval defaults to 1. A non-numeric one throws NumberFormatException into
		// the outer catch, and every setting after this point is then not read.
		String updateIntervalStr  = (String)this.getPropertyFromConfigOrSettings("configUpdateInterval");
		if(updateIntervalStr!=null)
			this.updateInterval = Integer.parseInt(updateIntervalStr);
		else
			this.updateInterval = 1;
		
		// May be null; initializeLocalizer then falls back to the "default" language code.
		String languagecodestr = (String)this.getPropertyFromConfigOrSettings("localizationCode");
		this.setApplicationLanguageCode(languagecodestr);
		Log.d("HybridApplication-loadApplicationSettings","....language code ........... "+languagecodestr);
		
		String lang = (String)this.getPropertyFromConfigOrSettings("localizationLanguage");
		this.setApplicationLanguage(lang);
		Log.d("HybridApplication-loadApplicationSettings","....language........... "+lang);
		
		// "1" or "true" in any letter case turns offline loading on; any other value, including a
		// missing key, turns it off.
		String shouldLoadLocalPath = (String)this.getPropertyFromConfigOrSettings("offlineApp");
		if(shouldLoadLocalPath!=null){
			if((shouldLoadLocalPath!=null && shouldLoadLocalPath.equals("1")) || shouldLoadLocalPath.equalsIgnoreCase("true")){
				this.setShouldLoadFromLocalPath(true);
			}
			else{
				this.setShouldLoadFromLocalPath(false);
			}
		}
		else{
			this.setShouldLoadFromLocalPath(false);
		}
		
		// Each of these values is set only when present, so a missing key keeps whatever value was
		// set before.
		try{
			Object localpathzipname = this.getPropertyFromConfigOrSettings("zipName");
			if(localpathzipname!=null)
				this.setLocalPathZipName((String)localpathzipname);
		
			Object catalogupdateurl_site = this.getPropertyFromConfigOrSettings("catalogServiceUrl");
			if(catalogupdateurl_site!=null)
				this.setCatalogUpdateUrl_site((String)catalogupdateurl_site);
			
			Object catalogUpdateUrl_client = this.getPropertyFromConfigOrSettings("clientVersionUrl");
			if(catalogUpdateUrl_client!=null)
				this.setCatalogUpdateUrl_client((String)catalogUpdateUrl_client);
			
			Object catalogInitialVersion_client = this.getPropertyFromConfigOrSettings("zipClientVersion");
			if(catalogInitialVersion_client!=null)
				this.setCatalogInitialVersion_client((String)catalogInitialVersion_client);
			
			Object catalogInitialVersion_server = this.getPropertyFromConfigOrSettings("zipCatalogVersion");
			if(catalogInitialVersion_server!=null)
				this.setCatalogInitialVersion_server((String)catalogInitialVersion_server);
			
			Object defaultCatalogName = this.getPropertyFromConfigOrSettings("defaultCatalogName");
			if(defaultCatalogName!=null)
				this.setDefaultCatalogName((String)defaultCatalogName);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		
		try{
			// Uses the same "1"/"true" rule; a missing key only logs and leaves the flag
			// unchanged.
			Object shouldPlayBeepOnScan = this.getPropertyFromConfigOrSettings("shouldPlayBeepOnScan");
			if(shouldPlayBeepOnScan!=null){
				String str = (String)shouldPlayBeepOnScan;
				Log.d("HybridApplication-loadApplicationSettings", "....play beep on scan........... str - "+str);
				if((str!=null && str.equals("1")) || str.equalsIgnoreCase("true")){
					Log.d("HybridApplication-loadApplicationSettings", "....play beep on scan........... TRUE");
					this.setShouldPlayBeepOnScan(true);
				}
				else{
					Log.d("HybridApplication-loadApplicationSettings", "....play beep on scan........... FALSE");
					this.setShouldPlayBeepOnScan(false);
				}
			}
			else{
				Log.d("HybridApplication-loadApplicationSettings", "....play beep on scan........... str - "+null);
			}
			
			// A missing analytics key leaves tracking at its previous value, false for a fresh
			// instance, which stops trackOnclickEvents and trackAppLaunch from sending anything.
			Object shouldTrackAnalytics = this.getPropertyFromConfigOrSettings("shouldTrackAnalytics");
			if(shouldTrackAnalytics!=null){
				String str = (String)shouldTrackAnalytics;
				if((str!=null && str.equals("1")) || str.equalsIgnoreCase("true")){
					this.setShouldTrackAnalytics(true);
				}
				else{
					this.setShouldTrackAnalytics(false);
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * Writes fixed defaults, timestamp 0 and interval 1, to the "ApplicationSettings"
	 * SharedPreferences file, which is a store separate from appdatastore.json.
	 */
	public void writeApplicationPreferences(){
		SharedPreferences settings = this.getSharedPreferences("ApplicationSettings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("LastUpateDate", 0);
		editor.putInt("configUpdateInterval", 1);
		// commit() writes synchronously on the calling thread and returns only after the write
		// finishes.
		editor.commit();
	}
	
	/**
	 * Returns the config value when the config has the key, otherwise the bundled setting. For
	 * example, config {"offlineApp":"1"} with a bundled "0" gives "1", and a key found only in the
	 * settings gives the settings value. Returns null when neither source has the key or when
	 * applicationSettings is not loaded yet.
	 */
	public Object getPropertyFromConfigOrSettings(String property){
		Object toRet = null;
		try 
		{
			Object propertyFromSettings = this.applicationSettings.getPropertyValue(property);
			Object o = null;
			
			if(this.configDetails!=null && this.configDetails.has(property))
				o = this.configDetails.get(property);
			
			// Picks o whenever it is non-null, and also when the settings value is null, in which
			// case both values are null.
			if(o!=null || propertyFromSettings==null)
				toRet = o;
			else
				toRet = propertyFromSettings;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return toRet;
	}
	
	/**
	 * Always updates memory. With writeToPersistence false, the timestamp reaches disk only at the
	 * next writeAppDataStoreToStore call.
	 */
	public void putLastCheckTimeStamp(long timeStamp, boolean writeToPersistence)
	{
		try {
			this.lastUpdateTimeStamp = timeStamp;
			this.appDataStore.put("LastUpateDate", timeStamp);
			if(writeToPersistence)
				writeAppDataStoreToStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Writes the change to disk immediately, so loadApplicationPreferences restores this locale on
	 * the next start.
	 */
	public void putCurrentLocale(String locale){
		try {
			this.currentLocale = locale;
			this.appDataStore.put("CurrentLocale", locale);
			writeAppDataStoreToStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void putIsHtdocsDeployed(boolean deployed){
		try {
			this.isHtdocsDeployed = deployed;
			this.appDataStore.put("isHtdocsDeployed", deployed);
			writeAppDataStoreToStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes the folder, the file name and the store's JSON text to an AsyncTask as three strings.
	 * The JSON is taken at call time, so changes made after this call are not included in that
	 * write.
	 */
	public void writeAppDataStoreToStore(){
		Utilities.WriteToStoreTask wsTask = new Utilities.WriteToStoreTask();
		String appDir  = this.getFilesDir().getPath();
		String[] list = new String[3];
		list[0] = appDir;
		list[1] = "appdatastore.json";
		list[2] = this.appDataStore.toString();
		wsTask.execute(list);
	}
	
	public int getUpdateTimeInterval()
	{
		return this.updateInterval;
	}
	
	public long getLastCheckTimeStamp()
	{
		return this.lastUpdateTimeStamp;
	}
	
	public void setDeviceDensity(String density)
	{
		this.deviceDensity = density;
	}
	
	public String getDeviceDensity()
	{
		return this.deviceDensity;
	}
	
	public void setConfigSrcURL(String url)
	{
		this.configSrcURL = url;
	}
	
	public String getConfigSrcURL()
	{
		return this.configSrcURL;
	}
	
	public void setSplashScreenShown(boolean setFlag)
	{
		this.isSplashShown = setFlag;
	}
	
	public boolean isSplashScreenShown()
	{
		return this.isSplashShown;
	}
	
	public void setDeviceDimension(int width,int height){
		this.devWidth = width;
		this.devHeight = height;
	}
	
	public XMLParser getApplicationSettings(){
		return this.applicationSettings;
	}
	
	public void setApplicationSettings(XMLParser applicationSettings){
		this.applicationSettings = applicationSettings;
	}
	
	public int getDeviceWidth(){
		return this.devWidth; 
	}
	
	public int getDeviceHeight(){
		return this.devHeight;
	}
	
	public void setConfigDetails(JSONObject config){
		Log.d("setConfigDetails", "config" + config);
		this.configDetails = config;
		Log.d("HybridApplication - setConfigDetails", "setConfigDetails - this.configDetails  are :"+this.configDetails);
	}
	
	/**
	 * Returns the mapped file name for the first URL in iconsArray that imageMapper contains. For
	 * example, with two URLs of which only the second is mapped, it returns the second one's file
	 * name. Returns null when the mapper is unset or when no URL matches.
	 */
	public String getImageNameFromJSONArray(JSONArray iconsArray) throws JSONException{
		String imageNameLocal = null;
		Log.d("getImageNameFromJSONArray", "getImageNameFromJSONArray");
		if (getImageMapper() != null) {

			// get the image name of the first icon url found in the mapper json
			for(int j = 0 ; j < iconsArray.length() ; j++){
				String imageUrl = iconsArray.getString(j);
				
				if (this.imageMapper.has(imageUrl)) {
						
						imageNameLocal = this.imageMapper.getString(imageUrl);
						return imageNameLocal;
				}
			}
			
		}

		else {

			return imageNameLocal;

		}

		return imageNameLocal;
	
	}	
	
	public JSONObject getConfigDetails(){
		Log.d("HybridApplication - setConfigDetails", "getConfigDetails - this.configDetails  are :"+this.configDetails);
		return this.configDetails;
	}
	
	public void setImageMapper(JSONObject imageMap){
		this.imageMapper = imageMap;
	}
	
	public JSONObject getImageMapper(){
		return this.imageMapper;
	}
	
	public void setTabIdIndexMapper(JSONObject idIndexMap){
		this.tabIdIndexMapper = idIndexMap;
	}
	
	public JSONObject getTabIdIndexMapper(){
		return this.tabIdIndexMapper;
	}
	
	public void setTabIndexIntentMapper(JSONObject indexIntentMap){
		this.tabIndexIntentMapper = indexIntentMap;
	}
	
	public JSONObject getTabIndexIntentMapper(){
		return this.tabIndexIntentMapper;
	}
	
	/**
	 * Settings.Secure.ANDROID_ID; sent as "udid" in scan requests built by
	 * getConstructedJSONFromData.
	 */
	public String getDeviceUniqueId(){
		return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * The JVM os.version property, which on Android reports the Linux kernel version rather than
	 * the Android release; sent as "osversion".
	 */
	public String getDeviceOSVersion(){
		
		//get the version of device
		String version = System.getProperty("os.version");
		return version;
		
	}
	
	// OS Name
	public String getDeviceOSName(){
		
		// The JVM os.name property; sent as "platform" in scan requests.
		String osName = System.getProperty("os.name");
		return osName;
		
	}

	// Get the OS platform id.
	public String getDeviceOSId(){
		
		// CODENAME is the development codename, "REL" on release builds, not an SDK level;
		// getAndroidSdkVersion gives the numeric level. Sent as "platformid".
		return Build.VERSION.CODENAME;
		

	}
	
	// get the barcode format
	
	public void setBarcodeFormat(String barcodeFormat){
		
		this.barcodeFormatStr = barcodeFormat;
		
	}
	
	public String getBarcodeFormat(){
		
		return this.barcodeFormatStr;
		
	}
	
	/**
	 * The absolute internal files directory; icon file names and appdatastore.json are resolved
	 * against it.
	 */
	public String getFilePathPrefix(){
		
		return this.getFilesDir().toString();		
	}
	
	public void setScanTabId(int index){
		this.scanTabId = index;
		
	}
	
	public void setStoreTabId(int index){
		this.storeTabId = index;
		
	}
	
	public int getScanTabId(){
		
		return this.scanTabId;
	}
	
	public int getStoreTabId(){
		
		return this.storeTabId;
	}
	
	public int getBackTabId() {
		return backTabId;
	}

	public void setBackTabId(int backTabId) {
		this.backTabId = backTabId;
	}
	


	public String getDomainName(String urlStr){
		String domain = "";
		try {
			URL url = new URL(urlStr);
			domain = url.getHost();
			
		} catch (Exception e) {
			Log.e(" Exception in getting Domain name ", e.toString());
		}
		return domain;
	}
	
	public void setShopTabId(int index){
		this.shopTabId = index;		
	}
	
	
	public int getShopTabId(){
		return this.shopTabId;
	}
	
	public void setTabHost(TabHost tabHost){
		this.mTabHost=tabHost;
	}
	
	public TabHost getTabHost(){
		return this.mTabHost;
	}

	public boolean isTabBarShown() {
		return isTabBarShown;
	}

	public void setTabBarShown(boolean isTabBarShown) {
		this.isTabBarShown = isTabBarShown;
	}
	
	public boolean isLoadedInTablet(){
		return this.isLoadedInTablet;
	}
	public void setLoadedInTablet(boolean isLoadedInTab){
		this.isLoadedInTablet = isLoadedInTab;
	}
	
	/**
	 * Reads the "chalkTalkShowned" flag. Returns false when the store is null, the key is missing
	 * or the value is not a boolean.
	 */
	public boolean isChalkTalkShown()
	{
		boolean isShowned = false;
		if(getAppDataStore() != null && getAppDataStore().has("chalkTalkShowned"))
		{
			try
			{
				isShowned = getAppDataStore().getBoolean("chalkTalkShowned");
			}
			catch(Exception e)
			{
				Log.e("isChalkTalkEnabled ", " " + e.toString());
			}
		}
		
		return isShowned;
	}
	
	/**
	 * Sets the flag in memory only; it reaches appdatastore.json only when a later call writes the
	 * whole store.
	 */
	public void setChalkTalkShown()
	{
		try
		{
			if(getAppDataStore() != null)
				getAppDataStore().put("chalkTalkShowned", true);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing for a negative index or when the tab bar is not shown. Otherwise it moves the
	 * TabHost and tells the controller activity the new index, so both agree on the current tab.
	 */
	@SuppressLint("NewApi")
	public void switchTabFor(int tabIndex)
	{
		try
		{
			if(tabIndex >=0 && this.isTabBarShown())
			{
				Log.e("HybridApplication-switchTabFor", "it is a tablet device and has tab bar - so normal switch");
				this.mTabHost.setCurrentTab(tabIndex);
				this.getTabControllerActivity().setCurrentTabIndex(tabIndex);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Holds a sub-URL for a tab whose WebViewActivity has not registered yet; it is public so
	 * other classes can read it.
	 */
	public String suburl = null;
	/**
	 * Opens the tab with id tabid, optionally at url. With a url: if the tab is already current,
	 * its activity receives the url directly; otherwise the url is added as the "SUB_URL" extra on
	 * that tab's stored Intent before switching. Without a url it only switches.
	 */
	public void switchTabFor(String tabid,String url)
	{
		try
		{
		  Log.e("HybridApplication-switchTabFor", "switchTabFor - int tabIndex,String url ");
	      JSONObject tabindexmapper = this.getTabIdIndexMapper();
	      int tabidx = tabindexmapper.getInt(tabid);
		  if(url!=null)
		  {
			  // When no activity is registered for the tab yet, the url is also kept in suburl.
			  if(this.getWebviewObjectFromTabId(tabid)==null)
				  this.suburl = url;
			  
			  if(this.getTabHost().getCurrentTab() == tabidx)
			  {
				  WebViewActivity wva = this.getWebviewObjectFromTabId(tabid);
				  wva.setSubUrl(url);
			  }
			  else
			  {
				  // The intent map is keyed by the index as a string, e.g. "3".
				  Intent intent = (Intent)this.getTabIndexIntentMapper().get(""+tabidx);
				  intent.putExtra("SUB_URL", url);
				  switchTabFor(tabidx);
			  }
		   }
		   else
		   {
			   switchTabFor(tabidx);
		   }
		}
		catch(Exception ex)
		{
			Log.e("HybridApplication-switchTabFor", "Exception "+ex.toString());
		}
	   
	}
	
	/**
	 * Inflates the scan intro layout into a focusable 300 by 470 pixel popup centred over the
	 * controller's tabBarLayout view. The tab controller must be set; otherwise the lookup throws
	 * and the exception is printed.
	 */
	public void initiatePopupWindow()
	{  
		
		try {
			Log.v("###", "###in initiatePopupWindow");
			   
	        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);  
	        

	        View popupLayout = inflater.inflate(R.layout.scan_intro,null);  
	        final PopupWindow pw = new PopupWindow(popupLayout, 300, 470, true);  

	        pw.showAtLocation((View) this.getTabControllerActivity().findViewById(R.id.tabBarLayout), Gravity.CENTER, 0, 0);
	        
	        // The layout contains two toolbars; the popup shows the scan-popup one and hides the
	        // regular one.
	        RelativeLayout scanpopuplayout = (RelativeLayout)popupLayout.findViewById(R.id.scanpopup_toolbar);
	        scanpopuplayout.setVisibility(View.VISIBLE);
	        
	        RelativeLayout toolbarlayout = (RelativeLayout)popupLayout.findViewById(R.id.toolbar);
	        toolbarlayout.setVisibility(View.GONE);
	        
	        ImageButton cancelButton = (ImageButton) popupLayout.findViewById(R.id.scanpopup_cancel);
	        cancelButton.setOnClickListener(new View.OnClickListener() 
	        {
				public void onClick(View v) 
				{
					if(pw!=null){
						Log.v("###", "###pw is not null");
				        pw.dismiss();  
					}
				}
			});  
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}

		
	/**
	 * Reuses the scan tab's stored Intent, adds a dialog theme to its "viewDetails" bundle and
	 * starts it from the tab controller. With scanTabId at -1, no intent is found and the
	 * exception is printed.
	 */
	public void startScanActivityAsIntent()
	{
		try
		{
			Intent scanIntent = (Intent)this.tabIndexIntentMapper.get(""+this.scanTabId);
			Bundle viewDetails = scanIntent.getExtras().getBundle("viewDetails");
			viewDetails.putInt("themeType",Constants._SCAN_INTROACTIVITY_THEME_DIALOG);
			// The modified bundle is put back so the intent carries the theme value when started.
			scanIntent.putExtra("viewDetails",viewDetails);
	        this.getTabControllerActivity().startActivity(scanIntent);	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	
	}
	
	public boolean checkIfCameraPresent()
	{
		
		// Checks the system feature for a camera through PackageManager.
		return this.getPackageManager().hasSystemFeature("android.hardware.camera");
	   
	}
	
	public void setScannedImage(Bitmap scannedImage){
		this.scannedImage = scannedImage;
	}
	
	public Bitmap getScannedImage(){
		return this.scannedImage;
	}
	
	public int getAndroidSdkVersion()
	{
		int version = Build.VERSION.SDK_INT;
	    return version;
	}
	

	/*
	Name				: getDrawableImg()
	Description			: This function returns drawable from the local file
						  system. 
	Parameters			: String
	Return Type			: BitmapDrawable
	
	*/
	
	public BitmapDrawable getDrawableImg(final String url){
		
		InputStream is = null;
		String filePathPrefix = this.getFilePathPrefix();
		Log.d("ScanIntroActivity-getDrawableImg", "getDrawableImg  :"+"filePathPrefix"+filePathPrefix+" and url is :"+url);
		try{
			File localFilePath = new File(filePathPrefix,url);
			
			// Decoding scales from the 160 dpi baseline to the screen density. For example, a file
			// 100 pixels wide on a 320 dpi screen decodes to 200 pixels wide.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inScaled = true;
			opt.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			opt.inTargetDensity = this.getResources().getDisplayMetrics().densityDpi; 
			
			// On Motorola devices with API 21-22 and a target density of 320, decode without rescaling.
			if(Build.MANUFACTURER.equalsIgnoreCase("motorola") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				// Setting inDensity equal to inTargetDensity makes the scale factor 1, so on these
				// devices the image keeps its file pixel size.
				if(opt.inTargetDensity == DisplayMetrics.DENSITY_XHIGH){
					opt.inDensity = opt.inTargetDensity;
				}
			}
			
			// A missing file throws FileNotFoundException, caught below, and the caller gets null.
			InputStream inStream = new FileInputStream(localFilePath);
            is = new BufferedInputStream(inStream);

			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
							
			BitmapDrawable drawable	 = new BitmapDrawable(bitmap);
			return drawable; 	 
		}
		catch(Exception ex){
			Log.d("ScanIntroActivity-getDrawableImg", "Exception  :"+ex.toString());
			return null; 
		}
		finally{
			// Closing the buffered stream also closes the FileInputStream it wraps.
			if(is != null){
				try{
					is.close();
				}
				catch(Exception ex){
					
				}
			}
		}
		
	}
	
	/**
	 * Resolves the path the same way as getDrawableImg but decodes without density options, so the
	 * bitmap keeps the file's pixel size. Returns null when the file is missing.
	 */
	public Bitmap getDrawableBitmap(final String url){
		InputStream is = null;
		String filePathPrefix = this.getFilePathPrefix();

		try{
			Bitmap bitmap;
			File localFilePath = new File(filePathPrefix,url);
			InputStream inStream = new FileInputStream(localFilePath);
            is = new BufferedInputStream(inStream);
			bitmap	 = BitmapFactory.decodeStream(is);
					
			return bitmap; 	 
		}
		catch(Exception ex){
			Log.d("ScanIntroActivity-getDrawableBitmap", "Exception  :"+ex.toString());
			return null; 
		}
		finally{
			if(is != null){
				try{
					is.close();
				}
				catch(Exception ex){
				}
			}
		}
		
	}
	
	
	// Build the request JSON for the decoded barcode
	public JSONObject getConstructedJSONFromData(Result rawResult,String rawResultString)
	{	
		// Builds
		// {"udid","platform","platformid","osversion","barcode":{"type","typename","data"}}. A
		// Result takes priority over rawResultString, and when both are null "barcode" is an empty
		// object. Returns null if any step throws.
		JSONObject jsonData = new JSONObject();
		try
		{	
			jsonData.put("udid", this.getDeviceUniqueId());
			jsonData.put("platform", this.getDeviceOSName());
			jsonData.put("platformid", this.getDeviceOSId());
			jsonData.put("osversion", this.getDeviceOSVersion());
			
			JSONObject barcodeData = new JSONObject();
			
			if(rawResult!=null)
			{
				barcodeData.put("type", rawResult.getBarcodeFormat().toString());
				// typename is always sent as an empty string.
				barcodeData.put("typename", "");
				barcodeData.put("data", rawResult.getText());
			}
			else if(rawResultString!=null){
				// Plain string results carry no barcode format, so type is sent empty.
				barcodeData.put("type", "");
				barcodeData.put("typename", "");
				barcodeData.put("data", rawResultString);
			}
			jsonData.put("barcode", barcodeData);
		} 
		catch (JSONException e) 
		{
			Log.e("ScanActivity - getConstructJSONFromData", "JSONException : " + e.toString());
			jsonData = null;
		}
		catch (Exception ex)
		{
			Log.e("ScanActivity - getConstructJSONFromData", "Exception : " + ex.toString());
			jsonData = null;
		}
		return jsonData;
	}

	/**
	 * Entry point for decoder Result objects; routes by scanResultType. Server calls from this
	 * overload pass shouldDestroy true, while the string overload passes false; both flags go on
	 * to checkAndPerformActions. Unknown result types do nothing.
	 */
	public void handleScannedData(Result rawResult, Bitmap barcode, int scanResultType, JSONObject scanTabJSONObject,Activity activity) {

		try {
			
			Log.d("Hybridapplication - handleScannedData", "!!!! handlescanneddata !!!!!!");
			Boolean shouldDestroy = true;
			JSONObject jsonData;
			if (scanResultType == Constants._SCAN_RESULT_TYPE_SERVER_CALL_) {

				jsonData = getConstructedJSONFromData(rawResult,null);
				String scannerURL = scanTabJSONObject.getString("url");
				processScannedDataForServerCall(scanResultType, jsonData,
						scannerURL, activity,shouldDestroy);
			} else if (scanResultType == Constants._SCAN_RESULT_TYPE_PLACEHOLDER_REPLACE_) {
				// The placeholder path uses only the decoded text; the JavaScript path also passes
				// the format name.
				processScannedDataForPlaceHolder(rawResult.getText(),
						scanTabJSONObject);
			} else if (scanResultType == Constants._SCAN_RESULT_TYPE_JSFUNCTION_CALL_) {

				Log.d("Hybridapplication - handleScannedData", "!!!! calling  processScannedDataForJSFunction()!!!!!!");
				processScannedDataForJSFunction(rawResult.getText(), rawResult
						.getBarcodeFormat().toString(), scanTabJSONObject,activity);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	/**
	 * Same routing as the Result overload, but for text that is already decoded. JavaScript
	 * callbacks receive a null barcodeFormat, and org.json's put removes a key whose value is
	 * null, so the callback JSON has no barcodeFormat field.
	 */
	public void handleScannedData(String rawResultString, int scanResultType, JSONObject scanTabJSONObject,Activity activity)
	{
		
		Boolean shouldDestroy = false;
		try 
		{
			JSONObject jsonData;

			// 0: send the scanned data to the server
			if (scanResultType == Constants._SCAN_RESULT_TYPE_SERVER_CALL_)
			{
				jsonData = getConstructedJSONFromData(null,rawResultString);
				String scannerURL = scanTabJSONObject.getString("url");
				processScannedDataForServerCall(scanResultType, jsonData,scannerURL, activity,shouldDestroy);
			}
			// if place holder then update the web with particular place holder 
			else if(scanResultType == Constants._SCAN_RESULT_TYPE_PLACEHOLDER_REPLACE_)
			{
				processScannedDataForPlaceHolder(rawResultString,scanTabJSONObject);
			}
			else if (scanResultType == Constants._SCAN_RESULT_TYPE_JSFUNCTION_CALL_) 
			{
				processScannedDataForJSFunction(rawResultString,null,scanTabJSONObject,activity);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Posts the scan JSON to scannerURL, acts on the reply and always returns null. A reply with
	 * code "0", message "Success" (any case) and a url in the app's own scheme runs the parsed
	 * action. A non-zero code shows the server's message, or a generic one if there is none. Any
	 * other reply or failure ends in an error alert.
	 */
	public String processScannedDataForServerCall(int scanResultType, JSONObject jsonData, String scannerURL, Activity activity,Boolean shouldDestroy)
	{
		// Reset first because postDataAndGetResponse may set it. The network-failure text set
		// there survives the null check in the no-response branch below.
		scanErrorMessage = null;
		String foundURL = null;
		
		if(jsonData!=null)
		{
			try
			{	
				JSONObject responseJSON = postDataAndGetResponse(jsonData, scannerURL);
				
				if(responseJSON!=null)
				{
					String responseCode;
					String responseMessage = null;
					// A missing responseCode is treated as "-1", which counts as failure.
					if(responseJSON.has("responseCode"))
						responseCode = responseJSON.getString("responseCode");
					else
						responseCode = "-1";
						
					if(responseJSON.has("responseMessage"))
						responseMessage = responseJSON.getString("responseMessage");
					
					// For example, {"responseCode":"0","responseMessage":"success","url":...}
					// takes the url. Code "0" with any other message matches none of these
					// branches and ends in the cannot-process alert further down.
					if(responseCode.equals("0") && responseJSON.has("responseMessage") && responseMessage.equalsIgnoreCase("Success"))
					{
						foundURL = responseJSON.getString("url");
					}		
					else if(!responseCode.equals("0") && responseJSON.has("responseMessage"))
					{
						scanErrorMessage = responseMessage;
					}
					else if(!responseCode.equals("0") && !responseJSON.has("responseMessage"))
					{
						scanErrorMessage = localizer.getObjectForKey("_STR_ALERT_SCAN_CANNOT_PROCESS_");
					}
				}
				else
				{
					if(scanErrorMessage == null)
						scanErrorMessage = localizer.getObjectForKey("_STR_ALERT_SCAN_CANNOT_PROCESS_");
				}
			} 
			catch (Exception e) 
			{
				Log.e("Exception in handleDecode", e.toString());
				scanErrorMessage = localizer.getObjectForKey("_STR_ALERT_SCAN_UNEXPECTED_ERROR_");
			}
		
		}
		
		if(scanErrorMessage == null && foundURL != null)
		{	
			// Only URLs using the app's own scheme prefix are accepted; any other URL, including
			// http, ends in the unexpected-error alert.
			if(foundURL.startsWith("renvazo://"))
			{
				// A fresh parser replaces the field, so later checkAndPerformActions calls and the
				// external-link dialog use this instance.
				schemeParser = new UrlSchemeParser(this);
				JSONObject argumentsJson = schemeParser.parseURLScheme(foundURL);

				if(argumentsJson != null)
					 checkAndPerformActions(argumentsJson, activity,true,shouldDestroy);
				else
					scanErrorMessage = localizer.getObjectForKey("_STR_ALERT_SCAN_UNEXPECTED_ERROR_");
			}
			else
			{
				scanErrorMessage = localizer.getObjectForKey("_STR_ALERT_SCAN_UNEXPECTED_ERROR_");
			}
		}
		else if(scanErrorMessage == null && foundURL == null)
		{
			scanErrorMessage = localizer.getObjectForKey("_STR_ALERT_SCAN_CANNOT_PROCESS_");
		}
		
		if(scanErrorMessage != null)
		{
			showAlertDialog(scanErrorMessage, activity);
		}
		
		return null;
	}

	
	/**
	 * Blocking HTTP POST that sends the JSON as the request body, with 5-second connect and read
	 * timeouts; Android refuses network calls on the main thread. Returns the parsed object, or
	 * null after setting scanErrorMessage. An unparsable body sets the cannot-process text; any
	 * other exception sets the network-failure text.
	 */
	public JSONObject postDataAndGetResponse(JSONObject dataToSend, String scannerURL) 
	{
		String responseStr = "";
		JSONObject resultObj = null;
		
		InputStream content = null;
		InputStreamReader in = null;
		BufferedReader br = null;
		
		try
		{
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
		    
		    HttpClient client = new DefaultHttpClient(httpParams);
		    HttpPost request = new HttpPost(scannerURL);
		    // Only the Accept header is set; the body is sent as a plain StringEntity.
		    request.setHeader("Accept","application/json");
		    
		    StringEntity se = new StringEntity(dataToSend.toString());
		    request.setEntity(se);
		    HttpResponse response = client.execute(request);
		    
		    if(response!=null)
		    {
			    content = response.getEntity().getContent();
				in = new InputStreamReader(content);
				br = new BufferedReader(in);
			      
			    String tempString;
			    // Lines are joined without newline separators; JSON text does not depend on them.
			    while ((tempString = br.readLine()) != null) 
			    {
			    	responseStr += tempString;
			    }
		    }
		
			if(responseStr!=null)
			{
				// An empty body makes the JSONObject constructor throw JSONException, which is
				// handled as cannot-process.
				resultObj = new JSONObject(responseStr);
			}
			Log.d("HybridApplication-postAndGet","Result"+ resultObj.toString());
		}
		catch(JSONException e)
		{
		   Log.d("HybridApplication - postAndGet", "JSONException : "+ e.toString());
		   scanErrorMessage = localizer.getObjectForKey("_STR_ALERT_SCAN_CANNOT_PROCESS_");
		}
		catch (Exception e) 
		{
			Log.d("HybridApplication - postAndGet", "Exception : "+ e.toString());
			scanErrorMessage = localizer.getObjectForKey("_STR_ALERT_SCAN_NETWORK_FAILURE_");
		}
		finally
		{
			if (content!=null)
			{
				try
				{
					content.close();
				}
				catch (IOException e) 
				{
				}	
			}
			if(in!=null)
			{
				try
				{
					in.close();
				}
				catch (IOException e) 
				{
				}
			}
			if(br!=null)
			{
				try
				{
					br.close();
				}
				catch (IOException e) 
				{
				}
			}
		}
		
		return resultObj;
	}
	
	
	/**
	 * Dispatches an action parsed from an app-scheme URL. Only the action "doAction" is accepted.
	 * "actiontype" is read as a string, parsed to an int and mapped to a UrlSchemeParser call. A
	 * missing key, a non-numeric type or an unknown type shows the invalid-response alert.
	 */
	public void checkAndPerformActions(JSONObject argumentsJson, Activity activity,Boolean shouldShowAlert,Boolean shouldDestroy)
	{
		String action;
		int actionType;
		try 
		{
			action = argumentsJson.getString("action");
		} 
		catch (JSONException e) 
		{
			Log.d("HybridApplication - CheckAndPerformActions", "Exception reading JSONObject : "+ e.toString());
			showAlertDialog(localizer.getObjectForKey("_STR_ALERT_SCAN_INVALID_RESPONSE_"), activity);
			return;
		}

		if(action.equals("doAction"))
		{
			try 
			{
				actionType = Integer.parseInt(argumentsJson.getString("actiontype"));		
				// One ACTION_VIEW intent is created up front and handed to the parser methods that
				// launch other apps.
				Intent intent = new Intent(Intent.ACTION_VIEW);

				switch(actionType)
				{
					case Constants._ACTIONTYPE_LOAD_IN_WEBVIEW_: // open in web view
						schemeParser.openInWebView(argumentsJson,activity,shouldShowAlert,shouldDestroy);
						break;
					case Constants._ACTIONTYPE_LOAD_IN_BROWSER_: // open in android browser
						schemeParser.openInAndroidBrowser(argumentsJson,intent,activity,shouldShowAlert,shouldDestroy);
						break;
					case Constants._ACTIONTYPE_SHOW_ALERT_: // show alert
						schemeParser.showAlert(argumentsJson,activity,shouldShowAlert,shouldDestroy);	
						break;
					case Constants._ACTIONTYPE_MAKE_CALL_: // make call
						schemeParser.makeCall(argumentsJson,intent,activity,shouldShowAlert,shouldDestroy);
						break;
					case Constants._ACTIONTYPE_OPEN_SMS_: // send sms
						schemeParser.openSMS(argumentsJson,intent,activity,shouldShowAlert,shouldDestroy);
						break;
					case Constants._ACTIONTYPE_OPEN_EMAIL_: // send email
						schemeParser.openEmail(argumentsJson,intent,activity,shouldShowAlert,shouldDestroy);
						break;
					case Constants._ACTIONTYPE_OTHER_: // other actions
						schemeParser.otherActions(argumentsJson,intent,activity,shouldShowAlert,shouldDestroy);
						break;
					case Constants._ACTIONTYPE_LOAD_SCANNER_: // open the scan tab
						// Goes through switchTabFor, so nothing happens while the scan tab id is
						// -1 or the tab bar is hidden.
						switchTabFor(this.getScanTabId());
						break;
					case Constants._ACTIONTYPE_NONE_: // no action
						Log.v("hybridapplication - checkAndPerformActions", "Action type none");
					break;
					default:
						Log.d("HybridApplication - checkAndPerformActions", "The given actionType : "+actionType+" is invalid");
						showAlertDialog(localizer.getObjectForKey("_STR_ALERT_SCAN_INVALID_RESPONSE_"), activity);
						break;
				}
			} 
			catch (JSONException e) 
			{
				Log.d("HybridApplication-checkAndPerformActions", "Exception reading JSONObject : "+ e.toString());
				showAlertDialog(localizer.getObjectForKey("_STR_ALERT_SCAN_INVALID_RESPONSE_"), activity);
			}
			catch (Exception e)
			{
				Log.d("HybridApplication-checkAndPerformActions", "Exception: "+ e.toString());
				showAlertDialog(localizer.getObjectForKey("_STR_ALERT_SCAN_INVALID_RESPONSE_"), activity);
			}
		}
		else
		{
			showAlertDialog(localizer.getObjectForKey("_STR_ALERT_SCAN_INVALID_RESPONSE_"), activity);
		}
	
	}

	/**
	 * Skipped entirely when the activity is finishing. The title is the fixed English "Error",
	 * while the message is usually a localized string.
	 */
	public void showAlertDialog(String msgToShow, Activity activity)
	{   
		 if(!activity.isFinishing())
		 {
			 AlertDialog alert = new AlertDialog.Builder(activity).create();
			 alert.setCanceledOnTouchOutside(false);
	         alert.setTitle("Error");
	         alert.setMessage(msgToShow);
	         // A screen that is a dialog listener hears the OK; a web tab is not one.
	         alert.setButton("OK", activity instanceof DialogInterface.OnClickListener ? (DialogInterface.OnClickListener) activity : null);
	         alert.show();	
		 }
   }

	/**
	 * Switches to the configured tab, then loads its url with placeHolder replaced by the
	 * percent-encoded scan text. For example, a scan of "a b!" is encoded by URLEncoder as
	 * "a+b%21", rewritten below to "a%20b!", and substituted into the url.
	 */
	public void processScannedDataForPlaceHolder(String rawResultString, JSONObject scanTabJSONObject) 
	{
		try
		{
			String tabId = scanTabJSONObject.getString("tabId");
			String placeHolder = scanTabJSONObject.getString("placeHolder");
			String urlToLoad = scanTabJSONObject.getString("url");
			int tabIndex = this.getTabIdIndexMapper().getInt(tabId);
		
			// The switch comes first so getCurrentView returns the target tab's view, which holds
			// R.id.webview.
			this.switchTabFor(tabIndex);
			
			/*
			 *	Replace the placeHolder string in the web view url with the data returned by the scanner.
			 */
			WebView wv = (WebView) this.mTabHost.getCurrentView().findViewById(R.id.webview);
			if(wv!=null)
			{
				// URLEncoder uses form encoding. These replacements turn "+" into %20 and restore
				// ! ' ( ) ~ unescaped, matching JavaScript's encodeURIComponent.
				String encodedResult = URLEncoder.encode(rawResultString,"UTF-8")
					     .replaceAll("\\+", "%20")
					     .replaceAll("\\%21", "!")
					     .replaceAll("\\%27", "'")
					     .replaceAll("\\%28", "(")
					     .replaceAll("\\%29", ")")
					     .replaceAll("\\%7E", "~");
				// String.replace substitutes every occurrence of the placeholder, not only the
				// first.
				String toLoad = urlToLoad.replace(placeHolder, encodedResult);
				
				Log.d("HybridAppApplication-processScannedDataForPlaceHolder","URL encoded : "+ toLoad);
		
				wv.loadUrl(toLoad);
			}
			else
			{
				Log.d("HybridActivty-processScannedDataForPlaceHolder", "wv is null");
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Passes scan data to the JavaScript function named in the scan tab config, as
	 * {"resultCode":"success","barcodeFormat":...,"scannedData":...}. If the data is an http or
	 * https URL, it first asks the user through showAlertDialogExternalUrlScan and does not call
	 * the function.
	 */
	public void processScannedDataForJSFunction(String rawResultString,String barcodeFormat, JSONObject scanTabJSONObject,Activity activity) 
	{
		try
		{
			Log.d("Hybridapplication - handleScannedData", "!!!! processScannedDataForJSFunction !!!!!!");
			String tabId = scanTabJSONObject.getString("tabId");
			String jsFunctionName = scanTabJSONObject.getString("jsFunction");
			
			JSONObject resultJson = new JSONObject();
			resultJson.put("resultCode", "success");
			resultJson.put("barcodeFormat", barcodeFormat);
			resultJson.put("scannedData", rawResultString);
			
			int tabIndex = this.getTabIdIndexMapper().getInt(tabId);
			Log.d("Hybridapplication - processScannedDataForJSFunction ", "processScannedDataForJSFunction - tabIndex is :"+tabIndex);
			String homeUrlString;
			Intent tabIntent = (Intent) this.getTabIndexIntentMapper().get("" + tabIndex);
			// The tab's home URL, later compared with the scanned URL's host to choose between
			// in-tab loading and the browser.
			homeUrlString = tabIntent.getExtras().getBundle("viewDetails").getString("URL");
			Log.d("Hybridapplication - processScannedDataForJSFunction ", " homeUrlString IS : "+ homeUrlString);

			// The switch comes before the view lookup so getCurrentView returns this tab's web
			// view.
			switchTabFor(tabIndex);
			
			WebView wv = ((WebView) this.mTabHost.getCurrentView().findViewById(
					R.id.webview));
			boolean shouldProceedLoading = checkIfExternalLinkScanned(resultJson);
			if (shouldProceedLoading) {
				if (wv != null) {
					// a javascript: URL is percent-decoded before it runs, so the data's own % signs are escaped
					String toLoad = "javascript:" + jsFunctionName + "("
							+ resultJson.toString().replace("%", "%25") + ")";		

					// Loads at once only when the page reports 100% progress, so the named
					// function is defined by the time the call runs; otherwise webviewDelay keeps
					// retrying.
					if(wv.getProgress() == 100){
						Log.d("HybridAppApplication-processScannedDataForJSFunction","URL : "+ toLoad);
						wv.loadUrl(toLoad);
					}else{
						Log.d("HybridActivty-processScannedDataForJSFunction", "wv url is not loaded. Progress : "+ wv.getProgress());
						
						 webviewDelay(wv, toLoad);
					}
					
					
				} else {
					Log.d("HybridActivty-processScannedDataForJSFunction",
							"wv is null");
				}
			}
			
			else{
				// The same scannedData value that was put into resultJson above, unescaped and
				// unquoted before it is shown in the dialog.
				String scannedDataQRCode = resultJson.getString("scannedData");
				
				scannedDataQRCode = getUnescapedQRCode(scannedDataQRCode);
				 Log.d("HybridActivty-shouldProceedLoading",shouldProceedLoading + "::" + scannedDataQRCode);
				
				if(wv != null){
					showAlertDialogExternalUrlScan(scannedDataQRCode,wv,tabIndex,homeUrlString,activity);
				}
			}       
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Handles results from the second scanner SDK; only the JavaScript-callback result type is
	 * handled, and other types are ignored.
	 */
	public void handleScannedDataRedLaser(BarcodeResult rawResult, Bitmap barcode, int scanResultType, JSONObject scanTabJSONObject,Activity activity) {

		try {
			
			Log.d("Hybridapplication - handleScannedDataRedLaser", "!!!! handleScannedDataRedLaser !!!!!!");
			
			if (scanResultType == Constants._SCAN_RESULT_TYPE_JSFUNCTION_CALL_) {

				Log.d("Hybridapplication - handleScannedDataRedLaser", "!!!! calling  processScannedDataForJSFunction()!!!!!!");
				processScannedDataForJSFunction(rawResult.barcodeString, rawResult
						.getBarcodeType(), scanTabJSONObject,activity);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public void handleScannedDataRedLaser(String rawResultString, int scanResultType, JSONObject scanTabJSONObject,Activity activity)
	{
			if (scanResultType == Constants._SCAN_RESULT_TYPE_JSFUNCTION_CALL_) 
			{
				try {
					processScannedDataForJSFunction(rawResultString,null,scanTabJSONObject,activity);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
	}

	// retries every 5 seconds until the web view has finished loading
	void webviewDelay(final WebView wv,final String toLoad){
		
		// Each run checks the progress and, if it is below 100, schedules a new run 5000 ms later.
		// There is no retry limit, so rescheduling continues for as long as progress stays below
		// 100.
		Runnable delayForWv = new Runnable() {
			@Override
			public void run() {
				if (wv.getProgress() == 100) {
					Log.d("HybridActivty-postdelayed","100% loading in webview");
					wv.loadUrl(toLoad);
				} else {
					Log.d("HybridActivty-postdelayed", wv.getProgress() + "% delaying again");
					webviewDelay(wv, toLoad);
				}
			}
		};
		// postDelayed runs the check on the view's UI thread, where WebView calls must be made.
		wv.postDelayed(delayForWv, 5000);
		
	}

	
	
	@SuppressLint("DefaultLocale")
	public boolean checkIfExternalLinkScanned(JSONObject scannedDetails) {
		
		boolean shouldProceedLoading = true;
		String scannedData = null;
		URL url = null;
		try {
			if (scannedDetails != null) {
				scannedData = scannedDetails.getString("scannedData");

				try {
					Log.d("HybridApplication-checkIfExternalLinkScanned",
							"scannedData before unescape: " + scannedData);
					
					String test = getUnescapedQRCode(scannedData);
					scannedData = test;
					url = new URL(scannedData);
					String protocol = url.getProtocol();

					Log.d("HybridApplication-checkIfExternalLinkScanned",
							"protocol : " + protocol);
					Log.d("HybridApplication-checkIfExternalLinkScanned",
							"scannedData : " + scannedData);
					Log.d("HybridApplication-checkIfExternalLinkScanned",
							"scannedDetails JSON: " + scannedDetails);

					protocol = protocol.toLowerCase();
					// http and https links are handled as external links
					if (protocol.equals("http") || protocol.equals("https")) 
					{
						shouldProceedLoading = false;
					}
					
				} catch (MalformedURLException e) {

					e.printStackTrace();

				}
				
				if (shouldProceedLoading) {
					Log.d("WebViewActivity-checkIfExternalLinkScanned",
							"scannedDetails : " + scannedDetails);
					

					return true;

				}

				return false;
			} 
			else 
			{
				return false;
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Applies Java unescaping (for example \" becomes ") and then removes one leading and one
	 * trailing double quote. Input that is empty, or only a single quote character, throws
	 * StringIndexOutOfBoundsException at the charAt checks.
	 */
	public String getUnescapedQRCode(final String qrcode){
		
		String getRidofSpace = StringEscapeUtils.unescapeJava(qrcode);
		String getHTMLString = getRidofSpace;
		// strip a leading quote
		if (getHTMLString.charAt(0) == '"') {
			getHTMLString = getHTMLString.replaceFirst("\"", "");
		}
		// strip a trailing quote
		if (getHTMLString.charAt(getHTMLString.length() - 1) == '"') {
			getHTMLString = getHTMLString.substring(0, getHTMLString.length() - 1); 	
		}	
		Log.d("HybridApplication-getUnescapedQRCode","scannedData after unescape: "+getHTMLString);			
		return getHTMLString;
	}

	/**
	 * Shows a confirm dialog whose localized message has %BARCODE% replaced by the URL. OK opens
	 * the URL in the tab's web view when its host equals the home URL's host, ignoring case, and
	 * otherwise in the system browser. Cancel does nothing. Nothing is shown for a finishing
	 * activity.
	 */
	public void showAlertDialogExternalUrlScan(final String url,final WebView wv,
			final int tabIndex, final String homeUrl,final Activity activity) {

		Log.d("HybridApplciation-showAlertDialogExternalUrlScan",
				"homeUrl is : " + homeUrl);
		String alertMessage = getLocalizer().getObjectForKey(
				"_STR_QRCODE_EXTERNALLINK_ALERT_");
		alertMessage = alertMessage.replace("%BARCODE%", url);
		
		
		String alertOKString = getLocalizer().getObjectForKey("_STR_APPLOAD_INTABLET_ALERT_OKBTN_");
		String alertCANCELString = getLocalizer().getObjectForKey("_STR_APPLOAD_INTABLET_ALERT_CANCELBTN_");

		
		if (!activity.isFinishing()) {
			AlertDialog alert = new AlertDialog.Builder(activity).create();
			alert.setCanceledOnTouchOutside(false);
			alert.setTitle("");
			alert.setMessage(alertMessage);
			
			// Stored in a field and read by the OK handler at click time, so the handler uses the
			// URL from the most recently built dialog.
			this.externalScanUrl = url; 
			
			alert.setButton(alertOKString,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							try {
								
								String externalLink = externalScanUrl;
								String protocol;

								URL scannedDataUrl = new URL(externalLink);
								protocol = scannedDataUrl.getProtocol();
								

								Log.d("HybridApplciation-showAlertDialogExternalUrlScan",
										"protocol : " + protocol);
								
								String urlConstructed = externalLink;
								// checking the host of home url and that of
								// external url
								String homeUrlHost = new URL(homeUrl).getHost(); // the home url of the tab.
								
								String externalLinkHost = new URL(externalLink)
										.getHost();
								if (homeUrlHost.equalsIgnoreCase(externalLinkHost)) {
									Log.d("HybridApplciation-showAlertDialogExternalUrlScan",
											"homeUrlHost is :" + homeUrlHost
													+ "and externalLinkHost is :"
													+ externalLinkHost);
									Log.d("HybridApplciation-showAlertDialogExternalUrlScan",
											"homeUrlHost is equals to externalLinkHost ");

									wv.loadUrl(urlConstructed);
								} else {

									Log.d("HybridApplciation-showAlertDialogExternalUrlScan",
											"homeUrlHost not equals to externalLinkHost ");

									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									JSONObject argumentsJson = new JSONObject();
									try {
										argumentsJson.put("url", urlConstructed);
									} catch (JSONException e) {

										e.printStackTrace();
									}

									// Passes false for both shouldShowAlert and shouldDestroy.
									schemeParser.openInAndroidBrowser(
											argumentsJson, intent, activity,
											false, false);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					});

			alert.setButton2(alertCANCELString,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			
			
			alert.show();
		}

	}
	
	/**
	 * Requires "tabId" and "value" in argumentsDict. Creates a new BadgeView on that tab's
	 * indicator with white 12-size text on a red background; an unknown tab id throws and the
	 * exception is printed.
	 */
	public void updateTabBadge(JSONObject argumentsDict)
	{
		try 
		{
			String tabId = argumentsDict.getString("tabId");
			String tabBadge = argumentsDict.getString("value");
			
			int tabIndex = this.tabIdIndexMapper.getInt(tabId);
			Log.d("Hybdridapplication - updateTabBadge", "tabIndex "+tabIndex);
			
	         BadgeView badge = new BadgeView(this, mTabHost.getTabWidget(), tabIndex);
	         badge.setText(tabBadge);
	         badge.setTextColor(Color.WHITE);
	         badge.setBadgeBackgroundColor(Color.RED);
	         badge.setTextSize(12.0f);
	         badge.toggle();
	         badge.setVisibility(View.VISIBLE);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Applies a new locale only if both the strings plist and the config support it. It then saves
	 * the locale, switches the localizer, starts the tab controller again and finishes the calling
	 * activity. Unsupported locales are only logged.
	 */
	public void setLocale(JSONObject argumentsDict,Activity activity)
	{
		Log.d("Hybdridapplication -setLocale", "argumentsDict - "+argumentsDict.toString());
		try
		{
			String locale = argumentsDict.getString("locale");
			if(checkIfLocaleIsSupported(locale))
			{
				Log.d("Hybdridapplication -setLocale", "locale is supported - "+locale);
				
				//persist the selected locale in the app data store
				putCurrentLocale(locale);
				this.localizer.setLanguage(locale);
				currentLocale = locale;
				this.showTabController();
				if(!activity.isFinishing())
					activity.finish();
			}
			else
			{
				Log.d("Hybdridapplication -setLocale", "locale is not supported "+locale);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * True only when the strings plist supports the locale and the config also lists it.
	 */
	public boolean checkIfLocaleIsSupported(String locale)
	{
		boolean isSupported = false;
		try
		{
			if(this.localizer.supportsGivenLanguage(locale))
			{
				if(checkIfConfigHasLocale(locale))
					isSupported = true;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return isSupported;
	}
	
	/**
	 * True when the locale equals the config's "defaultLocale" or the "locale" of any entry in
	 * "localizedTabs". Otherwise false, including when configDetails is null, since that exception
	 * is caught.
	 */
	public boolean checkIfConfigHasLocale(String locale)
	{
		boolean isSupported = false;
		try
		{
			if(this.configDetails.has("defaultLocale"))
			{
				String defaultLocale = this.configDetails.getString("defaultLocale");
				if(defaultLocale.equals(locale))
				{
					return true;
				}
			}
			if(this.configDetails.has("localizedTabs"))
			{	
				JSONArray localizedTabs = this.configDetails.getJSONArray("localizedTabs");
				if(localizedTabs != null && localizedTabs.length()>0)
				{
					Log.d("Hybridapplciation - checkIfLocaleIsSupported", "localized tabs present");
					for(int i=0;i<localizedTabs.length();i++)
					{						
						JSONObject localeObj = localizedTabs.getJSONObject(i);
						String supportedLocale = localeObj.getString("locale");
						if(supportedLocale.equals(locale))
						{
							return true;
						}
					}
				}
				else
				{
					return isSupported;
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	
		return isSupported;
	}
	
	/**
	 * _ORIENTATION_NONE_ means the scanner uses the app's current orientation instead of one of
	 * its own.
	 */
	public int getScanOrientation()
	{
		if(this.scanOrientation == _ORIENTATION_NONE_)
			return this.getCurrentOrientation();
		else
			return this.scanOrientation;
	}
	
	public void setScanOrientation(int scanOrientation)
	{
		this.scanOrientation = scanOrientation;
	}
	
	public boolean isShouldPlayBeepOnScan() 
	{
		return shouldPlayBeepOnScan;
	}

	public void setShouldPlayBeepOnScan(boolean shouldPlayBeepOnScan) 
	{
		this.shouldPlayBeepOnScan = shouldPlayBeepOnScan;
	}

	public Result getScannedRawResult() 
	{
		return scannedRawResult;
	}

	public void setScannedRawResult(Result scannedRawResult) 
	{
		this.scannedRawResult = scannedRawResult;
	}
	
	/**
	 * Falls back to the localizer's language when no locale has been stored or set.
	 */
	public String getCurrentLocale()
	{
		if(this.currentLocale == null)
			return this.localizer.getCurrentLanguage();
		else
			return this.currentLocale;
	}
	
	public void setCurrentLocale(String locale)
	{
		this.currentLocale = locale;
	}
	
	public HybridAppTabController getTabControllerActivity() 
	{
		return tabControllerActivity;
	}

	public void setTabControllerActivity(HybridAppTabController tabControllerActivity) 
	{
		this.tabControllerActivity = tabControllerActivity;
	}
	
	public boolean isShouldTrackAnalytics() 
	{
		return shouldTrackAnalytics;
	}

	public void setShouldTrackAnalytics(boolean shouldTrackAnalytics) 
	{
		this.shouldTrackAnalytics = shouldTrackAnalytics;
	}

	public PListParser getLocalizer() {
		
		return this.localizer;
	}

	public void setLocalizer(PListParser localizer) {
		
		this.localizer = localizer;
	}
	
	public String getApplicationLanguageCode() {
		return applicationLanguageCode;
	}

	public void setApplicationLanguageCode(String applicationLanguageCode) {
		this.applicationLanguageCode = applicationLanguageCode;
	}
	
	public String getApplicationLanguage() {
		return applicationLanguage;
	}

	public void setApplicationLanguage(String applicationLanguage) {
		this.applicationLanguage = applicationLanguage;
	}
	
	public JSONObject getWebViewObjects() {
		return webViewObjects;
	}

	public void setWebViewObjects(JSONObject webViewObjects) {
		this.webViewObjects = webViewObjects;
	}
	
	public JSONObject getWebViewActivityObjects() {
		return webViewActivityObjects;
	}

	public void setWebViewActivityObjects(JSONObject webViewActivityObjects) {
		this.webViewActivityObjects = webViewActivityObjects;
	}
	
	public int[] getSupportedOrientations() {
		return supportedOrientations;
	}

	/**
	 * Converts each config number to its ActivityInfo constant in a new array of the same length
	 * and order.
	 */
	public void setSupportedOrientations(int[] supportedOrientations) {
		Log.d("HybridApplication - setSupportedOrientations", "..........................");
		
		// config values: 1 portrait, 2 portrait upside down, 3 landscape upside down, 4 landscape
		int[] newSupportedOr = new int[supportedOrientations.length];
		
		for(int i=0;i<supportedOrientations.length;i++){
			if(supportedOrientations[i]==Constants._ORIENTATION_PORTRAIT_CONFIG_)
				newSupportedOr[i] = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			else if(supportedOrientations[i]==Constants._ORIENTATION_PORTRAIT_REVERSE_CONFIG_)
				newSupportedOr[i] = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			else if(supportedOrientations[i]==Constants._ORIENTATION_LANDSCAPE_CONFIG_)
				newSupportedOr[i] = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			else if(supportedOrientations[i]==Constants._ORIENTATION_LANDSCAPE_REVERSE_CONFIG_)
				newSupportedOr[i] = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}
		this.supportedOrientations = newSupportedOr;
		Log.d("HybridApplication - setSupportedOrientations","...........setSupportedOrientations - the array is - "+this.supportedOrientations.toString());
		// getOrientationConstant is not a plain getter. Calling it here can swap the array's two
		// entries and update currentOrientation.
		Log.d("HybridApplication - setSupportedOrientations","...........setSupportedOrientations - the constant is - "+this.getOrientationConstant());
	}
	
	/**
	 * Created on first access so callers never get null.
	 */
	public JSONObject getToggleTabJSON() {
		if(toggleTabJSON==null)
			toggleTabJSON = new JSONObject();
		
		return toggleTabJSON;
	}

	public void setToggleTabJSON(JSONObject toggleTabJSON) {
		this.toggleTabJSON = toggleTabJSON;
	}
	
	public boolean isShouldTrackUserLocation() {
		return shouldTrackUserLocation;
	}

	public void setShouldTrackUserLocation(boolean shouldTrackUserLocation) {
		this.shouldTrackUserLocation = shouldTrackUserLocation;
	}
	
	public void setCurrentOrientation(int currentOrientation){
		this.currentOrientation = currentOrientation;
	}
	
	public int getCurrentOrientation(){
		return this.currentOrientation;
	}

	public boolean isShouldLoadFromLocalPath() {
		return shouldLoadFromLocalPath;
	}

	public void setShouldLoadFromLocalPath(boolean shouldLoadFromLocalPath) {
		this.shouldLoadFromLocalPath = shouldLoadFromLocalPath;
	}

	public String getLocalPathZipName() {
		return localPathZipName;
	}

	public void setLocalPathZipName(String localPathZipName) {
		this.localPathZipName = localPathZipName;
	}
	
	public boolean isHtdocsDeployed(){
		return this.isHtdocsDeployed;
	}
	/**
	 * Sets the field and also saves the new value to appdatastore.json through
	 * putIsHtdocsDeployed.
	 */
	public void setHtdocsDeployed(boolean isDeployed){
		this.isHtdocsDeployed = isDeployed;
		putIsHtdocsDeployed(isDeployed);
	}

	public JSONObject getAppDataStore() {
		return appDataStore;
	}

	public void setAppDataStore(JSONObject appDataStore) {
		this.appDataStore = appDataStore;
	}
	
	public String getCatalogUpdateUrl_site() {
		return this.catalogUpdateUrl_site;
	}

	public void setCatalogUpdateUrl_site(String catalogUpdateUrl) {
		this.catalogUpdateUrl_site = catalogUpdateUrl;
	}
	
	public String getCatalogUpdateUrl_client() {
		return this.catalogUpdateUrl_client;
	}

	public void setCatalogUpdateUrl_client(String catalogUpdateUrl) {
		this.catalogUpdateUrl_client = catalogUpdateUrl;
	}
	
	public String getCatalogInitialVersion_client() {
		return this.catalogInitialVersion_client;
	}

	public void setCatalogInitialVersion_client(String catalogClientInitialVersion) {
		this.catalogInitialVersion_client = catalogClientInitialVersion;
	}
	
	public String getCatalogInitialVersion_server() {
		return this.catalogInitialVersion_server;
	}

	public void setCatalogInitialVersion_server(String catalogServerInitialVersion) {
		this.catalogInitialVersion_server = catalogServerInitialVersion;
	}
	
	public String getDefaultCatalogName() {
		return this.defaultCatalogName;
	}
	
	public void setDefaultCatalogName(String catalogJson) {
		this.defaultCatalogName = catalogJson;
	}
	
	public boolean isOnActivityResult() {
		return onActivityResult;
	}

	public void setOnActivityResult(boolean onActivityResult) {
		this.onActivityResult = onActivityResult;
	}


	public boolean isShouldTrackUserLocationOnStart() {
		return shouldTrackUserLocationOnStart;
	}

	public void setShouldTrackUserLocationOnStart(boolean shouldTrackUserLocationOnStart) {
		this.shouldTrackUserLocationOnStart = shouldTrackUserLocationOnStart;
	}

	public String getScannedRawResultString() {
		return scannedRawResultString;
	}

	public void setScannedRawResultString(String scannedRawResultString) {
		this.scannedRawResultString = scannedRawResultString;
	}

	/**
	 * Loads the strings plist. The language code is the configured one if the plist supports it,
	 * otherwise "default". The language is chosen in this order: the stored currentLocale, then
	 * the configured language if the plist supports it, then "en". Must run after
	 * loadApplicationSettings and loadApplicationPreferences.
	 */
	public void initializeLocalizer(){
		this.localizer = new PListParser(this.getResources().openRawResource(R.raw.strings));
		
		if(this.getApplicationLanguageCode()!=null && this.localizer.supportsGivenLanguage(this.getApplicationLanguageCode()))
		{
			this.localizer.setLanguageCode(this.getApplicationLanguageCode());
			if(this.currentLocale == null)
			{
				if(this.getApplicationLanguage() != null && this.localizer.supportsGivenLanguage(this.getApplicationLanguage()))
					this.localizer.setLanguage(this.getApplicationLanguage());
				else
					this.localizer.setLanguage("en");
			}
			else
				this.localizer.setLanguage(this.currentLocale);
		}
		else
		{
			this.localizer.setLanguageCode("default");
			if(this.currentLocale == null)
			{
				if(this.getApplicationLanguage() != null && this.localizer.supportsGivenLanguage(this.getApplicationLanguage()))
					this.localizer.setLanguage(this.getApplicationLanguage());
				else
					this.localizer.setLanguage("en");
			}
			else
				this.localizer.setLanguage(this.currentLocale);
		}
	}

	/**
	 * When the current tab's web view can go back, enables the back tab and shows its icon at full
	 * opacity (255); otherwise disables it and dims the icon to 30. Ignored when there is no back
	 * tab (-1) or when tabId is not the current tab, so a background tab cannot change the button.
	 */
	public void updateBackViewController(boolean canWebViewGoBack, String tabId)
	{
		int currentTabIndex = -1;
		try {
			// A missing tabId leaves -1, which does not match any selected tab, so the method
			// returns below.
			currentTabIndex = this.tabIdIndexMapper.getInt(tabId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (this.getBackTabId() == -1 || mTabHost.getCurrentTab() != currentTabIndex) 
		{
			return;
		}

		if (!canWebViewGoBack) 
		{
			
			mTabHost.getTabWidget().getChildTabViewAt(this.getBackTabId()).setEnabled(false);
			// Custom tab layouts use the app's own view ids, and stock tab indicators use
			// android.R ids; the title is only used for logging.
			TextView title = (TextView) mTabHost.getTabWidget().getChildAt(this.getBackTabId()).findViewById(HybridAppTabController._isCustomTab ? R.id.title : android.R.id.title);
			if(title !=null)
			{
				Log.d("Hybridapplication", "back title is not null + webview cannot go back");
			}
			else
				Log.d("Hybridapplication", "back title is null + webview cannot go back");
			
			ImageView back_icon = (ImageView) mTabHost.getTabWidget().getChildAt(this.getBackTabId()).findViewById(HybridAppTabController._isCustomTab ? R.id.icon : android.R.id.icon);
			back_icon.setAlpha(30);
		} 
		else 
		{
			mTabHost.getTabWidget().getChildTabViewAt(this.getBackTabId()).setEnabled(true);
			TextView title = (TextView) mTabHost.getTabWidget().getChildAt(this.getBackTabId()).findViewById(HybridAppTabController._isCustomTab ? R.id.title : android.R.id.title);
			if(title !=null)
			{
				Log.d("Hybridapplication", "back title is not null + webview can go back");
			}
			else
				Log.d("Hybridapplication", "back title is null + webview can go back");
			
			ImageView back_icon = (ImageView) mTabHost.getTabWidget().getChildAt(this.getBackTabId()).findViewById(HybridAppTabController._isCustomTab ? R.id.icon : android.R.id.icon);
			back_icon.setAlpha(255);		
		}

	}
	
	/**
	 * When analytics tracking is on, sends {"category","label","action":"onclick","value"} to the
	 * web function callBackFromNativeAppForAnalytics in the default tab.
	 */
	public void trackOnclickEvents(String category,String label,String value){
		try {
			if(this.shouldTrackAnalytics){
				
				JSONObject resultJson = new JSONObject();
				resultJson.put("category", category);
				resultJson.put("label", label);
				resultJson.put("action", "onclick");
				resultJson.put("value", value);
				
				this.callWebCodeForAnalytics(resultJson, "callBackFromNativeAppForAnalytics", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends the app-launch event through the 30-second delay rather than immediately, and only
	 * when analytics tracking is on.
	 */
	public void trackAppLaunch(){
		
		Log.d("Hybridapplication-trackAppLaunch", "*************************");
		
		try {
			if(this.shouldTrackAnalytics){
				
				JSONObject resultJson = new JSONObject();
				resultJson.put("action", "applaunch");
				callWebCodeForAnalyticsAfterTimer(resultJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// waits 30 seconds before passing the analytics data to the web code
	public void callWebCodeForAnalyticsAfterTimer(final JSONObject resultJson){
		try{
			 Thread delayThread = new Thread(){
				int wait = 0;
				@Override
				 public void run() {
				 try {
				  super.run(); 
					// 300 sleeps of 100 ms add up to 30000 ms.
					while(wait < 30000){
					 sleep(100);
					 wait += 100;
					}
				 } catch (Exception e) {
					 Log.d("Hybridapplication", e.getMessage());
				 }finally{
					 Log.d("Hybridapplication-trackAppLaunch", "FINALLY*************************");
					 // the web view is called on the main thread
					 new Handler(Looper.getMainLooper()).post(new Runnable() {
						 public void run() {
							 callWebCodeForAnalytics(resultJson, "callBackFromNativeAppForAnalytics", null);
						 }
					 });
				 }
				}
			};
			delayThread.start();
		}
		catch(Exception e){
			Log.d("Hybridapplication-trackAppLaunch", "exception**************");
		}
	}
	
	/**
	 * Looks up the WebView registered for tabId, or for the config's "defaultTabId" when tabId is
	 * null, and loads javascript:fn(json) into it. If no view is registered under that id, get()
	 * throws and the catch drops the call.
	 */
	public void callWebCodeForAnalytics(JSONObject resultJson,String jsFunctionName,String tabId){
		
		try {
			
			String s = tabId;
			if(s == null){
				s = this.configDetails.getString("defaultTabId");
			}
			// Refreshes mTabHost from the controller first; a null controller throws here and the
			// whole call is dropped.
			this.mTabHost = this.tabControllerActivity.mTabHost;
			WebView wv = (WebView)this.webViewObjects.get(s);
			if(wv!=null){
				Log.d("HybridAppApplication-trackOnclickEvents", "got wv is not null");
				String toLoad = "javascript:"+jsFunctionName+"("+resultJson.toString()+")";
				Log.d("HybridAppApplication-trackOnclickEvents","URL : "+ toLoad);
				wv.loadUrl(toLoad);
			}
			else{
				Log.d("HybridActivty-trackOnclickEvents", "wv is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
		/**
		 * Reverse-geocodes the point to at most one address and returns its postal code. Returns
		 * "" when the geocoder finds no address, and null when it throws.
		 */
		private String getAddress(double latitude, double longitude) {
		Log.d("HybridAppApplication-getAddress", "in getAddress latitude is :"+latitude+"and longitude is :"+longitude);
		StringBuilder result = new StringBuilder();
		try {
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			        	
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude,1);
			Log.d("HybridAppApplication-getAddress", "in getAddress addresses are :"+addresses);
			if (addresses.size() > 0) {
				Log.d("HybridAppApplication-getAddress", "in getAddress addresses.size() > 0");

				Address address = addresses.get(0);
				Log.d("HybridAppApplication-getAddress", "in getAddress zipcode is :"+address.getPostalCode());
				result.append(address.getPostalCode());
			}
			                 
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
			e.printStackTrace();
			return null;
		}
	        return result.toString();
	    }

		
		/**
		 * Replies to web code in the current tab with the stored coordinates. If both are stored
		 * it sends responseCode 0 with latitude and longitude; otherwise responseCode 1, "Zipcode
		 * Not Found" and 0.0 for both. A "refresh" of 1 starts getZipCode, which finishes later,
		 * so this reply still carries the previously stored values.
		 */
		public void getCoords(JSONObject argumentsJson){
			
			Log.d("HybridAppApplication-getCoords", "in getCoords");
			
			String jsfunction = null;
			
			String latitiude = null;
			String longitude = null;
			try {
				
				if(argumentsJson.has("refresh")){
					int refeshValue = argumentsJson.getInt("refresh");
					if(refeshValue == 1){
						Log.d("HybridAppApplication-getCoords", "in getCoords - getZipCodeInitially is being called...");
						getZipCode();
					}
				}
				
				if(argumentsJson!=null && argumentsJson.has("jscallback"))
					jsfunction = argumentsJson.getString("jscallback");
				
				Log.d("HybridAppApplication-getCoords", "in getCoords shouldTrackUserLocationOnStart");
				// The current tab's id comes from the "tabJson" string inside the "viewDetails"
				// bundle of that tab's Intent.
				int currentTabIndex = this.tabControllerActivity.mTabHost.getCurrentTab();
				Intent currentTabIntent = (Intent) this.getTabIndexIntentMapper().get("" + currentTabIndex);
				android.os.Bundle viewDetails = currentTabIntent.getExtras().getBundle("viewDetails");
				String tabJsonString = viewDetails.getString("tabJson");
				JSONObject tabJson = new JSONObject(tabJsonString);
				String tabId = tabJson.getString("id");
				if(tabId==null){
					tabId = this.configDetails.getString("defaultTabId");
				}
				
				WebView wv = (WebView)this.webViewObjects.get(tabId);

				if(this.appDataStore.has("latitude"))
					latitiude = this.appDataStore.getString("latitude");
				if(this.appDataStore.has("longitude"))
					longitude =this.appDataStore.getString("longitude");
				
				String toLoad;
				
				if(latitiude!=null && longitude!=null)
				{
					JSONObject coordsJSON = new JSONObject();
					coordsJSON.put("responseCode", 0);
					coordsJSON.put("latitude", latitiude);
					coordsJSON.put("longitude", longitude);
					toLoad = "javascript:"+jsfunction+"("+coordsJSON.toString()+")";
				}
				else
				{
					JSONObject coordsJSON = new JSONObject();
					coordsJSON.put("responseCode", 1);
					coordsJSON.put("responseMessage", "Zipcode Not Found");
					coordsJSON.put("latitude", 0.0);
					coordsJSON.put("longitude", 0.0);
					toLoad = "javascript:"+jsfunction+"("+coordsJSON.toString()+")";
				}

				Log.d("HybridAppApplication-getCoords","toLoad url is : "+toLoad);
		
				wv.loadUrl(toLoad);				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Replies with the stored zipcode as a single-quoted argument, e.g. fn('90210'), or as
		 * fn('',{}) when none is stored. Uses the same current-tab lookup as getCoords.
		 */
		public void getCoordsZip(JSONObject argumentsJson){
		
			Log.d("HybridAppApplication-getCoordsZip", "in getCoordsZip");
			try {
				String jsfunction = null;
				if(argumentsJson!=null && argumentsJson.has("jscallback"))
					jsfunction = argumentsJson.getString("jscallback");
				
				Log.d("HybridAppApplication-getCoordsZip", "in getCoordsZip shouldTrackUserLocationOnStart");
				int currentTabIndex = this.tabControllerActivity.mTabHost.getCurrentTab();
				Intent currentTabIntent = (Intent) this.getTabIndexIntentMapper().get("" + currentTabIndex);
				android.os.Bundle viewDetails = currentTabIntent.getExtras().getBundle("viewDetails");
				String tabJsonString = viewDetails.getString("tabJson");
				JSONObject tabJson = new JSONObject(tabJsonString);
				String tabId = tabJson.getString("id");
				if(tabId==null){
					tabId = this.configDetails.getString("defaultTabId");
				}
				
				WebView wv = (WebView)this.webViewObjects.get(tabId);

				String zipcode = null;
				if(this.appDataStore.has("zipcode"))
					zipcode = this.appDataStore.getString("zipcode");		
				
				String toLoad;
				
				if(zipcode!=null)
				{
					toLoad = "javascript:"+jsfunction+"('"+zipcode+"')";
				}
				else
				{
					toLoad = "javascript:"+jsfunction+"('',{})";
				}
				
				Log.d("HybridAppApplication-getCoordsZip","toLoad url is : "+toLoad);
		
				wv.loadUrl(toLoad);				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		/**
		 * Asks MyLocation for a location fix; the callback geocodes and stores the result. If
		 * MyLocation does not go ahead, the point 0.0, 0.0 is passed straight to
		 * placeZipcodeInAppStore on the calling thread.
		 */
		public void getZipCode(){
			MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
				@Override
				public void gotLocation(Location location) {
					try {
						Log.e("Hybridapplication-gotLocation", "********* in gotLocation");
						double latitiude = location.getLatitude();
						double longitude = location.getLongitude();
						
						placeZipcodeInAppStore(latitiude, longitude);
							
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			
			MyLocation myLocation = new MyLocation();
			boolean isProceeding = myLocation.getLocation(this, locationResult);
			if(isProceeding)
				Log.e("Hybridapplication-getCoords", "********* proceeding with location check");
			else{
				Log.e("Hybridapplication-getCoords", "********* not proceeding with location check");
				placeZipcodeInAppStore(0.0, 0.0);
			}
		}

		/**
		 * Stores latitude, longitude and zipcode only when geocoding returned a non-empty postal
		 * code. It then writes the whole store synchronously through
		 * Utilities.writeToPersistentStore, unlike the AsyncTask used by writeAppDataStoreToStore.
		 */
		public void placeZipcodeInAppStore(double latitiude, double longitude){
			try{
					String zipcode = getAddress(latitiude, longitude);
					
					//**** adding zipcode to appdata store; no location or address gives an empty one
					if(zipcode!=null && zipcode.length() > 0)
					{
						this.appDataStore.put("latitude", latitiude);
						this.appDataStore.put("longitude", longitude);
						this.appDataStore.put("zipcode", zipcode);
						String path = this.getFilesDir() + "/";
						Utilities.writeToPersistentStore(this.appDataStore.toString(), path, "appdatastore.json");
					}		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Registers the WebView under its tab id; a later call with the same id replaces the
		 * earlier entry.
		 */
		public void addWebviewObject(String tabId,WebView webview)
		{
			try {
				this.webViewObjects.put(tabId, webview);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Registers the activity under its tab id, creating the map on first use; a later call
		 * with the same id replaces the earlier entry.
		 */
		public void addWebviewActivityObject(String tabId,WebViewActivity webviewactivity)
		{
			try {	
				if(this.webViewActivityObjects == null)
				{
					this.webViewActivityObjects =  new JSONObject();
				}
				
				this.webViewActivityObjects.put(tabId, webviewactivity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Builds a separate parser with the fixed language code "st" and language "fr", reads one
		 * key and logs it; the app's own localizer is not changed.
		 */
		public void createPlistReader(){
			PListParser plistParser = new PListParser(this.getResources().openRawResource(R.raw.strings));
			
			plistParser.setLanguageCode("st");
			plistParser.setLanguage("fr");
			
			String value = plistParser.getObjectForKey("_STR_ALERT_SCAN_NETWORK_FAILURE_");
			
			Log.d("HybridApplication","read value "+value);  
			
		}
		
		/**
		 * Reports whether the orientation that matches the display rotation is supported:
		 * ROTATION_90 maps to landscape, ROTATION_180 to reverse portrait, ROTATION_270 to reverse
		 * landscape, and anything else to portrait. supportedOrientations must be set; while it is
		 * null, the first loop throws NullPointerException to the caller.
		 */
		public boolean shouldChangeOrientationTo(int currentRotation)
		{
			
			for(int i=0;i<this.supportedOrientations.length;i++)
				Log.d("", this.supportedOrientations[i]+"");
			boolean shouldRotate = false;
			switch(currentRotation)
			{
				case Surface.ROTATION_90:
					for(int i=0;i<this.supportedOrientations.length;i++)
					{
						if(this.supportedOrientations[i]==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
							shouldRotate=true;
					}
				    break;
				case Surface.ROTATION_180:
					for(int i=0;i<this.supportedOrientations.length;i++)
					{
						if(this.supportedOrientations[i]==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
							shouldRotate=true;
					}
				    break;
				case Surface.ROTATION_270:
					for(int i=0;i<this.supportedOrientations.length;i++)
					{
						if(this.supportedOrientations[i]==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
							shouldRotate=true;
					}
				    break;
				default:
					for(int i=0;i<this.supportedOrientations.length;i++)
					{
						if(this.supportedOrientations[i]==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
							shouldRotate=true;
					}
				    break;
			}
			return shouldRotate;
		}
		
		/**
		 * Chooses the Activity orientation request from supportedOrientations and, as a side
		 * effect, sets currentOrientation. Returns UNSPECIFIED when the list is null or no case
		 * matches. With two entries it sorts them in place and accepts the portrait pair, the
		 * landscape pair or the full-sensor pair; with one entry it uses that value.
		 */
		public int getOrientationConstant()
		{
			int orientationConstant  = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			
			try{
				if(this.supportedOrientations!=null)
				{
					if(this.supportedOrientations.length == 2)
					{
						// In ActivityInfo, PORTRAIT (1) is less than REVERSE_PORTRAIT (9), and
						// LANDSCAPE (0) is less than REVERSE_LANDSCAPE (8). After sorting, for
						// example, [9,1] becomes [1,9] and matches the portrait pair. The swap
						// changes the stored array itself.
						if(this.supportedOrientations[0] > this.supportedOrientations[1])
						{
							int temp = this.supportedOrientations[0];
							this.supportedOrientations[0] = this.supportedOrientations[1];
							this.supportedOrientations[1] = temp;
						}
						
						if(this.supportedOrientations[0] == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && this.supportedOrientations[1] == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
						{
							int ver = android.os.Build.VERSION.SDK_INT; 
							// The sensor portrait and sensor landscape constants need API 9, so
							// API 8 and below fall back to fixed portrait or fixed landscape.
							if(ver <= Build.VERSION_CODES.FROYO)
							{
								orientationConstant = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							}
							else
							{
								orientationConstant =	ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
							}
							
							this.currentOrientation = _ORIENTATION_PORTRAIT_;
						}
						
						else if(this.supportedOrientations[0] == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && this.supportedOrientations[1] == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
						{
							
							int ver = android.os.Build.VERSION.SDK_INT;   	
							if(ver<=Build.VERSION_CODES.FROYO)
							{
								orientationConstant = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							}
							else
							{
								orientationConstant =	ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
							}
							 this.currentOrientation = _ORIENTATION_LANDSCAPE_;
						}
						
						else if(this.supportedOrientations[0] == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR && this.supportedOrientations[1] == ActivityInfo.SCREEN_ORIENTATION_FULL_USER)
						{
							 // This branch stores an ActivityInfo value rather than an
							 // _ORIENTATION_ constant, and leaves the return value UNSPECIFIED.
							 this.currentOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
						}
							
					}
					else if(this.supportedOrientations.length == 1)
					{
						int ver = android.os.Build.VERSION.SDK_INT;
						if(ver<=Build.VERSION_CODES.FROYO)
						{
							// Before API 9, reverse orientations cannot be requested, so each one
							// maps to its plain counterpart.
							switch(this.supportedOrientations[0])
							{
							   case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
								   orientationConstant = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
								   this.currentOrientation = _ORIENTATION_LANDSCAPE_;
								   break;
							   case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
						   		   orientationConstant = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						   		   this.currentOrientation = _ORIENTATION_PORTRAIT_;
								   break;
							   case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
						   		   orientationConstant = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						   		   this.currentOrientation = _ORIENTATION_LANDSCAPE_;
								   break;
							   case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
						   		   orientationConstant = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						   		   this.currentOrientation = _ORIENTATION_PORTRAIT_;
								   break;
								   
							}
						}
						else
						{
							orientationConstant = this.supportedOrientations[0];
							// Portrait and reverse portrait count as portrait; every other value
							// counts as landscape.
							currentOrientation = (orientationConstant == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientationConstant == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) ? _ORIENTATION_PORTRAIT_ : _ORIENTATION_LANDSCAPE_;
						}
					}
				}	
			
				Log.d("HybridApplication - getOrientationConstant", "&&& returning - "+orientationConstant);
				Log.d("HybridApplication - getOrientationConstant", "&&& currentorientation - "+currentOrientation);
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			return orientationConstant;
		}
		
		/**
		 * Returns the Surface.ROTATION_* index (0 to 3) of the controller's display, not an angle;
		 * the natural-orientation test only chooses which message is logged. For example,
		 * ROTATION_90 with width greater than height means a portrait-natural device turned
		 * sideways.
		 */
		public int getScreenOrientationInDegrees(){
			
			int rotation = tabControllerActivity.getWindowManager().getDefaultDisplay().getRotation();
			DisplayMetrics dm = new DisplayMetrics();
			tabControllerActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// if the device's natural orientation is portrait:
			if ((rotation == Surface.ROTATION_0
					|| rotation == Surface.ROTATION_180) && height > width || 
					(rotation == Surface.ROTATION_90
					|| rotation == Surface.ROTATION_270) && width > height) {
			   Log.d(	"HybridApplication - getScreenOrientationInDegrees","&&& natural - portrait. getScreenOrientationInDegrees - "+rotation);
			}
			// if the device's natural orientation is landscape or if the device
			// is square:
			else {
			   Log.d(	"HybridApplication - getScreenOrientationInDegrees","&&& natural landscape . getScreenOrientationInDegrees - "+rotation);
			}
			
			return rotation;
		}
		
		/**
		 * Hands requests that have a "data" key to HttpPostAndGetClass as a single request;
		 * requests without that key are ignored.
		 */
		public void initiateHttpConnection(JSONObject argumentsJson,Activity activity){
			
			try{
			Log.d("HybridApplication - initiateHttpConnection", ".............");
			if(argumentsJson.has("data")){
				Log.d("HybridApplication - initiateHttpConnection", ".............data" + argumentsJson.getString("data"));
				HttpPostAndGetClass newHttpObj = new HttpPostAndGetClass();
				newHttpObj.postDataAndGetResponse(argumentsJson, activity, HttpPostAndGetClass.task_type_single_request);
			}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		/**
		 * Requires "catalogid" and starts a catalog download through the tab controller; without
		 * the key it only logs.
		 */
		public void getCatalog(JSONObject argumentsJson,WebViewActivity wvActivity){
				
				try{
				if(argumentsJson.has("catalogid")){
					this.tabControllerActivity.startCatalogUpdator(argumentsJson,wvActivity,CatalogUpdator.taskType_download_catalog);
				}
				else{
					Log.d("HybridApplication - getCatalog", "catalogid cannot be null");
				
				}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
		/**
		 * Has the same "catalogid" requirement, but starts an update check instead of a download.
		 */
		public void hasCatalog(JSONObject argumentsJson,WebViewActivity wvActivity){
			
			try{
			if(argumentsJson.has("catalogid")){
				this.tabControllerActivity.startCatalogUpdator(argumentsJson,wvActivity,CatalogUpdator.taskType_checkfor_catalogUpdate);
			}
			else{
				Log.d("HybridApplication - getCatalog", "catalogid cannot be null");
			
			}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		/**
		 * Writes "contents" to "fileName" under the saved-files folder on a background task that
		 * reports back to backFromSaveFile. A name that resolves outside that folder gets a false
		 * reply at once. Requests missing either key get no reply.
		 */
		public void saveFile(JSONObject argumentsJson, WebViewActivity wvActivity){
			

			try{
			if(argumentsJson.has("fileName") && argumentsJson.has("contents")){
				
				String jsfunction = null;
				if(argumentsJson.has("jscallback"))
					jsfunction = argumentsJson.getString("jscallback");
				
				String savedFilesPath = this.getTabControllerActivity().getLoadLocalObj().getAppDirSavedFilesPath();
				String fileName = argumentsJson.getString("fileName");
				if(!isFileInsideFolder(savedFilesPath, fileName)){
					Log.d("HybridApplication - saveFile", "fileName is outside the saved files folder");
					backFromSaveFile(false, wvActivity, jsfunction);
					return;
				}
				
				// The callback method name is passed as a string, so the task reports its result
				// to backFromSaveFile.
				ReadWriteToFileTask rwTask = new ReadWriteToFileTask(this,"backFromSaveFile",ReadWriteToFileTask.taskType_write, wvActivity,jsfunction);
				rwTask.execute(savedFilesPath,fileName,argumentsJson.getString("contents"));
			}
			else{
				Log.d("HybridApplication - saveFile", "fileName cannot be null");
			
			}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		/**
		 * Replies {"responseCode":true} or {"responseCode":false} through the activity's
		 * JavaScript function.
		 */
		public void backFromSaveFile(Boolean result,WebViewActivity wvActivity, String jsFunctionName){
			
			try {
				JSONObject toRet = new JSONObject();
				if(result){
					toRet.put("responseCode", true);
				}
				else{
					toRet.put("responseCode", false);
				}
				wvActivity.loadDataInJSFunction(jsFunctionName, toRet.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		/**
		 * Reading counterpart of saveFile. It has the same folder check and replies through
		 * backFromGetFile, echoing the file name.
		 */
		public void getFile(JSONObject argumentsJson, WebViewActivity wvActivity){
			

			try{
			if(argumentsJson.has("fileName")){
				
				String jsfunction = null;
				if(argumentsJson.has("jscallback"))
					jsfunction = argumentsJson.getString("jscallback");
				
				String savedFilesPath = this.getTabControllerActivity().getLoadLocalObj().getAppDirSavedFilesPath();
				String fileName = argumentsJson.getString("fileName");
				if(!isFileInsideFolder(savedFilesPath, fileName)){
					Log.d("HybridApplication - getFile", "fileName is outside the saved files folder");
					backFromGetFile(false, null, wvActivity, jsfunction, fileName);
					return;
				}
				
				ReadWriteToFileTask rwTask = new ReadWriteToFileTask(this,"backFromGetFile",ReadWriteToFileTask.taskType_read, wvActivity,jsfunction);
				rwTask.execute(savedFilesPath,fileName,"");
			}
			else{
				Log.d("HybridApplication - getFile", "filename cannot be null");
			
			}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		/**
		 * Resolves both paths canonically, which removes ".." segments and symlinks, then checks
		 * that the target lies under the folder. For example, with folder /x/saved, "../a.txt"
		 * gives /x/a.txt and returns false, while "notes/a.txt" returns true. The added separator
		 * keeps /x/saved2/a.txt from matching, and the folder itself returns false. I/O errors
		 * return false.
		 */
		private boolean isFileInsideFolder(String folderPath, String fileName){
			try {
				File folder = new File(folderPath).getCanonicalFile();
				File target = new File(folder, fileName).getCanonicalFile();
				String prefix = folder.getPath();
				if(!prefix.endsWith(File.separator))
					prefix += File.separator;
				return target.getPath().startsWith(prefix);
			} catch (IOException e) {
				return false;
			}
		}
		
		/**
		 * A null contents counts as failure even when result is true; fileName is echoed in both
		 * cases.
		 */
		public void backFromGetFile(Boolean result,String contents, WebViewActivity wvActivity, String jsFunctionName,String fileName){
			
			try {
				JSONObject toRet = new JSONObject();
				if(result && contents!=null){
					toRet.put("responseCode", true);
					toRet.put("contents", contents);
					toRet.put("fileName", fileName);
					Log.d("HybridApplication - backFromGetFile", "...... Success..... to return is ....."+toRet.toString());
				}
				else{
					toRet.put("responseCode", false);
					toRet.put("fileName", fileName);
					Log.d("HybridApplication - backFromGetFile", "...... Failure...... to return is ....."+toRet.toString());
				}
				wvActivity.loadDataInJSFunction(jsFunctionName, toRet.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		/**
		 * Chooses the tab list for the current locale. It returns the config's "tabs" when there
		 * is no defaultLocale, when the locale is the default, or when localizedTabs is missing or
		 * empty. Otherwise it returns the "tabs" of the first localizedTabs entry with that
		 * locale. It returns null when entries exist but none match, or on any exception. For
		 * example, default "en", current "de" and entries only for "fr" give null.
		 */
		public JSONArray findTabsBasedOnCurrentLocale(){
			
			String currentLocale = this.getCurrentLocale();
			JSONObject configDetails = this.getConfigDetails();
			try {
	
				if (configDetails.has("defaultLocale")) {
					String defaultLocale = configDetails.getString("defaultLocale");
					if (defaultLocale.equals(currentLocale)) {
						Log.d("Hybridapptabcontroller - findTabsBasedOnCurrentLocale", "defaultLocale equals of currentLocale");
						return configDetails.getJSONArray("tabs");
					}
					else {
						if (configDetails.has("localizedTabs")) {
							JSONArray localizedTabs = configDetails.getJSONArray("localizedTabs");
	
							if (localizedTabs != null && localizedTabs.length() > 0) {
								Log.d("Hybridapptabcontroller - findTabsBasedOnCurrentLocale", "localized tabs present");
								
							for (int i = 0; i < localizedTabs.length(); i++) {
								JSONObject localeObj = localizedTabs.getJSONObject(i);
								Log.d("Hybridapptabcontroller - findTabsBasedOnCurrentLocale", "localized obj at index  "+i+" :: "+localeObj);
								String supportedLocale = localeObj.getString("locale");
	
								if (supportedLocale.equals(currentLocale)) {
									return localeObj.getJSONArray("tabs");
								}
	
	
							}
	
							}
							else{
								Log.d("Hybridapptabcontroller - findTabsBasedOnCurrentLocale", ".......localized tabs present. but empty. returning default config");
								return configDetails.getJSONArray("tabs");
							}
							
						}
						else{
							Log.d("Hybridapptabcontroller - findTabsBasedOnCurrentLocale", "in else - block defaultLocale equals of currentLocale");
							return configDetails.getJSONArray("tabs");
						}
					}
					
				} 
				else {
					return configDetails.getJSONArray("tabs");
				}
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		/**
		 * Delegates to the tab's registered WebViewActivity; returns null when none is registered
		 * or when an error occurs.
		 */
		public String getCookieValue(String key, String webviewTabId){
			
			Log.d("ApplicationObject-getCookieValue","getCookieValue - webviewtabid "+webviewTabId);
			try {
				WebViewActivity wva = this.getWebviewObjectFromTabId(webviewTabId);
				if (wva != null) {
					Log.d("ApplicationObject-getCookieValue","getCookieValue - gotwva obj");
					
					String cookieValue = wva.getCookieValue(key);
					
					Log.d("ApplicationObject-getCookieValue","cookieValue - is:"+cookieValue);
					return cookieValue;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		/**
		 * Returns null when the map is unset, the id is absent or the stored value is not a
		 * WebViewActivity.
		 */
		public WebViewActivity getWebviewObjectFromTabId(String tabId) {
			
			JSONObject wva = this.getWebViewActivityObjects();
			if (wva != null) {
				
				try {
					if(wva.has(tabId)){
						Object wvObj = wva.get(tabId);
						if(wvObj instanceof WebViewActivity)
							return (WebViewActivity)wvObj;
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				
			}
			return null;
		
		}
		
		/**
		 * Returns the first tab in the current locale's list whose "id" equals tabId, or null if
		 * none does.
		 */
		public JSONObject getTabConfigFromId(String tabId){
			
			try{
				
				JSONArray tabs = this.findTabsBasedOnCurrentLocale();
				if(tabs!=null)
				{
					for(int i = 0; i < tabs.length(); i++)
					{
						JSONObject object = (JSONObject) tabs.get(i);
						String tabIdconfig = object.getString("id");
						Log.d("Hybridapptabcontroller - getTabConfigFromId", "tabIdconfig is:"+tabIdconfig);
						if(tabIdconfig.equals(tabId))
						{
							return object;
						}
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			return null;
		}
		
		/**
		 * "type" is read as a string and parsed, so a non-numeric type throws and ends the search
		 * with null.
		 */
		public JSONObject getTabConfigFromType(int tabType){
			
			try{
				
				JSONArray tabs = this.findTabsBasedOnCurrentLocale();
				if(tabs!=null)
				{
					for(int i = 0; i < tabs.length(); i++)
					{
						JSONObject object = (JSONObject) tabs.get(i);
						String tabTypeString = object.getString("type");
						int configTabType = Integer.parseInt(tabTypeString);
						Log.d("Hybridapptabcontroller - getTabConfigFromType", "getTabConfigFromType is:"+tabTypeString);
						if(configTabType == tabType)
						{
							return object;
						}
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			return null;
		}
		
		public String getBatchScanTabIdFromConfig(){
			
			try {
				
				JSONArray tabs = this.findTabsBasedOnCurrentLocale();
				if(tabs!=null)
				{
					for(int i=0;i<tabs.length();i++)
					{
						JSONObject tab = (JSONObject)tabs.get(i);
						// getInt also accepts numeric strings such as "5", so string and number
						// types both match.
						int tabType = tab.getInt("type");
						Log.d("HybridApplication - getBatchScanTabIdFromConfig", "tabtype is:"+tabType);
						if(tabType == Constants._TAB_TYPE_BATCHSCANVIEWCONTROLLER_){
							return tab.getString("id");
						}
							
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
			
		/**
		 * Marks the splash as shown and starts the tab controller. FLAG_ACTIVITY_NEW_TASK is
		 * required because the start comes from the Application context, not from an Activity.
		 */
		public void showTabController()
		{
			try 
			{
				Log.d("HybridApplication - showTabController", "########### HybridApplication - showTabController ###########");
				this.getDeviceUniqueId();
				this.setSplashScreenShown(true);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName(this,HybridAppTabController.class.getName() );
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				this.startActivity(intent);
			} 
			catch (Exception ex) 
			{
				Log.e("HybridApplication - showTabController", "Exception in starting tabbar" + ex.toString());
			}
		}
		
		/**
		 * Finds the first scanner-type tab that has scanTabInfo.cancelIcons, maps its first known
		 * icon URL to a file, and returns that file decoded at its own pixel size. getDrawableImg
		 * acts as an existence check: when it returns null, the search moves on to the next tab.
		 */
		public Bitmap getCancelImageForScanner(){
			
			try{
				
				Log.d("HybridApplication - getCancelImageForScanner", "*******************getCancelImageForScanner");
				
				JSONArray tabs = this.findTabsBasedOnCurrentLocale();
	
				if (tabs != null) {
					for (int i = 0; i < tabs.length(); i++) {
						JSONObject tab = (JSONObject) tabs.get(i);
						int tabType = tab.getInt("type");
						Log.d("HybridApplication - getCancelImageForScanner", "tabtype is:" + tabType);
						// scanner tab types
						if (tabType == Constants._TAB_TYPE_BATCHSCANVIEWCONTROLLER_
								|| tabType == Constants._TAB_TYPE_SCANVIEWCONTROLLER_
								|| tabType == Constants._TAB_TYPE_SCANVIEWCONTROLLER_REDLASER_) {
							if (tab.has("scanTabInfo")) {
								JSONObject scanTabInfo = (JSONObject) tab.get("scanTabInfo");
								if (scanTabInfo.has("cancelIcons")) {
									JSONArray scanButtons = scanTabInfo.getJSONArray("cancelIcons");
									String imgFileName = "";
									if (scanButtons != null) {

										for (int j = 0; j < scanButtons.length(); j++) {
											String imageUrl = scanButtons.getString(j);
											if (this.imageMapper.has(imageUrl)) {

												imgFileName = this.imageMapper.getString(imageUrl);
												// Only the first mapped icon URL is used.
												break;
											}
										}

										Log.d("HybridApplication - getCancelImageForScanner", 
												"image file name  is : " + imgFileName);

										BitmapDrawable image = getDrawableImg(imgFileName);
										if (image != null) {
											Bitmap bitmap = getDrawableBitmap(imgFileName);
											return bitmap;
										}
										
									}

								}
							}
						}

					}
					 
				}
				
							
			} catch(Exception ex){
				ex.printStackTrace();
			}
			return null;
		}
		
		/**
		 * False from onCreate until setAppSettingDone(true) is called.
		 */
		public boolean isAppSettingDone() {
			return isAppSettingDone;
		}
    	public void setAppSettingDone(boolean isAppSettingsDone) {
    		isAppSettingDone = isAppSettingsDone;
    	}

		  /**
		   * Returns false for every error and URL.
		   */
		  public boolean canProceedWithSSLError(SslError error, String url) {
		    boolean canProceed = false;

		    return canProceed;
		  }
		
		
}
