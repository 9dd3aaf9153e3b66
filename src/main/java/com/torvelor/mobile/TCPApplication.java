/*
 * Extends the hybrid application with store-specific behavior: a site-environment cookie, push
 * setup and handling, tab switching, badges and the first screen shown. The static appCookieStr is
 * the cookie that setCNCookie writes, and it starts as the US value. Push messages reach
 * onPushReceived once the ready callback in initializePushNotification registers the listener.
 * Tapping Ok on a rich-push dialog sets the three public notification fields before
 * handlePushMessageOpen runs on the tab controller. Tab lookups throughout depend on
 * getTabIdIndexMapper, which maps tab ids to indexes.
 */
package com.torvelor.mobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.renvazo.catalog.ChalkTalkActivity;
import com.renvazo.catalog.HybridApplication;
import com.renvazo.helper.Log;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.urbanairship.richpush.RichPushManager;

import org.json.JSONObject;

import ua.UrbanAirship;

public class TCPApplication extends HybridApplication {
	
	public static final String appUSCookieString = "skTcpSiteEnv=appus";
	public static final String appCACookieString = "skTcpSiteEnv=appca";
	
	/**
	 * Mutable and shared across the process, so a later change affects every following setCNCookie
	 * call.
	 */
	public static String appCookieStr = TCPApplication.appUSCookieString;
	
	public static final String cookieURL = ".retailstore.example";	
	
