/*
 * Hosts the app's bottom tab bar, building one tab per entry of the JSON config held by the
 * HybridApplication object. onCreate reads config flags, picks a layout and creates the
 * LoadFromLocalPath helper. The first onResume then either extracts an offline zip through a
 * CatalogUpdator behind a progress screen, or builds the tabs. Later resumes start config and
 * catalog update checks instead. When an updator reports back through update() or
 * backFromHtdocsDeploy(), the activity relaunches itself so a fresh instance rebuilds the tabs.
 * Tab taps reach onClick, which reads each tab's Bundle back from the index-to-intent map stored
 * on the application object.
 */
package com.renvazo.catalog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renvazo.catalogupdator.CatalogUpdator;
import com.renvazo.catalogupdator.LoadFromLocalPath;
import com.renvazo.catalogupdator.LoadFromLocalPathInterface;
import com.renvazo.catalogupdator.Utilities;
import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as three callbacks at once: the deploy callback handed to LoadFromLocalPath, the Observer
 * added to each CatalogUpdator, and the click listener set on every tab view.
 */
@SuppressWarnings("deprecation")
public class HybridAppTabController extends TabActivity implements LoadFromLocalPathInterface,Observer, View.OnClickListener {
	/**
	 * Fetched in onCreate; nearly every method reads config, the data store, tab maps and push
	 * notification through it, so it must be set before any later lifecycle callback runs.
	 */
	public HybridApplication appObj;
	/**
	 * Set when config "customTab" equals "1" ignoring case; onClick then looks up the app's own
	 * title and icon ids instead of the platform ones. Being static, it is shared by every
	 * instance, including one started by a relaunch.
	 */
	public static boolean _isCustomTab = false;
	/**
	 * Only read by setContentLayout, and only when the config has no isScrollableTabBar key and
	 * custom tabs are on.
	 */
	public static boolean _shouldShowFooterShadow = false;
	private JSONObject configDetails;
	/**
	 * True from onCreate until the first onPause, onStop or onDestroy. onResume uses it to tell
	 * the first resume, which builds the tabs, from later ones, which run update checks.
	 */
	private boolean isFromOnCreate = false;
	public TabHost mTabHost;
	/**
	 * Counts only tabs that got an intent and were added to the host, not every config entry.
	 */
	public int tabCount;//Total number of tabs in the tab bar
	private ConfigUpdator configUpdatorObj;
	/**
	 * Replaced each time an updator is started. onStop reads it to cancel a download, and update()
	 * reads its checkType.
	 */
	private CatalogUpdator catalogUpdatorObj;
	/**
	 * Set only when the scrolling layout is chosen; getTabIndicator pads titles only while it is
	 * true.
	 */
	private boolean isScrollableTabBar=false;
	LoadFromLocalPath loadLocalObj = null;
	private TabWidget tabWidget = null;
	/**
	 * Index of the config's default tab after loadTabsBasedOnConfig. It is reapplied on every
	 * focus change, and onClick compares a tap against it to detect a repeat tap.
	 */
	private int currentTabIndex = 0;
    private long tabclicktime = 0;
	/**
	 * Minimum gap between two home reloads from repeated taps. tabclicktime starts at 0, so the
	 * first repeat tap reloads; a second one 3000 ms later is ignored; one 6000 ms after the first
	 * reloads again.
	 */
	public final static int CLICK_TIME = 5000;//milliseconds
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("HybridAppTabController - oncreate","#### HybridAppTabController - oncreate ####");
		super.onCreate(savedInstanceState);
		if(appObj == null){
			Log.d("HybridAppTabController - oncreate","Application object is null. creating new one");
			appObj = (HybridApplication) getApplicationContext();
		}
		else{
			Log.d("HybridAppTabController - oncreate","Application object is not null.");
		}
		configDetails = appObj.getConfigDetails();
		try	{
			// If "customTab" is missing, getString throws, the catch logs it, and the footer
			// shadow flag is never read, so both static flags keep their earlier values.
			_isCustomTab = "1".equalsIgnoreCase(configDetails.getString("customTab"))?true:false;
			_shouldShowFooterShadow = "true".equalsIgnoreCase((String)appObj.getPropertyFromConfigOrSettings("shouldShowFooterShadow"));
		}
		catch(JSONException e) {
			Log.e(getClass().getName() + "_____onCreate()", e.getMessage());
		}
		setContentLayout();
		appObj.setTabControllerActivity(this);
		setRequestedOrientation(appObj.getOrientationConstant());
		Log.d("HybridAppTabController-onCreate",""+configDetails);
		tabCount = 0;
		isFromOnCreate = true;
		// The same activity is passed as both arguments. The helper supplies the app directory
		// paths and is handed to every CatalogUpdator, so it must exist before onResume.
		loadLocalObj = new LoadFromLocalPath(this,this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d("onSaveInstanceState", "onSaveInstanceState called");
		super.onSaveInstanceState(outState);
		 try {
			 String imageDetails = appObj.getAppDataStore().getString("imageMapper");
			 outState.putString("imageMapper",imageDetails );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		Log.d("onRestoreInstanceState", "onRestoreInstanceState called this.isFromOnCreate "+isFromOnCreate);
		super.onRestoreInstanceState(state);
		try {
			 String imageDetails = state.getString("imageMapper");
			 Log.d("onRestoreInstanceState", "onRestoreInstanceState imageDetails "+imageDetails);
			 if(imageDetails==null) imageDetails =  appObj.getAppDataStore().getString("imageMapper");//If it's not found in bundle then retrieve from store
			 appObj.setImageMapper(new JSONObject(imageDetails));
		}
		catch(Exception e) {
			Log.e("ConfigUpdatorActivity-onCreate", "JSONexception converting imageMapper to JSON - "+e.toString());
		}
	}
	
	@Override
	protected void onResume() {
		Log.d("HybridAppTabController - onResume","........HybridAppTabController - onResume........");
		super.onResume();
		// Unlike onStart, onRestart, onStop and onDestroy, this call has no null check on
		// pushNotification.
		appObj.pushNotification.onResume();
		if(this.isFromOnCreate) {
			checkAndProceedToLoadTabs();
		}
		if(!isFromOnCreate && !appObj.isOnActivityResult()){
			Log.d("HybridAppTabController - onResume","calling configupdator");
			configUpdatorObj = new ConfigUpdator(appObj,this,this,null,true);
			configUpdatorObj.checkForUpdate();
			Log.d("HybridAppTabController - onResume","calling catalogupdator");
			catalogUpdatorObj = new CatalogUpdator(this,this,1,loadLocalObj,null,3);
			String defaultCatalogName = appObj.getDefaultCatalogName();
			// A default catalog name is passed on only when it is longer than one character, so a
			// one-letter or empty name is ignored.
			if((defaultCatalogName!=null) && (defaultCatalogName.length()>1)) catalogUpdatorObj.setDefaultCatalogName(defaultCatalogName);
			catalogUpdatorObj.startCatalogUpdator();
			// The observer is added after the start call; update() later relaunches the activity
			// when this updator notifies.
			catalogUpdatorObj.addObserver(this);
		}
		Log.d("hybrid app tab contrl onres ","--------------------test");
	}
	
	/**
	 * Called with a page's arguments and its WebViewActivity. While an updator runs, a busy reply
	 * with responseCode 1 goes to the page's "jscallback" function; if there is no callback,
	 * nothing is returned. Otherwise the arguments must contain "catalogid". The log texts mark
	 * check type 2 as a check for a catalog update and 1 as a catalog download. Any exception,
	 * including JSON errors, is only printed.
	 */
	public void startCatalogUpdator(JSONObject argumentsJson,WebViewActivity wva,int catalogCheckType){
		try {
			if((catalogUpdatorObj!=null)&&(catalogUpdatorObj.isUpdatorRunning())){
				Log.d("HybridAppTabController - startCatalogUpdator","catalog updator is running. giving call back to client");
				if(argumentsJson.has("jscallback")) {
					String jsFunction = argumentsJson.getString("jscallback");
					JSONObject resultJson = new JSONObject();
					resultJson.put("responseCode", 1);
					resultJson.put("responseMessage", "Another catalog is being downloaded. Please try after some time.");
					wva.loadDataInJSFunction(jsFunction, resultJson.toString());
				}
			}
			else{
				Log.d("HybridAppTabController - startCatalogUpdator","catalog updator is not running. proceeding");
				if(argumentsJson.has("catalogid")){
					if(catalogCheckType == 2){
						Log.d("HybridAppTabController - startCatalogUpdator","taskType_checkfor_catalogUpdate");
						catalogUpdatorObj = new CatalogUpdator(this,wva,2,loadLocalObj,argumentsJson,2);
					}
					else if(catalogCheckType == 1){
						Log.d("HybridAppTabController - startCatalogUpdator","taskType_download_catalog");
						catalogUpdatorObj = new CatalogUpdator(this,wva,1,loadLocalObj,argumentsJson,2);
					}
					String defaultCatalogName = appObj.getDefaultCatalogName();
					if((defaultCatalogName!=null) && (defaultCatalogName.length()>1)) catalogUpdatorObj.setDefaultCatalogName(defaultCatalogName);
					catalogUpdatorObj.startCatalogUpdator();
					catalogUpdatorObj.addObserver(this);
				}
			}
		} catch (Exception e) {		
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a modal alert that a touch outside cannot dismiss. The isFinishing guard keeps it off
	 * a closing activity, and its Ok button only closes the dialog.
	 */
	public void showDebugAlert(){
		if(!isFinishing()){
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setCanceledOnTouchOutside(false);
			alert.setTitle("ALERT");
			alert.setMessage("app is resumed");
			alert.setButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("HybridAppTabController - onWindowFocusChanged","onWindowFocusChanged  "+hasFocus);
		if(mTabHost != null){
			mTabHost.setCurrentTab(currentTabIndex);
		}
	}
	
	protected View getIndicatorView(Drawable tabImage, String title) {
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(appObj.pushNotification != null){
			appObj.pushNotification.start();
		}
		Log.d("HybridAppTabController - onStart","##########Hybridapptabcontroller - on start###########");
	}
	
	@Override
	public void onPause() {
		Log.d("HybridAppTabController - onPause","##########Hybridapptabcontroller -  onPause###########");
		appObj.writeAppDataStoreToStore();
		isFromOnCreate = false;
		appObj.pushNotification.onPause();
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(appObj.pushNotification != null){
			appObj.pushNotification.reStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isFromOnCreate = false;
		appObj.setOnActivityResult(false);
		Log.d("HybridAppTabController - onstop","hybridapptabcontroller acitivity stopped.");
		if((catalogUpdatorObj!=null)&&(catalogUpdatorObj.downLoadZipFilesObj!=null)) {
			Log.d("HybridAppTabController -onStop","downLoadConfigFilesObj!=null");
			boolean hasStopped = catalogUpdatorObj.downLoadZipFilesObj.cancel(true);
			Log.d("HybridAppTabController-onStop", "hasStopped - "+hasStopped);
		}
		if(appObj.pushNotification != null){
			appObj.pushNotification.stop();
		}
	}

	@Override
	public void onDestroy() {
		if(isFinishing()){
			Log.d("HybridAppTabController - on destroy","........hybridapptabcontroller acitivity to be destoryed... Someone called finish()");
		}else{
			Log.d("HybridAppTabController - on destroy","........hybridapptabcontroller acitivity to be destoryed... Not because of is finish()");
		}

		super.onDestroy();
		isFromOnCreate = false;
		
		Log.d("HybridAppTabController - on destroy","hybridapptabcontroller acitivity destroyed.");
		if(appObj.pushNotification != null){
			appObj.pushNotification.destroy();
		}
	}

	/**
	 * Handles three cases. With a local path, a zip name and htdocs not yet deployed, the zip is
	 * extracted behind the update screen, and a relaunched instance builds the tabs later. With a
	 * local path and htdocs deployed, tabs load from the local files. Without a local path, they
	 * load as configured. A local path with no zip name and no deployment matches neither inner
	 * branch, so no tabs are built.
	 */
	public void checkAndProceedToLoadTabs(){
		if(appObj.isShouldLoadFromLocalPath()) {
			Log.d("HybridAppTabController-checkAndProceedToLoadTabs","isShouldLoadFromLocalPath - YES");
			if(appObj.getLocalPathZipName()!=null &&  appObj.getLocalPathZipName().length()>0 && !appObj.isHtdocsDeployed()) {
				//Extract zip file and continue to load the app
				catalogUpdatorObj = new CatalogUpdator(this,this,1,loadLocalObj,null,1);
				catalogUpdatorObj.startCatalogUpdator();
				catalogUpdatorObj.addObserver(this);
				// This replaces the whole content view, so the tab layout is gone until the
				// activity relaunches.
				showApplicationUpdateScreen(appObj.getLocalizer().getObjectForKey("_STR_OFFLINE_ZIP_BEING_EXTRACTED_"));
			}
			else if(appObj.isHtdocsDeployed()) {
				proceedToLoadTabs(true);
			}
		}
		else {
			Log.d("HybridAppTabController-checkAndProceedToLoadTabs","isShouldLoadFromLocalPath - NO");
			proceedToLoadTabs(false);
		}
	}

	public void showApplicationUpdateScreen(String text){
		// The whole content view is swapped for the updator layout, so the tab host's views are no
		// longer shown.
		setContentView(R.layout.message_updator);
		findViewById(R.id.mu_progressBar).setVisibility(View.VISIBLE);
		TextView updateMessage = (TextView)findViewById(R.id.mu_updatemessage);
		updateMessage.setText(text);
	}

	/**
	 * The three views are used without null checks, so their ids must exist in the current layout.
	 */
	public void removeUpdateScreen(){
		Log.e("HybridAppTabController-removeUpdateScreen","removeUpdateScreen");
		findViewById(R.id.mu_progressBar).setVisibility(View.GONE);
		findViewById(R.id.ImageView_bg).setVisibility(View.GONE);
		TextView updateMessage = (TextView)findViewById(R.id.mu_updatemessage);
		updateMessage.setVisibility(View.GONE);
	}

	/**
	 * Starts a new instance of this activity with NEW_TASK and then finishes this one. The new
	 * instance runs onCreate and a first onResume, so config is reread and the tabs are rebuilt.
	 */
	public void showApplicationAfterUpdate(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(this, HybridAppTabController.class.getName());
		startActivity(intent);
		if(!isFinishing()) finish();
	}

	@Override
	public void backFromHtdocsDeploy() {
		// Marked deployed before loading, so getAppIntentForTab prefixes relative URLs with the
		// htdocs path. The update screen has replaced the tabs' layout, so a fresh instance loads
		// them, as after an update. The extracted zip is then deleted from the app directory.
		appObj.putIsHtdocsDeployed(true);
		showApplicationAfterUpdate();
		ArrayList<String> fileList = new ArrayList<String>();
		fileList.add(appObj.getLocalPathZipName()+".zip");
		Utilities.deleteFiles(loadLocalObj.getAppDirPath(),fileList);
	}

	/**
	 * The flag only changes the log line. URL resolution depends on the application's flags in
	 * getAppIntentForTab. After the tabs are built, a "zipcode" file in the saved files directory
	 * leads to preloading every tab. Otherwise, with isModalView "true" and no stored
	 * five-character zipcode, the tab bar is hidden. In all other cases the current tab is
	 * switched to. For example, a stored "9021" has length 4, so it does not count as valid.
	 */
	public void proceedToLoadTabs(boolean fromLocalPath) {
		if(fromLocalPath) {
			Log.d("HybridAppTabController-proceedToLoadTabs","isShouldLoadFromLocalPath - true");	
		}
		else {
			Log.d("HybridAppTabController-proceedToLoadTabs","isShouldLoadFromLocalPath - false");	
		}
		loadTabsBasedOnConfig();
		try {
			// The path goes through the application's tab controller, which onCreate set to this
			// activity, so it uses the same loadLocalObj.
			File zipcodeFile = new File(appObj.getTabControllerActivity().getLoadLocalObj().getAppDirSavedFilesPath()+"zipcode");
			if(zipcodeFile.exists()){
				Log.e("HybridAppTabController-proceedToLoadTabs", "zipcodeFile.exists - calling preloadWebViews");
				preloadWebViews();
			}
			else{
				boolean loadZipcode = true;
				if(appObj.getAppDataStore().has("zipcode")) {
					String zipcode = appObj.getAppDataStore().getString("zipcode");			
					if(zipcode != null){
						if(zipcode.length() == 5) {
							loadZipcode = false;
						}
					}
				}
				if("true".equalsIgnoreCase((String)appObj.getPropertyFromConfigOrSettings("isModalView")) && loadZipcode) {
					hideTabBarForFirstLaunch();//This is in case of first launch
				}
				else appObj.switchTabFor(currentTabIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Selects each tab from last to first so that every tab's content is created up front, ending
	 * on index 0. With four tabs the order is 3, 2, 1, 0. The default tab is then chosen only if
	 * the data store says the startup model was loaded; otherwise tab 0 is used. A data store read
	 * error counts as not loaded.
	 */
	public void preloadWebViews(){
		try {
			boolean isStartUpModelLoaded = false;
			try {
				if(appObj.getAppDataStore().has("isStartUpModelLoaded")) {
					isStartUpModelLoaded = appObj.getAppDataStore().getBoolean("isStartUpModelLoaded");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int tabcount = mTabHost.getTabWidget().getTabCount();
			for(int i=(tabcount-1);i>=0;i--){
				mTabHost.setCurrentTab(i);
			}
			JSONObject configDetails = appObj.getConfigDetails();
			if(configDetails != null && isStartUpModelLoaded){
				String tabId = configDetails.getString("defaultTabId");
				appObj.switchTabFor(tabId, null);
			}
			else{
				appObj.switchTabFor(0);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setContentLayout(){
		/*
		 * The scrollable tab bar is used only if isScrollableTabBar is present and "1" or "true"
		 */
		boolean showScrollTabBar = true;
		try {
			if(configDetails.has("isScrollableTabBar")) {
				showScrollTabBar = (configDetails.getString("isScrollableTabBar").equals("1") || configDetails.getString("isScrollableTabBar").equalsIgnoreCase("true")) ? true : false;
				if(showScrollTabBar) {
					Log.d("HybridAppTabController-onCreate","setting main_scrolltab : "+showScrollTabBar);
					setContentView(R.layout.main_scrolltab);	
					isScrollableTabBar = true;
				}
				else {
					Log.d("HybridAppTabController-onCreate","setting main : "+showScrollTabBar);
					setContentView(R.layout.main);
				}
			}
			else {
				Log.d("HybridAppTabController-onCreate","setting main : no scrolltabbar key");
				setContentView(R.layout.main);
				if(_isCustomTab && _shouldShowFooterShadow) {
					ViewGroup tabShadow = (ViewGroup)getLayoutInflater().inflate(R.layout.tabshadowlayout,null);
					RelativeLayout tabViewLayout = (RelativeLayout)findViewById(R.id.tabBarLayout);
					tabViewLayout.addView(tabShadow);
					// The params are read after addView because the shadow was inflated without a
					// parent and only gets RelativeLayout params when it is added. The ABOVE rule
					// then stacks it just over the tab widget.
					RelativeLayout.LayoutParams rowoneshadowparam = (RelativeLayout.LayoutParams)tabShadow.getLayoutParams();
					rowoneshadowparam.addRule(RelativeLayout.ABOVE,android.R.id.tabs);
					tabShadow.setLayoutParams(rowoneshadowparam);	
				}
			}
			
		}
		catch (Exception e) {
			Log.e("HybridAppTabController-onCreate","setting main in exception"+e.toString());
			setContentView(R.layout.main);
			isScrollableTabBar = false;
		}
	}

	public Drawable getTabDividerDrawable(){
		ColorDrawable cd = new ColorDrawable(android.R.color.transparent);
		return cd;
	}
	
	/**
	 * Builds the intent for one tab entry. "type" is parsed as an int, and a NumberFormatException
	 * or missing key is thrown to the caller. The three scan types get an intent only when a
	 * camera is present, and unknown types get none. A null return makes loadTabsBasedOnConfig
	 * skip the tab. The "viewDetails" bundle carries tabJson, URL, tabIndex and tabType, plus scan
	 * settings, and onClick reads these back.
	 */
	public Intent getAppIntentForTab(JSONObject tab,int tabindex) throws Exception {
		Intent appIntent = null;
		String url = null;
		String tabType = tab.getString("type");
		int tabTypeInt = Integer.parseInt(tabType);
		if(tab.has("data")) {
			JSONObject data = (JSONObject)tab.get("data");
			if(data.has("url")) {
				url = data.getString("url");
				if((url!=null) && (appObj.isShouldLoadFromLocalPath() && appObj.isHtdocsDeployed() && !url.startsWith("http://") 
						&& !url.startsWith("https://"))) {
					url = "file:///"+loadLocalObj.getAppDirHtdocsPath()+url;
					Log.d("HybridAppTabController - loadTabsBasedOnConfig","isShouldLoadFromLocalPath - url constructed - "+url);	
				}
			}
		}
		if(tabTypeInt == Constants._TAB_TYPE_WEBVIEWCONTROLLER_) {
			appIntent = new Intent(this, WebViewActivity.class);
		}
		else if(tabTypeInt == Constants._TAB_TYPE_SCANVIEWCONTROLLER_) {
			boolean isCameraPresent = appObj.checkIfCameraPresent();
			if(isCameraPresent) appIntent = new Intent(this, ScanIntroActivity.class);
		}
		else if(tabTypeInt == Constants._TAB_TYPE_BATCHSCANVIEWCONTROLLER_) {
			boolean isCameraPresent = appObj.checkIfCameraPresent();
			if(isCameraPresent) appIntent = new Intent(this, ScanIntroActivity.class);
		}
		else if(tabTypeInt == Constants._TAB_TYPE_SCANVIEWCONTROLLER_REDLASER_) {
			boolean isCameraPresent = appObj.checkIfCameraPresent();
			if(isCameraPresent) appIntent = new Intent(this, ScanIntroActivity.class);
		}
		else if(tabTypeInt == Constants._TAB_TYPE_EXTERNALLINKVIEWCONTROLLER_) {
			appIntent = new Intent(this, ExternalLinkViewActivity.class);
		}
		else if(tabTypeInt == Constants._TAB_TYPE_TOGGLETABVIEWCONTROLLER_) {
			appIntent = new Intent(this, ToggleTabViewActivity.class);
		}
		else if(tabTypeInt == Constants._TAB_TYPE_BACKVIEWCONTROLLER_) {
			appIntent = new Intent(this, BackViewActivity.class);
		}
		if(appIntent != null){
			Bundle bundle = new Bundle();
			bundle.putString("tabJson", tab.toString());
			bundle.putString("URL", url);
			bundle.putInt("tabIndex", tabindex);
			bundle.putInt("tabType", tabTypeInt);
			if(tabTypeInt == Constants._TAB_TYPE_SCANVIEWCONTROLLER_) {
				bundle.putInt("themeType", Constants._SCAN_INTROACTIVITY_THEME_NORMAL);
				bundle.putInt("scanActivityType", ScanIntroActivity._SCANTYPE_NORMAL_);
			}
			else if(tabTypeInt == Constants._TAB_TYPE_BATCHSCANVIEWCONTROLLER_) {
				bundle.putInt("themeType", Constants._SCAN_INTROACTIVITY_THEME_NORMAL);
				bundle.putInt("scanActivityType", ScanIntroActivity._SCANTYPE_BATCH_);
			}
			else if(tabTypeInt == Constants._TAB_TYPE_SCANVIEWCONTROLLER_REDLASER_) {
				bundle.putInt("themeType", Constants._SCAN_INTROACTIVITY_THEME_NORMAL);
				bundle.putInt("scanActivityType", ScanIntroActivity._SCANTYPE_NORMAL_);
				bundle.putInt("scanActivitySdkType", ScanIntroActivity._SCAN_SDK_REDLASER_);
			}
			appIntent.putExtra("viewDetails", bundle);
		}
		return appIntent;
	}
	
	/**
	 * Records the bar positions of special tabs on the application object. Webview tabs with id
	 * "storelocator" or "shop" (any case) count only when showInTabBar is "1" or "true". Any of
	 * the three scan types sets the scan tab id, so the last one wins. It is only called for tabs
	 * that got an intent, so the index matches the widget position.
	 */
	public void saveTabIndex(JSONObject tab,int tabindex) throws Exception {
		String tabType = tab.getString("type");
		int tabTypeInt = Integer.parseInt(tabType);
		String tabId = tab.getString("id");
		if(tabTypeInt == Constants._TAB_TYPE_WEBVIEWCONTROLLER_) {
			if("storelocator".equalsIgnoreCase(tabId) && (tab.getString("showInTabBar").equals("1") || tab.getString("showInTabBar").equalsIgnoreCase("true"))) appObj.setStoreTabId(tabindex);
			else if("shop".equalsIgnoreCase(tabId) && (tab.getString("showInTabBar").equals("1") || tab.getString("showInTabBar").equalsIgnoreCase("true"))) appObj.setShopTabId(tabindex);
		}
		else if(tabTypeInt == Constants._TAB_TYPE_SCANVIEWCONTROLLER_) appObj.setScanTabId(tabindex);
		else if(tabTypeInt == Constants._TAB_TYPE_BATCHSCANVIEWCONTROLLER_) appObj.setScanTabId(tabindex);
		else if(tabTypeInt == Constants._TAB_TYPE_SCANVIEWCONTROLLER_REDLASER_) appObj.setScanTabId(tabindex);
		else if(tabTypeInt == Constants._TAB_TYPE_BACKVIEWCONTROLLER_) appObj.setBackTabId(tabindex);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loadTabsBasedOnConfig() {
		currentTabIndex = 0;
		tabCount = 0;
		JSONObject configDetails = appObj.getConfigDetails();
		JSONObject tabIdIndexMapper = new JSONObject();
		JSONObject tabIndexIntentMapper = new JSONObject();
		try 	{
			mTabHost = getTabHost();
			JSONArray tabs = findTabsBasedOnCurrentLocale();
			if(tabs != null) {
				int tabindex = 0;
				for(int i=0;i<tabs.length();i++) {
					JSONObject tab = (JSONObject)tabs.get(i);
					if(tab.getString("showInTabBar").equals("1")) {
						String tabTitle = null;
						String tabType = tab.getString("type");
						int tabTypeInt = Integer.parseInt(tabType);
						String tabId = tab.getString("id");
						Intent appIntent = getAppIntentForTab(tab,tabindex);
						if(appIntent != null){
							if(tab.has("title")) {
								tabTitle = tab.getString("title");
							}
							// The spec's tag is the title if present, else the tab id.
							TabHost.TabSpec appSpec = mTabHost.newTabSpec(tabTitle != null ? tabTitle : tabId);
							saveTabIndex(tab,tabindex);
							if(tabTypeInt == Constants._TAB_TYPE_TOGGLETABVIEWCONTROLLER_) {
								//show toggle tab button for the first toggle entry
								JSONArray toggleTabArray = tab.getJSONArray("toggle");
								// A toggle tab's indicator starts with the first toggle entry's
								// title and icon. onClick swaps them on each tap.
								JSONObject selectedToggleObject = toggleTabArray.getJSONObject(0);
								tabTitle = selectedToggleObject.getString("tabTitle");
								if(selectedToggleObject.has("icons")) {
									JSONArray iconsArray = selectedToggleObject.getJSONArray("icons");
									String imagename = appObj.getImageNameFromJSONArray(iconsArray);
									BitmapDrawable imageForTab = appObj.getDrawableImg(imagename);
									appSpec.setIndicator(getTabIndicator(tabTitle), imageForTab);
								}
								else {
									appSpec.setIndicator(getTabIndicator(tabTitle));
								}
							}
							else {
								if(tab.has("icons")) {
									JSONArray iconsArray = tab.getJSONArray("icons");
									String imagename = appObj.getImageNameFromJSONArray(iconsArray);
									BitmapDrawable imageForTab = appObj.getDrawableImg(imagename);
									if(tabTypeInt == Constants._TAB_TYPE_BACKVIEWCONTROLLER_) {
										// The back tab icon starts dim, at 30 of 255, and onClick
										// raises it to 255 once the current webview has history.
										imageForTab.setAlpha(30);
									}
									appSpec.setIndicator(getTabIndicator(tabTitle), imageForTab);
								}
								else {
									appSpec.setIndicator(getTabIndicator(tabTitle));
								}
							}
							tabIndexIntentMapper.put(String.valueOf(tabindex), appIntent);
							tabIdIndexMapper.put(tabId, tabindex);
							appSpec.setContent(appIntent);
							mTabHost.addTab(appSpec);
							// The index tag lets onClick find the tab's intent. This listener
							// replaces the widget's own tab selection, so onClick must switch tabs
							// itself.
							View v = mTabHost.getTabWidget().getChildTabViewAt(tabindex);
							v.setTag(Integer.valueOf(tabindex));
							v.setOnClickListener(this);
							// The default tab is matched ignoring case. If several entries match,
							// the last one wins. Its action 3 can hide the bar right away.
							if(configDetails.getString("defaultTabId").equalsIgnoreCase(tab.getString("id"))) {
								currentTabIndex = tabindex;
								performSingleClickActionTabbarHide(tab);
							}
							tabCount = tabCount + 1;
							tabindex++;
						}
					}
				}
				mTabHost.setCurrentTab(currentTabIndex);
			}
		}
		catch(Exception e) {
			Log.e("HybridAppTabController", "Exception when loading tabs >>>>"+e.toString());
			e.printStackTrace();
		}
		try {
			appObj.setTabIdIndexMapper(tabIdIndexMapper);
			appObj.setTabIndexIntentMapper(tabIndexIntentMapper);
			appObj.setTabHost(mTabHost);
			boolean showTabBar = true;
			if(configDetails.has("showTabBar")) {
				showTabBar = (configDetails.getString("showTabBar").equals("1") || configDetails.getString("showTabBar").equalsIgnoreCase("true")) ? true : false;
			}
			Log.d("HybridAppTabController-loadTabsBasedOnConfig","tab count:"+tabCount);
			// The bar shows only with at least two tabs. One tab hides it even when showTabBar is
			// "1".
			if((showTabBar==true) && (tabCount > 1)) {
				appObj.setTabBarShown(true);
			}
			else {
				findViewById(android.R.id.tabs).setVisibility(View.GONE);
				appObj.setTabBarShown(false);
			}
		}
		catch (Exception e) {
			Log.e("HybridAppTabController-loadTabsBasedOnConfig","Exception"+e.toString());
		}
		// A back tab id of -1 means there is none. Otherwise it starts disabled, since no page has
		// history yet.
		if(appObj.getBackTabId() != -1) {
			mTabHost.getTabWidget().getChildTabViewAt(appObj.getBackTabId()).setEnabled(false);
			TextView title = (TextView) mTabHost.getTabWidget().getChildAt(appObj.getBackTabId()).findViewById(android.R.id.title);
			Log.d("Hybridapptabcontroller", "back title is "+title);
		}
		TabWidget widget = mTabHost.getTabWidget();
		widget.setMinimumWidth(appObj.getDeviceWidth());
	}

	/**
	 * Runs the tab's "doActionOnSingleClick" action on the current tab. 1 reloads its webview, 2
	 * loads homeUrl, and 3 hides the tab bar; other values do nothing. Because it uses the host's
	 * current view, it must run after the switch to the tapped tab.
	 */
	public void performSingleClickAction(String tabJsonString,String homeUrl){
		try {
			JSONObject tabJsonObj = new JSONObject(tabJsonString);
			if(tabJsonObj.has("doActionOnSingleClick")) {
				int action = tabJsonObj.getInt("doActionOnSingleClick");
				Log.d("HybridAppTabController-OnclickListenerClass",".....tab single click action is ...."+action);
				if(action == 1) {
					WebView wv = (WebView) mTabHost.getCurrentView().findViewById(R.id.webview);
					if(wv != null) { 
						wv.reload();
					}
					else {
						Log.d("HybridAppTabController-OnclickListenerClass", "wv is null");
					}
				}
				else if(action == 2) {
					WebView wv = (WebView) mTabHost.getCurrentView().findViewById(R.id.webview);
					if(wv != null) { 
						Log.d("HybridAppTabController-OnclickListenerClass", "URL : "+homeUrl);
						wv.loadUrl(homeUrl);
					}
					else {
						Log.d("HybridAppTabController-OnclickListenerClass", "wv is null");
					}
				}
				else if(action == 3){
					Log.d("HybridAppTabController-OnclickListenerClass",".....tab single click action is hide tabbar....");
					findViewById(android.R.id.tabs).setVisibility(View.GONE);
					appObj.setTabBarShown(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles only action 3. It is used while tabs are still being built, when no tab's webview is
	 * current yet.
	 */
	public void performSingleClickActionTabbarHide(JSONObject tabJsonObj){
		try {
			if(tabJsonObj.has("doActionOnSingleClick")) {
				int action = tabJsonObj.getInt("doActionOnSingleClick");
				Log.d("HybridAppTabController-performSingleClickActionTabbarHide",".....tab single click action is ...."+action);
				if(action == 3){
					Log.d("HybridAppTabController-performSingleClickActionTabbarHide",".....tab single click action is hide tabbar....");
					findViewById(android.R.id.tabs).setVisibility(View.GONE);
					appObj.setTabBarShown(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts from the config's "tabs". When "defaultLocale" exists and differs from the current
	 * locale, "localizedTabs" is searched for an exact, case-sensitive locale match. With no
	 * match, the default tabs are kept. If "tabs" itself is missing, the exception leaves the
	 * result null, and loadTabsBasedOnConfig then adds no tabs.
	 */
	public JSONArray findTabsBasedOnCurrentLocale() {
		String currentLocale = appObj.getCurrentLocale();
		JSONObject configDetails = appObj.getConfigDetails();
		JSONArray defaultTabs = null;
		try {
			defaultTabs = configDetails.getJSONArray("tabs");
			if(configDetails.has("defaultLocale")) {
				String defaultLocale = configDetails.getString("defaultLocale");
				if(defaultLocale.equals(currentLocale)) defaultTabs = configDetails.getJSONArray("tabs"); 
				else {
					if(configDetails.has("localizedTabs")) {
						JSONArray localizedTabs = configDetails.getJSONArray("localizedTabs");
						if((localizedTabs != null) && (localizedTabs.length()>0)) {
							Log.d("Hybridapptabcontroller - findTabsBasedOnCurrentLocale","localized tabs present");
							for(int i=0;i<localizedTabs.length();i++) {
								JSONObject localeObj = localizedTabs.getJSONObject(i);
								Log.d("Hybridapptabcontroller - findTabsBasedOnCurrentLocale","localized obj at index  "+i+" :: "+localeObj);
								String supportedLocale = localeObj.getString("locale");
								if(supportedLocale.equals(currentLocale)) {
									defaultTabs = localeObj.getJSONArray("tabs");
									break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultTabs;
	}

	/**
	 * Centers a title in about 12 characters of spaces, only for the scrolling bar. "Home" has
	 * length 4, a difference of 8, so 4 spaces go on each side for 12 characters. "Shop1" has a
	 * difference of 7, which becomes 8, giving 13 characters. Null titles and titles of 12 or more
	 * characters are returned unchanged.
	 */
	public String getTabIndicator(String indicator){
		int constantLength = 12;
		String newIndicator = null;
		if(isScrollableTabBar) {
			if((indicator!=null) && (indicator.length() < constantLength)) {
				newIndicator = "";
				int difference = constantLength - indicator.length();
				if((difference%2) != 0) difference++;
				for(int i=0;i<(difference/2);i++) newIndicator = newIndicator + " ";
				newIndicator = newIndicator + indicator;
				for(int i=0;i<(difference/2);i++) newIndicator = newIndicator + " ";
            }
		}
		return newIndicator != null ? newIndicator : indicator;
	}

	public void hideTitleAndStatusBar(){
		// Android requires window features to be requested before content is set, so this must run
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Starts a WebViewActivity for every entry whose id equals defaultTabId, since the loop does
	 * not stop at the first match. Unlike getAppIntentForTab, the URL comes from the entry's
	 * top-level "url", and tabIndex is the current tabCount.
	 */
	public void findAndShowDefaultActivity(JSONObject configDetails,JSONArray tabs){
		try {
			String defaultTabId = configDetails.getString("defaultTabId");
			for(int i=0;i<tabs.length();i++) {
				JSONObject tabJson = (JSONObject)tabs.get(i);
				if(tabJson.getString("id").equals(defaultTabId)) {
					Log.d("Hybridapptabcontroller - findAndShowDefaultActivity"," found default tab - "+defaultTabId);
					Intent appIntent = new Intent(this, WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tabJson", tabJson.toString());
					bundle.putString("URL", tabJson.getString("url"));
					bundle.putInt("tabIndex", tabCount);
					bundle.putInt("tabType", tabJson.getInt("type"));
					appIntent.putExtra("viewDetails", bundle);
					startActivity(appIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showTabbar() {
		findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
		appObj.setTabBarShown(true);
		appObj.switchTabFor(currentTabIndex);
	}
	
	/**
	 * Returns true only on Honeycomb or later with an xlarge screen layout. If the reflection call
	 * fails, the exception is printed and the result stays false.
	 */
	public boolean isTabletDevice() {
		boolean isTablet = false;
	    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
	    	Configuration con = getResources().getConfiguration();
	    	try {
	    		// Configuration.isLayoutSizeAtLeast(SCREENLAYOUT_SIZE_XLARGE), looked up by reflection
	    		Method mIsLayoutSizeAtLeast = con.getClass().getMethod("isLayoutSizeAtLeast", int.class);
	    		Boolean result = (Boolean) mIsLayoutSizeAtLeast.invoke(con, Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    		isTablet = result;
	    	} catch (Exception x) {
	    		x.printStackTrace();
	    	}
	    }
	    return isTablet;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		Log.d("HybridAppTabController-update","back from update");
		if(catalogUpdatorObj.checkType == 1) appObj.setHtdocsDeployed(true);
		showApplicationAfterUpdate();
	}

	public LoadFromLocalPath getLoadLocalObj() {
		return loadLocalObj;
	}
	/**
	 * Finds the widget on each call and does nothing if the current layout has none, for example
	 * while the update screen is showing.
	 */
	public void showHideTabbar(boolean hide) {
		try {
			tabWidget = (TabWidget)findViewById(android.R.id.tabs);
			if(tabWidget != null) {
				if(hide)
				{
					tabWidget.setVisibility(View.GONE);	
					appObj.setTabBarShown(false);					
				}
				else
				{
					tabWidget.setVisibility(View.VISIBLE);	
					appObj.setTabBarShown(true);					
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}				
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int tabIndex = 0;
		int previousTabIndex = -1;
		String homeUrl = null;
		String tabJsonString = null;
		int tabType = -1;
		String tabId= null;
		JSONObject tabJson = null;
		try {
			Object tag = v.getTag();
			if(tag == null) tabIndex = mTabHost.getCurrentTab();
			else tabIndex = ((Integer)tag).intValue();
			// Read before switchTabFor runs, so comparing it with tabIndex tells a repeat tap on
			// the shown tab from a move to another tab.
			previousTabIndex = currentTabIndex;
			Intent currentTabIntent = (Intent)appObj.getTabIndexIntentMapper().get(String.valueOf(tabIndex));
			Bundle viewDetails = currentTabIntent.getExtras().getBundle("viewDetails");
			homeUrl = viewDetails.getString("URL");
			tabJsonString = viewDetails.getString("tabJson");
			tabType = viewDetails.getInt("tabType");
			tabJson = new JSONObject(tabJsonString);
			tabId = tabJson.getString("id");
			appObj.trackOnclickEvents("Footer Elements", tabId,"1");
			// The back tab acts on the tab shown before it, so it is not switched to.
			if(tabType != Constants._TAB_TYPE_BACKVIEWCONTROLLER_) appObj.switchTabFor(tabIndex);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		Log.d("onclick ", "tabType"+tabType+" tabidx"+tabIndex+" curtabid "+currentTabIndex);
		if(tabType == Constants._TAB_TYPE_EXTERNALLINKVIEWCONTROLLER_) {
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			intent.setData(Uri.parse(homeUrl));  
			startActivity(intent);  
		}
		else if(tabType == Constants._TAB_TYPE_TOGGLETABVIEWCONTROLLER_) {
			try {
				ToggleTabViewActivity tta = (ToggleTabViewActivity)appObj.getToggleTabJSON().get(tabId);
				// Flips between the first two toggle entries: index 0 becomes 1, and 1 becomes 0.
				int currentToggleTabIndex = Math.abs(tta.selectedToggleIndex-1);
				JSONObject toToggleDict = tta.toggleTabArray.getJSONObject(currentToggleTabIndex);
				String titleStr = toToggleDict.getString("tabTitle");
				TextView title = (TextView)mTabHost.getTabWidget().getChildAt(tabIndex).findViewById(_isCustomTab ? R.id.title : android.R.id.title);
				title.setText(titleStr);
				JSONArray iconsArray = toToggleDict.getJSONArray("icons");
				String imageNameLocal = appObj.getImageNameFromJSONArray(iconsArray);
				BitmapDrawable imageForTab = appObj.getDrawableImg(imageNameLocal);
				ImageView icon = (ImageView)mTabHost.getTabWidget().getChildAt(tabIndex).findViewById(_isCustomTab ? R.id.icon : android.R.id.icon);
				icon.setImageDrawable(imageForTab);
				tta.selectedToggleIndex = currentToggleTabIndex;
				String toggletabId = toToggleDict.getString("tabId");
				String urlToLoad = toToggleDict.getString("url");
				// getInt throws if the toggle's target id has no tab. The catch then stops the
				// toggle after its title and icon have already changed, but before
				// selectedToggleIndex is updated.
				int tabIndexToSwitch = appObj.getTabIdIndexMapper().getInt(toggletabId);
				Intent tabIntentToSwitch = (Intent)appObj.getTabIndexIntentMapper().get(String.valueOf(tabIndexToSwitch));
				if(tabIntentToSwitch != null){
					appObj.switchTabFor(tabIndexToSwitch);
					// After the switch, the host's current view belongs to the target tab, so the
					// toggle's URL loads there.
					WebView wv = (WebView) mTabHost.getCurrentView().findViewById(R.id.webview);
					if(wv != null) {
						Log.d("HybridAppTabController-OnclickListenerClass", "URL : "+urlToLoad);
						wv.loadUrl(urlToLoad);
					}
					else {
						Log.d("HybridAppTabController-OnclickListenerClass", "wv is null");
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		else if(tabType == Constants._TAB_TYPE_BACKVIEWCONTROLLER_) {
			try{
				WebView wv = (WebView) mTabHost.getCurrentView().findViewById(R.id.webview);
				if(wv != null) {
					Log.d("HybridAppTabController-OnclickListenerClass", "URL : "+homeUrl);
					if(wv.canGoBack()) { 
						wv.goBack();
					}
					else {
						Log.d("HybridAppTabController-OnclickListenerClass", "wv is cannot go back");
					}
				}
				else {
					Log.d("HybridAppTabController-OnclickListenerClass", "wv is null");
				}
			}
			catch (Exception e) {
				Log.d("HybridAppTabController", e.toString());
			}
		
		}
		else {
			try {
				if(previousTabIndex != tabIndex){
					performSingleClickAction(tabJsonString, homeUrl);
				}
				else{
					if(tabJson.has("loadHomeOnDoubleClick")) {  
						long curtime = System.currentTimeMillis();
						// Throttles home reloads from repeat taps to one per CLICK_TIME.
						// clearHistory runs first, so the back tab has nothing to return to
						// afterwards.
						if((curtime-tabclicktime)>CLICK_TIME){
							tabclicktime = curtime;
							WebView wv = (WebView) mTabHost.getCurrentView().findViewById(R.id.webview);
							if(wv != null) {
								Log.d("HybridAppTabController-Onclick", "URL : "+homeUrl);
								wv.clearHistory();
								wv.loadUrl(homeUrl);
							}
							else {
								Log.d("HybridAppTabController-Onclick", "wv is null");
							}							
						}
					}
				}
				// The back tab becomes enabled, at full alpha 255, only when the tapped tab is a
				// webview tab whose webview can go back. In every other case it is disabled and
				// dimmed to 30.
				if(appObj.getBackTabId() != -1) {
					int backTabId = appObj.getBackTabId();
					ImageView icon = (ImageView)mTabHost.getTabWidget().getChildAt(backTabId).findViewById(_isCustomTab ? R.id.icon : android.R.id.icon);
					if(tabType == Constants._TAB_TYPE_WEBVIEWCONTROLLER_) {
						WebView wv = (WebView) mTabHost.getCurrentView().findViewById(R.id.webview);
						if(wv != null && wv.canGoBack()) {
							mTabHost.getTabWidget().getChildTabViewAt(backTabId).setEnabled(true);
							icon.setAlpha(255);
						}
						else {
							mTabHost.getTabWidget().getChildTabViewAt(backTabId).setEnabled(false);
							icon.setAlpha(30);
						}
					}
					else{
						mTabHost.getTabWidget().getChildTabViewAt(backTabId).setEnabled(false);
						icon.setAlpha(30);
					}
				}
			} catch (Exception e) {
				Log.d("HybridAppTabController-OnclickListenerClass", "Exception : "+e.toString());
				e.printStackTrace();
			}
		}
	}

	
	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	/**
	 * Lets other code record which tab is current. Focus changes and showTabbar reselect this
	 * index.
	 */
	public void setCurrentTabIndex(int currentTabIndex) {
		this.currentTabIndex = currentTabIndex;
	}
	
	/**
	 * The bar stays hidden unless the data store holds isStartUpModelLoaded as true. A read error
	 * also leaves it hidden.
	 */
	public void hideTabBarForFirstLaunch() {
		boolean showTabbar = false;//If it is first launch then don't show tab bar
		try {
			if(appObj.getAppDataStore().has("isStartUpModelLoaded")) {
				showTabbar = appObj.getAppDataStore().getBoolean("isStartUpModelLoaded");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(showTabbar==false) {
			// Don't show tabbar on first launch
			findViewById(android.R.id.tabs).setVisibility(View.GONE);
			appObj.setTabBarShown(false);
		}
	}
}
