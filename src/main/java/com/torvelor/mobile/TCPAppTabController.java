/*
 * Builds and manages the app's tab bar from the configuration JSON. When the config sets customTab
 * to "1", loadTabsBasedOnConfig builds each tab's indicator and intent and records an id-to-index
 * map and an index-to-intent map on the application object. A second pass then adds badge views.
 * Otherwise the base controller builds the tabs. On every resume, handlePushMessageOpen reads the
 * notification flags that TCPActivity stored and passes the message id to the deals tab's intent.
 * It then switches to the chosen tab and clears the flags. showApplicationAfterUpdate relaunches
 * this activity in a new task.
 */
package com.torvelor.mobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renvazo.catalog.HybridAppTabController;
import com.renvazo.catalog.ScanIntroActivity;
import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;
import com.torvelor.ua.UAInboxFragmentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCPAppTabController extends HybridAppTabController {

	/**
	 * Set on each loadTabsBasedOnConfig call; it also chooses which icon id the badge rule in the
	 * second pass uses.
	 */
	public boolean isCustomTab =false;
		
		/**
		 * Tab id looked up in the id-to-index map when a rich push message must open its tab.
		 */
		public static final String DealsStr = "deals";
	@Override
	protected void onResume() {

		super.onResume();
		Log.e("TCPAppTabController", "onResume"+((TCPApplication) appObj).isLoadedFromNotification);

		// Runs on every resume; the flags are cleared after the switch, so one notification launch
		// is handled only once.
		handlePushMessageOpen();

	}

	public void handlePushMessageOpen(){
		// The intent is the object held in the application's index-to-intent map, so these extras
		// are added to the stored intent itself; a missing "deals" id throws JSONException and
		// skips them.
		if(((TCPApplication) appObj).isLoadedFromNotification &&((TCPApplication) appObj).messageId != null){
			try{
				Integer tabIdx = (Integer) appObj.getTabIdIndexMapper().get(DealsStr);
				Intent intent = (Intent)appObj.getTabIndexIntentMapper().get(String.valueOf(tabIdx));
				if(intent != null){
					intent.putExtra("isLoadedFromNotification",true);
					intent.putExtra("com.urbanairship.richpush.MESSAGE_ID_RECEIVED",((TCPApplication) appObj).messageId);
				}
			}catch(JSONException e){
        e.printStackTrace();    
      }

		}

		JSONObject obj = appObj.getTabIdIndexMapper();
		Log.d("onResume","obj "+obj);
		if(obj != null){
			// Choice order: rich push goes to deals, a plain push message goes to the default tab,
			// otherwise the currently selected tab is kept, else the default tab; e.g. map
			// {"shop":0,"deals":2} with a rich push gives 2.
			int tabIdx = 0;
		JSONObject configDetails = appObj.getConfigDetails();
		// This unbraced if governs the whole try, so without config details tabIdx stays 0.
		// Whether or not the try runs, the code then switches tabs and clears the flags.
		if(configDetails != null)
		try{
			// optInt yields 0 when "shop" is absent; this value survives if a later lookup throws.
			tabIdx = appObj.getTabIdIndexMapper().optInt("shop");
			Integer currentTabIdx = getCurrentTabIndex();

			if(((TCPApplication) appObj).isRichPushMessage){
				tabIdx = (Integer) appObj.getTabIdIndexMapper().get(DealsStr);	
			}
			else if(((TCPApplication) appObj).messageId != null && !((TCPApplication) appObj).isRichPushMessage){ 
				/* if is UA push message and message id is not null*/
				String defaultTabId = configDetails.getString("defaultTabId");
				// The default tab is found by its id, so defaultTabId must name a tab that was
				// added to the map, or getInt throws and the "shop" index is used.
				tabIdx = obj.getInt(defaultTabId);
			}else if(currentTabIdx.intValue()>-1){
				/* keep the tab that is currently selected */
				tabIdx = currentTabIdx;
			}else{
				String defaultTabId = configDetails.getString("defaultTabId");
				tabIdx = obj.getInt(defaultTabId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

				((TCPApplication) appObj).switchTabFor(tabIdx);

			((TCPApplication) appObj).isLoadedFromNotification = false;
			((TCPApplication) appObj).messageId = null;
			((TCPApplication) appObj).isRichPushMessage = false;
		}
		
	}

	@Override
	protected View getIndicatorView(Drawable tabImage, String tabTitle) {
		// Builds one custom indicator from R.layout.tablayout; the icon and title slots are filled
		// or left empty independently.
		ViewGroup view = (ViewGroup)LayoutInflater.from(mTabHost.getContext()).inflate(R.layout.tablayout, null);
		ImageView imgv = (ImageView)view.findViewById(R.id.icon);
		TextView tv = (TextView) view.findViewById(R.id.title);

		// isEmptyImage starts true and flips only when a drawable is given.
		boolean isEmptyImage = true, isEmptyTitle = (tabTitle == null || tabTitle.length() == 0);

		Log.d("","isEmptyImage "+isEmptyImage+" isEmptyTitle "+isEmptyTitle);

		if(tabImage != null) {
			// The icon is the view's image, which the base controller's toggle and back-tab
			// dimming change.
			imgv.setImageDrawable(tabImage);
			isEmptyImage = false;
			// Icon-only tab: the icon is centred vertically with a 7dp bottom margin.
			if(isEmptyTitle) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imgv.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				// applyDimension returns pixels as a float and the cast truncates, e.g. 7dp at
				// density 1.5 gives 10.5, stored as 10 px.
				int dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,7, this.getResources().getDisplayMetrics());
				params.setMargins(0 ,0, 0, dip);
				imgv.setLayoutParams(params);
			}
		} 
		if ( !isEmptyTitle) {
			tv.setText(tabTitle);
			tv.setVisibility(View.VISIBLE);
			// Title-only tab: the title is centred in the indicator.
			if(isEmptyImage) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				tv.setLayoutParams(params);
			}
		}
		return view;
	};

	
	
	@Override 
	public Drawable getTabDividerDrawable(){
		Log.d(" Divider ", "TCP Tab divider");
		return null;
	}
	@Override
	public Intent getAppIntentForTab(JSONObject tab, int tabindex) throws Exception {
		String tabType = tab.getString("type");
		int tabTypeInt = Integer.parseInt(tabType);
		Intent appIntent = null;
			String URLstr = null;
			if (tab.has("data")) {
				JSONObject data = (JSONObject) tab.get("data");
				if (data.has("url")) {
					URLstr = data.getString("url");
					// As in the base controller, an offline app's relative URLs load from htdocs.
					if (appObj.isShouldLoadFromLocalPath() && appObj.isHtdocsDeployed() && !URLstr.startsWith("http://") && !URLstr.startsWith("https://")) {
						URLstr = "file:///" + getLoadLocalObj().getAppDirHtdocsPath() + URLstr;
					}
				}
			}

			if(tabTypeInt == Constants._TAB_TYPE_WEBVIEWCONTROLLER_){
				appIntent = new Intent(this, TCPWebViewActivity.class);
				Bundle tabDetails = new Bundle();
				tabDetails.putString("tabJson", tab.toString());
				tabDetails.putString("URL", URLstr);
				tabDetails.putInt("tabIndex", tabindex);
				tabDetails.putInt("tabType", tabTypeInt);
				if (tabTypeInt == Constants._TAB_TYPE_SCANVIEWCONTROLLER_){
					tabDetails.putInt("themeType", Constants._SCAN_INTROACTIVITY_THEME_NORMAL);
					tabDetails.putInt("scanActivityType", ScanIntroActivity._SCANTYPE_NORMAL_);
				} else if (tabTypeInt == Constants._TAB_TYPE_BATCHSCANVIEWCONTROLLER_) {
					tabDetails.putInt("themeType", Constants._SCAN_INTROACTIVITY_THEME_NORMAL);
					tabDetails.putInt("scanActivityType", ScanIntroActivity._SCANTYPE_BATCH_);
				} else if (tabTypeInt == Constants._TAB_TYPE_SCANVIEWCONTROLLER_REDLASER_) {
					tabDetails.putInt("themeType", Constants._SCAN_INTROACTIVITY_THEME_NORMAL);
					tabDetails.putInt("scanActivityType", ScanIntroActivity._SCANTYPE_NORMAL_);
					tabDetails.putInt("scanActivitySdkType", ScanIntroActivity._SCAN_SDK_REDLASER_);
				}
				// The target activity receives all tab settings in one "viewDetails" bundle.
				appIntent.putExtra("viewDetails", tabDetails);
			}else if(tabTypeInt == Constants._TAB_TYPE_UAPUSHMESSAGES_){
				// The push-message inbox tab gets no URL, only the tab JSON, index and type.
				appIntent = new Intent(this, UAInboxFragmentActivity.class);
				Bundle tabDetails = new Bundle();
				tabDetails.putString("tabJson", tab.toString());
				tabDetails.putInt("tabIndex", tabindex);
				tabDetails.putInt("tabType", tabTypeInt);
				appIntent.putExtra("viewDetails", tabDetails);
			}else{
				// Every other tab type is resolved by the base controller, which may return null;
				// a null intent drops the tab.
				appIntent = super.getAppIntentForTab(tab,tabindex);
		}
		return appIntent;

	}
	
	public Intent getAppIntentForType(int tabTypeInt){
		return null;
	}
	

	  @Override
	  @SuppressLint("NewApi")
	public void loadTabsBasedOnConfig() {
	   	 JSONArray tabs = null;
	   	 // Resets the selection and count, so a reload rebuilds both from the config rather than
	   	 // adding to earlier values.
	   	 setCurrentTabIndex(0);
	   	 tabCount = 0;
	   	 JSONObject configDetails = appObj.getConfigDetails();
	   	 JSONObject  tabIdIndexMapper = new JSONObject();
		 JSONObject tabIndexIntentMapper = new JSONObject();
	   	 try {
	   		isCustomTab = false;
	       	 // Only the string "1" enables the custom path; a missing key or any other value uses
	       	 // the base controller.
	       	 if(configDetails.has("customTab")) {
		     		isCustomTab = "1".equalsIgnoreCase(configDetails.getString("customTab"));
	       	 }

	   		if(isCustomTab) {
		   		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		   		mTabHost.setup();

		   		TabWidget tabWidget = mTabHost.getTabWidget();

   				tabWidget.setDividerDrawable(getTabDividerDrawable());

		   		// setShowDividers exists only from API 11, hence the version check and the NewApi
		   		// suppression.
		   		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
		   			tabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
		   		}

		   		RelativeLayout tabBarLayout = (RelativeLayout) mTabHost.findViewById(R.id.tabBarLayout);
		   		Log.d("","tabBarLayout"+tabBarLayout);
		   		if(tabBarLayout != null){
		   		tabBarLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_bg_sl));
		   		}
		   		try{
			   	        tabs = findTabsBasedOnCurrentLocale();
			   	        if(tabs != null) {
			   	 		// tabindex counts only tabs actually added, so it matches the TabHost
			   	 		// child index, while i is the position in the config array.
			   	 		int tabindex =0;
			   	        for(int i = 0; i < tabs.length(); i++) {
			   	     		JSONObject tab = (JSONObject)tabs.get(i);
			   	     		// A tab without showInTabBar throws here; the catch below then ends
			   	     		// the first pass, keeping the tabs already added.
			   	     		if(tab.getString("showInTabBar").equals("1") ==false) {
			   	     			continue;
			   	     		}

			   	     		String tabTitle = null;

			   	     		String tabType = tab.getString("type");
				   	     	int tabTypeInt = Integer.parseInt(tabType);
				   	     	String tabId = tab.getString("id");
				   	     	Intent appIntent = getAppIntentForTab(tab,tabindex);
				   	     	if(appIntent != null) {
				   	     		if(tab.has("title"))
				   	     		tabTitle = tab.getString("title");
				   	     		// The tab spec's tag is the title when present, otherwise the tab
				   	     		// id.
				   	     		TabHost.TabSpec appSpec = mTabHost.newTabSpec(tabTitle != null ? tabTitle : tabId);

				   	     		saveTabIndex(tab,tabindex);

				   	 			Drawable imageForTab = null;
				   	 			if(tab.has("icons")) {
				   	 				JSONArray iconsArray = tab.getJSONArray("icons");
				   	 				String imagename = appObj.getImageNameFromJSONArray(iconsArray);
				   	 				
				   	 				imageForTab = appObj.getDrawableImg(imagename);
				   	 			}

				   	 			Drawable selectedImageForTab = null;
				   	 			if(tab.has("selectedIcons")) {
				   	 				JSONArray selectedIconsArray = tab.getJSONArray("selectedIcons");
				   	 				String selectedImagename = appObj.getImageNameFromJSONArray(selectedIconsArray);
				   	 				
				   	 				selectedImageForTab = appObj.getDrawableImg(selectedImagename);
				   	 			/*Tab type 5 selected icon alpha set to 30 */
				   	 				if(tabTypeInt == Constants._TAB_TYPE_BACKVIEWCONTROLLER_)
				   	 				{
					   	 				// The alpha scale is 0 to 255, so 30 leaves the back tab's
					   	 				// selected icon mostly transparent.
					   	 				selectedImageForTab.setAlpha(30);
				   	 				}
				   	 			}

				   	 			if(selectedImageForTab != null) {

				   	 				// Order matters: StateListDrawable uses the first matching
				   	 				// entry, and the empty state set matches everything, so the
				   	 				// selected entry must come first.
				   	 				StateListDrawable stateListDrawable = new StateListDrawable();
				   	 				stateListDrawable.addState(
				   	 					new int[]{android.R.attr.state_selected},
				   	 					selectedImageForTab);
				   	 				stateListDrawable.addState(
					   	 					new int[0],
					   	 					imageForTab);
				   					View v = getIndicatorView(stateListDrawable, tabTitle);
				   					appSpec.setIndicator(v);
				   	 			} else {
				   	 				View v = getIndicatorView(imageForTab, tabTitle);
				   					appSpec.setIndicator(v);
				   	 			}

				   	 			// Both maps are local until stored on the application below, so
				   	 			// the tab host and the maps stay in step even if the loop stops
				   	 			// early.
				   	 			tabIndexIntentMapper.put(String.valueOf(tabindex),appIntent);
					   	 		tabIdIndexMapper.put(tabId, tabindex);
				   	     		appSpec.setContent(appIntent);
				   	 			mTabHost.addTab(appSpec);

	   	 		    	   			//Setting default tab if the tab id is defaultTabId
	   	 							if(configDetails.getString("defaultTabId").
	   	 								equalsIgnoreCase(tab.getString("id")) ) {
	   	 								// If several tabs match defaultTabId, the last one matched
	   	 								// becomes the current index.
	   	 								performSingleClickActionTabbarHide(tab);
	   	 								setCurrentTabIndex(tabindex);
	   	 							}
	   	 							tabCount++;

	   	 							tabindex++;
				   	     	}
			   	 			}

		   	     		mTabHost.setCurrentTab(getCurrentTabIndex());
			   	        }
		   		}catch(Exception e){
		   			Log.e("HybridAppTabController", "Exception when loading tabs >>>>" + e.toString());
		   		}
		   		
		   		try {
	   		    	   	 // Runs even after a failed first pass, publishing whatever tabs were
	   		    	   	 // mapped so far.
	   		    	   	 appObj.setTabIdIndexMapper(tabIdIndexMapper);
	   		    	   	 appObj.setTabIndexIntentMapper(tabIndexIntentMapper);
	   		    	   	 appObj.setTabHost(mTabHost);
	   		    	   	 boolean showTabBar = true;
	   		    	   	 if(configDetails.has("showTabBar")) {
	   		    	   		 // "1" or "true" (any case) keeps the bar; any other value hides it,
	   		    	   		 // and a missing key keeps it shown.
	   		    	   		 if(configDetails.getString("showTabBar").equals("1") ||
	   		    	   			 configDetails.getString("showTabBar").equalsIgnoreCase("true")) {
	   		    	   			 showTabBar = true;
	   		    	   		 } else {
	   		    	   			showTabBar = false;
	   		    	   		 }
	   		    	   	 }
	   		    	   	 	
	   		    	   	Log.d("HybridAppTabController-loadTabsBasedOnConfig", "tab count:"+tabCount);

	   		    	   	// With zero or one added tab the bar is hidden regardless of showTabBar;
	   		    	   	// e.g. a config with one visible tab shows no bar.
	   		    	   	if(showTabBar==false || tabCount <= 1) {
	   		    	   		findViewById(android.R.id.tabs).setVisibility(View.GONE);
		   		    	   	appObj.setTabBarShown(false);
	   		    	   	} else {
		   		    	   	appObj.setTabBarShown(true);
	   		    	   	}

		   		} catch(Exception exp) {
		   			Log.e("HybridAppTabController-loadTabsBasedOnConfig", "Exception" + exp.toString());
		   		}
			   	 
			   	if(tabs != null) {
					TabHost tabHost = getTabHost();	
					// countidx skips the same tabs as the first pass (not shown in the bar, or given
					// no intent) and is used as the child view index.
					int countidx = 0;
				     for( int i = 0; i < tabs.length(); i++)
				     {
				    	 JSONObject tab = (JSONObject) tabs.get(i);
				    	 if (tab.getString("showInTabBar").equals("1") == false || !tabIdIndexMapper.has(tab.getString("id"))) {
					     		continue;
					    }
			   	    	View v = tabHost.getTabWidget().getChildTabViewAt(countidx);
						View tabIcon = v.findViewById(R.id.icon);
						// Each tab view is tagged with its child index and routes its clicks to
						// this controller.
						v.setTag(Integer.valueOf(countidx));
						v.setOnClickListener(this);
						tabIcon.getWidth();
						tabIcon.getHeight();
						TextView  bagcount;
	
					    JSONArray iconsArray = null;
					    if(tab.has("badgeIcons")) {
					   	 	iconsArray = tab.getJSONArray("badgeIcons");
					    }
					    
					    // Badges are added only to tabs whose badgeIcons array is present and
					    // non-empty.
					    if(iconsArray != null && iconsArray.length()>0) {
					 		bagcount = new TextView(this);
					 		RelativeLayout.LayoutParams bagcountParam= new RelativeLayout.LayoutParams(
					 			         RelativeLayout.LayoutParams.WRAP_CONTENT,
					 			         RelativeLayout.LayoutParams.WRAP_CONTENT);
	
					 		int iconType = android.R.id.icon;
					 		if(isCustomTab) {
					 			iconType = R.id.icon;
					 		}
					 		bagcountParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT ,iconType);
					 		bagcount.setLayoutParams(bagcountParam);
	
					 		bagcount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					 		bagcount.setTypeface(Typeface.DEFAULT_BOLD);
					 		bagcount.setTextColor(Color.WHITE);
					 		// The badge starts hidden, and its id is set below to the tab's child
					 		// index.
					 		bagcount.setVisibility(View.GONE);
					 		bagcount.setGravity(Gravity.CENTER);
					 		String imageNameLocal = null;
	
							JSONObject imageMapper = appObj.getImageMapper();
							// The first badge URL found in the image mapper wins; if none is
							// mapped, the bundled bag-count drawable is used.
							for(int i2 = 0; i2 < iconsArray.length(); i2++) {
								String imageUrl = iconsArray.getString(i2);
								if(imageMapper.has(imageUrl)) {
									imageNameLocal = imageMapper.getString(imageUrl);
									break;
								}
							}
							
							if(imageNameLocal != null) {
									BitmapDrawable imageForTab = appObj.getDrawableImg(imageNameLocal);
									bagcount.setBackgroundDrawable(imageForTab);
							} else {
								bagcount.setBackgroundResource(R.drawable.icn_bagitemcount);
							}
							bagcount.setId(countidx);
							// The badge is attached only when the tab view can hold children.
							if (v instanceof ViewGroup) {
								Log.d("load on tab", "Adding count");
								v = (ViewGroup) v;
							    ((ViewGroup) v).addView(bagcount);	
							    
					 		}
		
					    }
					    countidx++;
			   	    }
			   	}
	   		} else {
	   			// Without a custom tab, the base controller builds the tabs, and neither the maps
	   			// nor the badges above are produced here.
	   			super.loadTabsBasedOnConfig();
	   		}
	   	} catch (Exception e) {
	   		Log.e("TCPAppTabController-loadTabsBasedOnConfig", "Exception" + e.toString());
	   	}

	 	}
	  
	 @Override
	 public void showApplicationAfterUpdate() {
		// Relaunches this controller in a new task, then finishes the current instance unless it
		// is already finishing.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(this, TCPAppTabController.class.getName());
		startActivity(intent);
		if (!isFinishing())
			finish();
	 }
}