	public void setCNCookie(String url){
		try{
			Log.d("*********** ", " appCookieStr "+appCookieStr);
			// createInstance is called before sync so that sync has a manager to flush the new
			// cookie with.
			CookieSyncManager	syncmanager  = CookieSyncManager.createInstance(this);
			
		    CookieManager manager = CookieManager.getInstance(); 
		    manager.setAcceptCookie(true);
		    // All session cookies for every site are cleared here, not only the one being
		    // replaced.
		    manager.removeSessionCookie();
		    
		    try{
		    	// Blocks the calling thread for one second between clearing session cookies and
		    	// setting the new one, so that setCookie does not run before the removal has
		    	// finished.
		    	SystemClock.sleep(1000L);
		    }catch(Exception e){}
		    manager.setCookie(url,appCookieStr);
	        String cookiestr = manager.getCookie(url);	        
	        Log.d("*********** ", " cookiestr "+cookiestr);
	        syncmanager.sync();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d("TCPApplication-onCreate", "################## ONCREATE ################");
		String deviceid = getDeviceUniqueId();
		Log.d("Device id", "Device id"+deviceid);

	}

	@Override
	public void initializePushNotification(){
		
		//Initializing UrbanAirship SDK
		pushNotification = UrbanAirship.getInstance();
		
		//Urban Airship
		AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
		// Everything in the callback runs only once the SDK is ready, so pushes that arrive
		// earlier are not routed to the listener set at the end.
		UAirship.takeOff(this, options ,new UAirship.OnReadyCallback() {
			
			@Override
			public void onAirshipReady(UAirship airship) {				
				DefaultNotificationFactory notificationFactory = new DefaultNotificationFactory(TCPApplication.this);
				// Set a custom large icon/small icon
				notificationFactory.setLargeIcon(R.drawable.icon);
				notificationFactory.setSmallIconId(R.drawable.icon_silhouette);			
				
				// Set the custom notification factory on push manager
				airship.getPushManager().setNotificationFactory(notificationFactory);	
				
				airship.getPushManager().setUserNotificationsEnabled(true);
				
				// Enable location updates
				airship.getLocationManager().setLocationUpdatesEnabled(true);

				// Pushes and opened notifications are heard from now on, with or without a screen
				airship.getPushManager().setPushListener(UrbanAirship.getInstance());
			}
		});		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void switchTabFor(final int tabIndex) {
		// Executes scripts on hybrid pages like the deals page
		Log.d("", "switchTabFor "+tabIndex);		
		
		// If the mapper has no "deals" or "shop" key, getInt throws; the exception is logged and
		// the tab switch below still happens.
		JSONObject jsonobj = getTabIdIndexMapper();
		Log.d("", "jsonobj"+jsonobj);
		
    	if(jsonobj!=null){
    		try {
    			
    			int dealtabIndex = jsonobj.getInt("deals");
    		
    			int shoptabIndex = jsonobj.getInt("shop");
    			
    			Log.d("", "switchTabFor dealtabIndex "+dealtabIndex+" shoptabIndex "+shoptabIndex);
    			
    			int currentTabIndex = getTabControllerActivity().getCurrentTabIndex();
    			
    			// The deals-page callback fires only when moving onto the deals tab from another
    			// tab. For example, with deals at 2, switching to 2 from tab 0 runs it, but
    			// reselecting tab 2 does not.
    			if((dealtabIndex == tabIndex) && (currentTabIndex!=dealtabIndex)){
    				String url = "javascript:callBackFromNativeForDealsPage()";
	    			
    				// The script is run in the WebView stored under the "shop" key, not one looked
    				// up by the deals index.
    				WebView wv = (WebView) getWebViewObjects().get("shop");
	            	Log.d("", "switchTabFor wv "+wv);
	            	
	            	if(wv!=null){
	            		wv.loadUrl(url);
	            	}
    			}
    			
    		} catch (Exception e) {
    			Log.e("Exception in omniture", "Exception in omniture"+e);
    		} 
    	}   	
		// Runs in every case, even after an exception, so the actual tab change never depends on
		// the script above.
		super.switchTabFor(tabIndex);
	}
	
	
	@Override
	public void showTabController() {
		try{	
			Log.e("HybridApplicationCore - showTabController","............. HybridApplicationCore - showTabController .........");
			
			               
            getDeviceUniqueId();
            
            setSplashScreenShown(true);
            
            // Once the ChalkTalk screen has been shown, the tab controller opens directly; until
            // then ChalkTalk opens instead.
            if (isChalkTalkShown()){
	            Intent activityIntent = new Intent(Intent.ACTION_VIEW);
	            activityIntent.setClassName(this, TCPAppTabController.class.getName());
	            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
	            // application context rather than from an activity.
	            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);            
	            this.startActivity(activityIntent);
            }else{
            	
            	 Intent activityIntent = new Intent(Intent.ACTION_VIEW);
		         activityIntent.setClassName(this, ChalkTalkActivity.class.getName());	 
		         activityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
		         this.startActivity(activityIntent);
            }
		}catch(Exception ex){
			Log.e("HybridApplication - showTabController", "Exception in starting tabbar"+ex.toString());
			ex.printStackTrace();
		}
	}
	
	@Override
	public boolean canProceedWithSSLError(SslError error, String cName) {
		// A certificate error is never passed over, whatever name the certificate is issued to.
		return false;
	}


	@Override
    public void updateTabBadge(JSONObject argumentsDict){
    	try{
    	JSONObject obj = getConfigDetails();
    	Log.d("updateTabBadge ", new StringBuilder().append(" obj!= null ").append(obj!= null).append(" customTab ").append(obj != null ? obj.optString("customTab") : null).toString());
    	// Badges are drawn here only when the config's customTab is exactly the string "1"; any
    	// other value or a missing config goes to the parent's handling.
    	if(obj!=null && obj.has("customTab") && "1".equals(obj.getString("customTab"))){
    		String tabId = argumentsDict.getString("tabId");
        	String tabBadge = argumentsDict.getString("value"); 
        	
    		int tabIndex = getTabIdIndexMapper().getInt(tabId);
    		
    		Log.e("Hybdridapplication - updateTabBadge", "tabIndex "+tabIndex);
    		
	    	// A value that is not an integer throws NumberFormatException, which the outer catch
	    	// swallows, so the badge stays unchanged.
	    	int count = Integer.parseInt(tabBadge);
	    	
	    	TabHost host = getTabHost();		
			View v = host.getTabWidget().getChildTabViewAt(tabIndex);		
			
			if (v instanceof ViewGroup) {		
					
				// The badge TextView is looked up by an id equal to the tab index, so each tab's
				// badge view must carry its own index as its id.
				TextView bagcount = (TextView) v.findViewById(tabIndex);		
						
				if(bagcount!=null){	
	
					Log.d("count ", " count "+count);	
							
					// For example, value "3" shows "3", while "0" or "-1" sets the text but hides
					// the badge.
					if (count > 0) {	
						bagcount.setText(String.valueOf(count));	
						bagcount.setVisibility(View.VISIBLE);	
	
					} else {	
						bagcount.setText(String.valueOf(count));	
						bagcount.setVisibility(View.GONE);	
					}
				}	
			}
		} else{
			super.updateTabBadge(argumentsDict);
		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
	
	
    public static final String MESSAGE_ID_RECEIVED_KEY = "com.urbanairship.richpush.MESSAGE_ID_RECEIVED";

    private static final String PREF_UA_NOTIFICATION_DETAILS = "UA_NOTIFICATION_DETAILS";
    private static final String IS_RICH_PUSH_MESSAGE = "isRichPushMessage";
    private static final String LOAD_FROM_UA_NOTIFICATION = "loadFromUANotification";

    public boolean isRichPushMessage;
	public String messageId;
	public boolean isLoadedFromNotification;
    
	/**
	 * Switches to the tab given in the arguments, running the optional callback or URL there
	 */
    public void switchTabForAction(JSONObject argumentsDict) {
		try{
			String tabId = argumentsDict.getString("tabId");
			
			String jscallback = null;
			if(argumentsDict.has("jscallback")){
				jscallback = argumentsDict.getString("jscallback");
				boolean attachPrefix=false;
				if(jscallback.indexOf("javascript:")==-1){
					attachPrefix = true;
				}
				
				boolean attachBrackets = true;
				if(jscallback.indexOf("(")!=-1){
					attachBrackets = false;
				}
				
				if(attachBrackets){
					jscallback = jscallback+"()";
				}
				
				if(attachPrefix){
					jscallback = "javascript:"+jscallback;
				}
			}else if(argumentsDict.has("url")){
				jscallback = argumentsDict.getString("url");
			}

			if(jscallback!=null){
				Log.d("", "jscallback"+jscallback);
				switchTabFor(tabId, jscallback);
			}else{
				int tabIndex = getTabIdIndexMapper().getInt(tabId);
				Log.d("switchTabForAction", "switchTabForAction "+tabId+" tabindex "+tabIndex);
				switchTabFor(tabIndex);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    public void onPushReceived(final PushMessage message) {
    	
    	Log.d("showPopup", "showPopup- test");
    	
    	// The cast assumes the tab controller is a TCPAppTabController; when there is none, the
    	// push is ignored here without any dialog.
    	final TCPAppTabController tcpAppTabController = (TCPAppTabController)getTabControllerActivity();
    	if(tcpAppTabController!=null){
			// Rich pushes get a confirm dialog that can open the message; other pushes get a
			// dialog that can only be dismissed.
			final boolean isRichPush  = RichPushManager.isRichPushMessage(message.getPushBundle());
			if(isRichPush){
				AlertDialog alert = new AlertDialog.Builder(getTabControllerActivity()).create();
				
	    		alert.setCanceledOnTouchOutside(false);
	    		alert.setTitle("Would you like to view this Notification?");
	    		alert.setMessage(message.getAlert());
	    		alert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				
					 	// These fields are set before handlePushMessageOpen is called, so they
					 	// describe this message when that method runs.
					 	isLoadedFromNotification = true;
					 	isRichPushMessage = isRichPush;
		
		                // Always the rich-push id here, since this dialog is only built when
		                // isRichPush is true.
		                messageId = isRichPushMessage ? message.getRichPushMessageId() : message.getCanonicalPushId();
		                							                
		                tcpAppTabController.handlePushMessageOpen();            
	    			}
	    		});
	    		
	    		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    			}
	    		});
	    		
	    		alert.show();
			}else{
				
				AlertDialog alert = new AlertDialog.Builder(getTabControllerActivity()).create();
				
	    		alert.setCanceledOnTouchOutside(false);
	    		alert.setTitle(message.getAlert());
	    		alert.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    			}
	    		});
	    		
	    		alert.show();
			}
		}
    }

}
