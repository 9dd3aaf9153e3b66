/*
 * Runs one tab of a hybrid app, or a modal page, in a WebView and lets the page drive native
 * features. onCreate reads a "viewDetails" bundle holding the URL, the tab JSON and the modal
 * flag. It then sets up the web view, toolbar, spinners and an optional delegate, and loads the
 * home URL. Pages reach native code in two ways: app-scheme links caught by newWebViewClient, and
 * the SKAndroidJSInstance bridge. UrlSchemeParser turns both into a JSON object whose "action"
 * checkAndPerformActions maps to a handler. Handlers reply by loading "javascript:callback(json)"
 * URLs, and fields such as homeUrl, subUrl, isPageLoading and the saved asset params are shared
 * between lifecycle callbacks, client callbacks and handlers.
 */
package com.renvazo.catalog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ebay.redlasersdk.BarcodeResult;
import com.renvazo.catalogupdator.Utilities;
import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;
import com.renvazo.helper.SKHelper;
import com.renvazo.helper.UrlSchemeParser;
import com.renvazo.redlaser.RLScannerActivity;
import com.renvazo.toolbar.CommonToolBar;
import com.renvazo.toolbar.ToolBarButtonView;
import com.renvazo.toolbar.ToolBarInterface;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so toolbar buttons, the logo and the top navigation buttons can
 * all send their clicks to onClick, which picks an action by view id.
 */
@SuppressLint("LintError")
public class WebViewActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult, which onActivityResult uses to tell returning
	 * activities apart. checkAndShowScanner and showBatchScanner pass the literals 1 and 2
	 * instead. These equal the first two codes, so their results arrive in those two branches.
	 */
	private static int _INTENT_MINI_WEBVIEW_REQUESTCODE_ = 1;
	private static int _INTENT_UPLOADIMAGES_REQUESTCODE_ = 2;
	private static int _INTENT_SCAN_RL_REQUESTCODE_ = 3;
	private static int _INTENT_SHOW_MODEL_REQUESTCODE_ = 4;

	private WebView mWebView;

	/**
	 * Written by the page through SKWebViewJSInstance.setSearchSuggestionAPI. That call arrives on
	 * the WebView's bridge thread, not on the UI thread.
	 */
	public String searchSuggestionAPI;

	/**
	 * Start page of this view. In onCreate, checkAndSetStoreInfo and then loadUrlWithTimeStamp
	 * append query parameters to it. showHome, the reloadPage action, the reload in doActions'
	 * paths and getCookieValue all use the extended value.
	 */
	private String homeUrl;
	private ProgressBar progBar;
	/**
	 * Splash layout flags. The should-show flag comes from the tab's useSplashImageAsSpinner.
	 * progBar_bg_shown records that the splash was already displayed, or was hidden by the page,
	 * so onPageStarted shows it at most once per activity.
	 */
	private boolean progBar_bg_shouldShow = false;
	private RelativeLayout progBar_bg_Layout;
	private boolean progBar_bg_shown = false;
	/**
	 * Config-wide switch. When it is true, onPageStarted never shows the progress bar, whatever
	 * the tab's spinner flags say.
	 */
	private boolean hideLoadingAnimation = false;

	/**
	 * Tab spinner flags. progBar_shown comes from useSpinnerOnFirstVisit and is cleared by the
	 * first onPageFinished, so it covers only the first load. progBar_native_shown comes from
	 * showNativeSpinner and is never cleared, so the bar shows on every load.
	 */
	private boolean progBar_shown = false;
	private boolean progBar_native_shown = false;
	/**
	 * Set by checkAndCreateToolBar. It is also false when topNav exists but getToolBarObj returned
	 * null.
	 */
	private boolean hasToolBar;
	public ToolBarInterface toolBarObj;
	private String tabId;
	public JSONObject tabJson;
	private RelativeLayout webViewSpacer;
	private boolean showWebviewSpace;
	/**
	 * Optional delegate created by reflection in checkAndSetDelegate. When it is set, it takes
	 * over URL handling for non-asset URLs, the page start and finish hooks, load errors and the
	 * network-unavailable page.
	 */
	private DelegateInterface webviewDelegateInterface;
	public HybridApplication appObj;
	/**
	 * URL waiting for the current load to finish. setSubUrl stores it while isPageLoading is true,
	 * and loadSUbUrl loads and clears it from onPageFinished.
	 */
	private String subUrl;
	public UrlSchemeParser schemeParser;
	/**
	 * Arguments of the last uploadImages call. They are kept so onActivityResult can answer that
	 * call's jscallback once the picker returns.
	 */
	private JSONObject loadImagesJson;
	public int count=0;
	/**
	 * Query or fragment split off the last asset URL, either by shouldOverrideUrlLoading or by
	 * doActions, together with the URL without it. The _ACTIONTYPE_SET_SAVED_DATA_ action hands
	 * the params to the page once and then clears both fields.
	 */
	private String assetFilePathUrlQueryParams= null;
	private String assetFilePathUrl = null;
	/**
	 * isPageLoaded becomes true after the first finished load of a non-modal view. isPageLoading
	 * is true from a page start, and from the end of onCreate, until onPageFinished. setSubUrl
	 * uses it to choose between loading now and deferring.
	 */
	public boolean isPageLoaded;
	public boolean isPageLoading;
	/**
	 * Read from viewDetails, where showModelView sets it. A modal view skips tab JSON, toolbar,
	 * delegate and registration, and onPageStarted and onPageFinished skip their spinner and
	 * toolbar work for it.
	 */
	boolean isModalType = false;
	/**
	 * Set by the dismiss action from the reloadParent argument just before finish().
	 */
	boolean isReloadParent = false;

	/**
	 * Names under which the two bridge objects are added to the page's window. Each bridge class's
	 * toString returns the same name.
	 */
	private static final String SKWEBVIEW_JSINSTANCE = "SKWebViewJSInstance";
	private static final String SKANDROID_JSINSTANCE = "SKAndroidJSInstance";
	/**
	 * Suffixes appended to the WebView's default user agent in onCreate. Which one is used depends
	 * on whether that agent contains the word "mobile".
	 */
	public static final String RENVAZO_USER_AGENT_STRING_MOBILE="RenvazoMobileApp";
	public static final String RENVAZO_USER_AGENT_STRING_TABLET="RenvazoTabletApp";
	private String prevUrl;
		
	/**
	 * Only logs the string it receives. It is where the page's nativeAction bridge call ends.
	 */
	public void onNativeAction(String jsobj) {
		Log.d("onNativeAction", "onNativeAction " + jsobj);
	}
	
	// Interfaces exposed to the page's JavaScript; methods are marked with @JavascriptInterface
	class SKWebViewJSInstance {
		SKWebViewJSInstance() {
		}
		@JavascriptInterface
		public void nativeAction(String jsobj) {
			onNativeAction(jsobj);
		}

		@Override
		@JavascriptInterface
		public String toString() {
			return SKWEBVIEW_JSINSTANCE;
		}
		@JavascriptInterface
		public void setSearchSuggestionAPI(String searchSuggestionAPI) {
		    WebViewActivity.this.searchSuggestionAPI = searchSuggestionAPI;
            
        }
	}

	/**
	 * Lets the page hand over an app-scheme URL directly instead of navigating to it. The URL then
	 * goes through the same parseURLScheme and checkAndPerformActions path as links caught by
	 * shouldOverrideUrlLoading.
	 */
	class SKAndroidJSInstance {
		SKAndroidJSInstance() {
		}

		@JavascriptInterface
		public void setNativeCallUrl(final String url) {
			// The bridge calls in on its own thread; the action runs on the UI thread, where the
			// web view may be used.
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						// If parsing or the action fails, the error is only logged and the page
						// gets no reply.
						JSONObject argumentsJson = schemeParser.parseURLScheme(url);
						checkAndPerformActions(argumentsJson);
					} catch (Exception e) {
					    Log.e("", e.toString());
					}
				}
			});
		}

		@Override
		public String toString() {
			return SKANDROID_JSINSTANCE;
		}
	}
	
	/**
	 * Builds the view from the launching intent's "viewDetails" bundle. The bundle must hold URL
	 * and, unless isModalType is true, a tabJson with an id. homeUrl and tabJson are read before
	 * the helpers that use them. checkAndSetStoreInfo runs before loadUrlWithTimeStamp, so store
	 * params come before the t= stamp. Any exception ends setup early and is only logged.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
   	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The application object must be a HybridApplication. If it is not, the cast throws
			// and the generic catch below ends setup before anything is loaded.
			appObj = (HybridApplication) this.getApplicationContext();
			setRequestedOrientation(appObj.getOrientationConstant());
			schemeParser = new UrlSchemeParser(appObj);

			this.setContentView(R.layout.webview);

            // The intent extras and the "viewDetails" bundle must exist. If either is missing, a
            // NullPointerException ends setup and no URL is loaded.
            Bundle viewDetails = this.getIntent().getExtras().getBundle("viewDetails");

			String tabJsonString = viewDetails.getString("tabJson");
			homeUrl = viewDetails.getString("URL");

			setmWebView((WebView)findViewById(R.id.webview));
			
			// Both bridges are added before the first loadUrl so that the very first page already
			// sees them.
			mWebView.addJavascriptInterface(new SKWebViewJSInstance(),SKWEBVIEW_JSINSTANCE);
			mWebView.addJavascriptInterface(new SKAndroidJSInstance(),SKANDROID_JSINSTANCE);

			// A 64 MB application cache in the app-private "appcache" directory. The same size is
			// set again below on older API levels.
			mWebView.getSettings().setAppCacheMaxSize(1024*1024*64);
            String appCachePath = getDir("appcache", 0).getAbsolutePath();
            Log.d("WebViewActivity - proceedWithCreate", "APPCACHE PATH :" + appCachePath);                
            Log.d("WebViewActivity - proceedWithCreate", "DATABASE PATH :" +"/data/data/" + this.getPackageName() + "/databases/");
            mWebView.getSettings().setAppCachePath(appCachePath);
            mWebView.getSettings().setAppCacheEnabled(true);

            // NEEDED AS DATABASE MIGHT BE USED BY THE APPS
            mWebView.getSettings().setDatabaseEnabled(true);
            // The database path is built from this package's name, inside the app's own data
            // directory.
            mWebView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
            
            mWebView.getSettings().setJavaScriptEnabled(true);
            
            //needed for Geolocation
            mWebView.getSettings().setGeolocationEnabled(true);
            // Script may not open new windows automatically; window.open then needs a user
            // gesture.
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            
            mWebView.getSettings().setDomStorageEnabled(true);
            
			mWebView.getSettings().setSaveFormData(false);

			// The word is quoted, so it matches literally, and CASE_INSENSITIVE also finds
			// "Mobile". An agent containing "Mobile" gets a space and the MOBILE constant
			// appended. An agent without the word gets the TABLET constant instead.
			String curUserAgent = mWebView.getSettings().getUserAgentString();
			Log.d("Webview activity ", "curUserAgent" + curUserAgent);
			String newuseragent;
			String word = "mobile";
			final String SEARCH_PATTERN = Pattern.quote(word);
			Pattern ptrn = Pattern.compile(SEARCH_PATTERN, Pattern.CASE_INSENSITIVE);
			Matcher matcher = ptrn.matcher(curUserAgent);
			if(matcher.find()){
			    newuseragent = WebViewActivity.RENVAZO_USER_AGENT_STRING_MOBILE;
			}
			else{
			    newuseragent = WebViewActivity.RENVAZO_USER_AGENT_STRING_TABLET;
			}
			curUserAgent += " ";
			curUserAgent += newuseragent;
			Log.d("Webview activity ", "new UserAgent" + curUserAgent);
			mWebView.getSettings().setUserAgentString(curUserAgent);


			int  currentapiVersion = android.os.Build.VERSION.SDK_INT;
	        // setSavePassword, and the second cache size call, run only below JELLY_BEAN_MR2 (API
	        // 18).
	        if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2){
	            
				mWebView.getSettings().setSavePassword(false);
				mWebView.getSettings().setAppCacheMaxSize(1024*1024*64);
	        }

			
			// intercepts url loading
			mWebView.setWebViewClient(new newWebViewClient());

			// for js alerts
			mWebView.setWebChromeClient(new newWebChromeViewClient());
			// to show loading status
			progBar = (ProgressBar) findViewById(R.id.progressBar);
			
			//IF ONLY TO HANDLE MODEL VIEWS
			if (viewDetails.containsKey("isModalType")) {
				isModalType = viewDetails.getBoolean("isModalType");
			}

			// Remote debugging of page content is turned on only from KITKAT onward, and only when
			// the FLAG_DEBUGGABLE bit is set in this app's ApplicationInfo.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			    WebView.setWebContentsDebuggingEnabled(true);
			}
						
			// Accepts "1" or "true" in any letter case. Any other value leaves the flag false. The
			// tab's spinner and splash flags below use the same rule.
			if(appObj.getConfigDetails().has("hideLoadingAnimation")) {
				String value = appObj.getConfigDetails().getString("hideLoadingAnimation");
				if (value.equals("1") || value.equalsIgnoreCase("true")) {
					hideLoadingAnimation = true;
					Log.e("WebViewActivity - oncreate", "............this.hideLoadingAnimation : " + this.hideLoadingAnimation);
				}								
			}
			
			if (!isModalType) {	
				// Only non-modal views parse tabJson. In a modal view tabJson and tabId stay null,
				// so every method that reads them must stay off the modal path.
				tabJson = new JSONObject(tabJsonString);
				tabId = tabJson.getString("id");

				if (tabJson.has("useSpinnerOnFirstVisit")) {
					Log.d("WebViewActivity-onCreate", " ON CREATE this.tabJson has useSplashImageAsSpinner");
					String value = tabJson.getString("useSpinnerOnFirstVisit");
					if (value.equals("1") || value.equalsIgnoreCase("true")) {
						progBar_shown = true;
						Log.e("WebViewActivity - oncreate", "............_CONFIG_KEY_TAB_SHOWNATIVESPINNER_ - this.progBar_shown TRUE");
						Log.e("WebViewActivity - oncreate", "............_CONFIG_KEY_TAB_SHOWNATIVESPINNER_ - this.progBar_shown : " + this.progBar_shown);
					}    
				}

				if (tabJson.has("showNativeSpinner")) {
					Log.d("WebViewActivity-onCreate", " ON CREATE this.tabJson has useSplashImageAsSpinner");
					String value = tabJson.getString("showNativeSpinner");
					if (value.equals("1") || value.equalsIgnoreCase("true")) {
						progBar_native_shown = true;
						Log.e("WebViewActivity - oncreate", "............_CONFIG_KEY_TAB_SHOWNATIVESPINNER_ - this.progBar_shown TRUE");
						Log.e("WebViewActivity - oncreate", "............_CONFIG_KEY_TAB_SHOWNATIVESPINNER_ - this.progBar_shown : " + this.progBar_shown);
					}    
				}

				if (tabJson.has("showBottomEmptySpace")) {
					// Boolean.parseBoolean accepts only "true" in any case. So "1" here hides the
					// spacer, unlike the other flags. A missing key keeps the spacer shown.
					showWebviewSpace = Boolean.parseBoolean(tabJson.getString("showBottomEmptySpace"));
				}
				else {
					showWebviewSpace = true;
				}

                // Looked up before checkAndCreateToolBar runs, because that method hides the
                // spacer when showWebviewSpace is false.
                webViewSpacer = (RelativeLayout)findViewById(R.id.webviewspacer);
				
				// toolbar click listeners
				findViewById(R.id.topnavigationbar_backid).setOnClickListener(this);
				findViewById(R.id.topnavigationbar_homeid).setOnClickListener(this);
				progBar = (ProgressBar) findViewById(R.id.progressBar);
				progBar.setVisibility(View.INVISIBLE);
				progBar_bg_Layout = (RelativeLayout) findViewById(R.id.relative_bg);
				  
				RelativeLayout webactivty_layout = (RelativeLayout) findViewById(R.id.webActivity);
				
				// A touch on the outer layout closes the soft keyboard and moves focus to the
				// layout. Returning false lets the touch carry on to the views below.
				webactivty_layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(final View v, final MotionEvent event) {

						hideSoftKeyboard();

						v.requestFocus();
						return false;
					}
				});

				// These three calls read tabJson and the config. checkAndSetStoreInfo must come
				// before loadUrlWithTimeStamp because both append to homeUrl.
				checkAndCreateToolBar();
				
				checkAndSetDelegate();
				
				checkAndSetStoreInfo();
				ImageView iv = (ImageView)findViewById(R.id.ToolBarImage);
				iv.setOnClickListener(this);
				
				
				// The splash image view is sized to the drawable's intrinsic height and width, and
				// its background is removed. If no splash icon maps to a local image, the view
				// keeps its layout defaults.
				if(tabJson.has("useSplashImageAsSpinner")) {
					String value = tabJson.getString("useSplashImageAsSpinner");
					if(value.equals("1") || value.equalsIgnoreCase("true")) {
						progBar_bg_shouldShow = true;
						Log.e("WebViewActivity - oncreate", "............this.progBar_bg_shown : " + this.progBar_bg_shown);
						
						if(tabJson.has("splashIcons")) {
							ImageView splashImageView = (ImageView)findViewById(R.id.ImageView_bg);
							BitmapDrawable splashDrawable = this.getSplashImageDrawable();
							if(splashDrawable != null) {
								int height = splashDrawable.getIntrinsicHeight();
								int width = splashDrawable.getIntrinsicWidth();

								RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)splashImageView.getLayoutParams();
								rl.height = height;
								rl.width = width;

								splashImageView.setLayoutParams(rl);
								splashImageView.setImageDrawable(splashDrawable);
								splashImageView.setBackgroundDrawable(null);
							}
						}
					}
				}
								
				// Registers this tab under tabId so the application can reach its web view and
				// activity. loadUrlInAnotherTab relies on this when another tab targets this one.
				appObj.addWebviewObject(tabId, mWebView);
				appObj.addWebviewActivityObject(tabId, this);
			}

			// Modal views also reach this line and load their asset URL. They get no store params,
			// because checkAndSetStoreInfo was skipped for them.
			loadUrlWithTimeStamp();
		}
		catch (JSONException e) {
            Log.e("WebViewActivity-onCreate", "JSONException - " + e.toString());
		}
		catch (Exception e) {
            Log.e("WebViewActivity-onCreate", "Exception at reading from view's bundle - " + e.toString());
		}

		// Set after the first loadUrl, so a setSubUrl that arrives before onPageStarted is still
		// deferred. It is also set when setup ended in an exception.
		isPageLoading = true;
	}

	/**
	 * On every resume of a tab view, the page's viewWillAppear() is called. Then any SUB_URL extra
	 * that loadUrlInAnotherTab put on this tab's intent is applied. The extra is removed so later
	 * resumes do not load it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!isModalType) {
			Log.e("WebViewActivity - onResume", "javascript:viewWillAppear is being callled......");
			try {
				mWebView.loadUrl("javascript:viewWillAppear()");
			} 
			catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent = getIntent();
			String notificationUrl = intent.getStringExtra("SUB_URL");
			if (notificationUrl != null) {
				this.setSubUrl(notificationUrl);
				intent.removeExtra("SUB_URL");
			}
		}
	}
	
	/**
	 * Needs a focused view that has a window token. Otherwise nothing happens.
	 */
	public void hideSoftKeyboard() {
		View v = this.getCurrentFocus();
		 
        if(v!=null) {
            IBinder binder = v.getWindowToken();
            
            if(binder != null) {
        		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(binder, 0);
            }
        }
	}


	/**
	 * Adds the "javascript:" prefix only when the text contains none anywhere. "foo(1)" becomes
	 * "javascript:foo(1)", while "javascript:foo(1)" passes through unchanged.
	 */
	public void executeJSfunctionWithFullname(String functionname) throws Exception {
        Log.d("WebViewActivity-executeJSfunctionWithFullname", functionname);
        String s = functionname;

		if (s.indexOf("javascript:") == -1) {
			s = "javascript:" + functionname;
		}

        mWebView.loadUrl(s);
	}

	
	/**
	 * Builds the toolbar when the tab has topNav. If the tab has no topNav, or building returned
	 * null, the toolbar layout is hidden and the web view is anchored directly below
	 * topnavigationbar. Requires tabJson, mWebView, showWebviewSpace and webViewSpacer to be set
	 * already.
	 */
	public void checkAndCreateToolBar() {
		try {
			if (tabJson.has("topNav")) {
                hasToolBar = true;
				
				toolBarObj = this.getToolBarObj();
				
				if (toolBarObj == null) {
					hasToolBar = false;
				}
			}
			else {
				hasToolBar = false;
                Log.d("WebViewActivity-checkAndCreateToolBar", "tab doesnt have hasToolBar");
			}
		}
		catch (Exception e) {
            Log.e("WebViewActivity-checkAndCreateToolBar", "Exception - " + e.toString());
		}
		
		if (hasToolBar == false) {
			RelativeLayout toolBarLayout = (RelativeLayout) findViewById(R.id.toolbar);
			toolBarLayout.setVisibility(View.GONE);

			// Creates new params from the web view's current ones and adds a BELOW rule for
			// topnavigationbar, which takes up the room the hidden toolbar leaves.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(mWebView.getLayoutParams());
			p.addRule(RelativeLayout.BELOW, R.id.topnavigationbar);
			
			mWebView.setLayoutParams(p);
		}
		
		if (showWebviewSpace == false) {
            Log.d("WebViewActivity-checkAndCreateToolBar", "shouldnt show webviewspace. hiding it");

            webViewSpacer.setVisibility(View.GONE);
		}
	}	
	
	// instantiates the delegate class named in the tab config
	public void checkAndSetDelegate() {
		// The named class must have a public no-argument constructor and implement
		// DelegateInterface. A missing class or a wrong type is caught and logged, and the
		// delegate stays null. Once set, the delegate is asked at once to show its tablet alert
		// dialog.
		try {
			if (tabJson.has("delegate")) {
				String delegateClassName = tabJson.getString("delegate");
				webviewDelegateInterface = (DelegateInterface)Class.forName(delegateClassName).newInstance();

                Log.e("WebViewActivity-checkAndSetDelegate", "Delegate of class set to " + delegateClassName);
				webviewDelegateInterface.showTabletAlertDialog(this, appObj, this);
			}
		}
		catch (JSONException e) {
            Log.e("WebViewActivity-checkAndSetDelegate", "JSONException - " + e.toString());
        }
		catch (Exception e) {
            Log.e("WebViewActivity-checkAndSetDelegate", "Exception - " + e.toString());
		}
	}

	/**
	 * Sends a url to the tab named by tabId. This tab defers it through setSubUrl. If the target
	 * is the tab currently shown, its activity gets setSubUrl. Any other tab gets SUB_URL on its
	 * launch intent and is switched to, where its onResume picks the url up. Without tabId nothing
	 * is loaded.
	 */
	public void loadUrlInAnotherTab(JSONObject argumentsJson) {
		Log.d("webviewactivity - loadUrlInAnotherTab", "in loadUrlInAnotherTab");
		String url = null;
		try {
			if(argumentsJson.has("url")) {		
				Log.d("webviewactivity - loadUrlInAnotherTab", "argumentsJson has url is :" + url);
				url = argumentsJson.getString("url");
				
				if(url.contains("bundlePath")) {					
					url =  url.substring(url.indexOf('/'),url.length());					
					Log.d("webviewactivity - showModelView", "in showModelView - url is :" + url);
					url = "file:///android_asset" + url;		
				}
			}

			if (argumentsJson.has("tabId")) {
				String tabid = argumentsJson.getString("tabId");

				// if the given tab is this tab, load the url here. If not, hand it to that tab.
				if (tabId.equals(tabid)) {					
					this.setSubUrl(url);
				}
				else {
                    JSONObject tabindexmapper = appObj.getTabIdIndexMapper();
                    // The index mapper turns the tab id into a tab position. An unknown id throws,
                    // and the catch below only prints the stack trace.
                    int tabidx = tabindexmapper.getInt(tabid);
                    // get the webviewactivity object of that tab and call setsuburl
                    if(appObj.getTabHost().getCurrentTab() == tabidx) {
						WebViewActivity wva = appObj.getWebviewObjectFromTabId(tabid);
                    	wva.setSubUrl(url);
                    }
                    else {
                        Intent i = (Intent) appObj.getTabIndexIntentMapper().get("" + tabidx);
                        i.putExtra("SUB_URL", url);
                        appObj.switchTabFor(tabidx);
                    }
                }				
            }
		}
		catch (Exception e) {
            e.printStackTrace();
		}
	}		


	/**
	 * Returns a custom toolbar when topNav.type is "custom" and toolBarClass is given, and a
	 * CommonToolBar otherwise. A missing type counts as "default". Null comes back only when
	 * reading the JSON or building fails, for example when the tab has no title. The custom
	 * toolbar receives appObj as its last argument, while the default one receives this activity.
	 */
	public ToolBarInterface getToolBarObj() {
		String toolBarType = null;
		String toolBarClassName = null;
		
		boolean createDefaultToolBar = true;
		try {
			JSONObject toolBarJson = tabJson.getJSONObject("topNav");
			
			String tabTitle = tabJson.getString("title");
			Log.d("WebViewActivity-getToolBarObj", "tab : " + tabTitle + " hasToolBar. " + toolBarJson.toString());
			
			if (toolBarJson.has("type"))
				toolBarType = toolBarJson.getString("type");
			
			if (toolBarType == null)
				toolBarType = "default";
			
			if (toolBarJson.has("toolBarClass")) {
				toolBarClassName = toolBarJson.getString("toolBarClass");
				Log.d("ToolBar - checkAndCreate", "ToolBarClass " + toolBarClassName);
			}
			
			if(toolBarType.equals("custom") && toolBarClassName != null) {
				// Loaded by name, so the class needs a public no-argument constructor and must
				// implement ToolBarInterface, or the cast throws.
				ToolBarInterface tbi = (ToolBarInterface)Class.forName(toolBarClassName).newInstance();
				
				if(tbi instanceof ToolBarInterface) {
					tbi.createToolBar(toolBarJson, tabTitle, this, this, appObj);
					Log.d("ToolBar - checkAndCreate", "created a custom tool bar");
					return tbi;
				}
			}
			
			if(createDefaultToolBar) {
				CommonToolBar defaultToolBar = new CommonToolBar();
				
				defaultToolBar.createToolBar(toolBarJson, tabTitle, this, this, this);
				Log.d("ToolBar - checkAndCreate", "created a default tool bar");
				return defaultToolBar;
			}
		}
		catch (JSONException e) {
			Log.e("ToolBar-checkAndCreate", "JSONException - " + e.toString());
		}
		catch (Exception e) {
			Log.e("ToolBar-checkAndCreate", "Exception - " + e.toString());
		}
		
		return null;
	}
	
	public void checkAndSetStoreInfo() {
		try {			
			JSONObject configDetailsJson = appObj.getConfigDetails();

			if(configDetailsJson.has("defaultqueryparams")) {
				String defaultQueryParams = configDetailsJson.getString("defaultqueryparams");
				if(defaultQueryParams != null) {
					if(homeUrl.indexOf("?") == -1) {
						homeUrl += "?";
					}
					else {
						homeUrl += "&";
					}
					homeUrl += defaultQueryParams;
                    Log.d("WebViewAcitivity-checkAndSetStoreInfo", "The home url is changed as :" + homeUrl);
				}
			}
    	}
		catch (Exception e) {
            Log.e("WebViewAcitivity-checkAndSetStoreInfo", "Exception - " + e.toString());
		}
	}
	
    
	public void loadUrlWithTimeStamp() {
		// if it is for offline app, then add current time, so the webkit will get the new page from local storage
		if(appObj.isShouldLoadFromLocalPath()) {
			long currentTimeStamp = new Date().getTime();
			if(homeUrl.indexOf("?") == -1) {
				homeUrl += "?t=";
			}
			else {
				homeUrl += "&t=";
			}
			homeUrl += currentTimeStamp;
            Log.e("WebViewAcitivity-loadUrlWithTimeStamp", "....................offline app. The home url is changed as : " + homeUrl);
		}
		else {
            Log.e("WebViewAcitivity-loadUrlWithTimeStamp", "....................Not offline app. The home url is not changed : " + homeUrl);
		}
		
		mWebView.loadUrl(homeUrl);
	}
	
	/**
	 * Toolbar buttons are told apart by the Constants value used as their view id. The top
	 * navigation buttons and the logo are told apart by their layout ids. The first matching
	 * branch wins, and any exception is only logged.
	 */
	@Override
	public void onClick(View view) {
		// Here we process the button click event.
		
		try {
			int id = view.getId();
            Log.d("WebViewActivity - Onclick", "button clicked - " + id);

			if(id == Constants._BUTTONTYPE_BACK_) {
				goBack();
			}
			else if(id == Constants._BUTTONTYPE_RELOAD_) {
				reloadPage();
			}
			else if (id == Constants._BUTTONTYPE_RELOAD_BACK_) {
				// Goes back in history when it can, otherwise reloads the current page.
				if(mWebView.canGoBack()) {
					mWebView.goBack();
				}
				else {
					reloadPage();
				}
			}
			else if (id == R.id.ToolBarImage || id == Constants._BUTTONTYPE_HOME_) {
				this.showHome();
			}						
			else if (id == Constants._BUTTONTYPE_SHOPPINGBAG_) {
				try {
					// Shopping bag buttons are ToolBarButtonView instances whose JSON carries the
					// url the bag opens.
					ToolBarButtonView tv = (ToolBarButtonView)view;
					String url = tv.getButtonDetailsJson().getString("url");
					
					if(url != null) {
						mWebView.loadUrl(url);
					}
					else {
                        Log.d("WebViewActivity-OnClick-ShoppingBag", "There is no url associated with this shopping bag button");
					}
				} 
				catch (Exception e) {
                    Log.e("WebViewActivity-OnClick-Shoppingbag", "Exception -" + e.toString());
				}
			}
			else if (id == Constants._BUTTONTYPE_CUSTOM_) {
				// no action for this button
			}
			else if (id == R.id.topnavigationbar_backid) {
				goBack(); 
			}
			else if (id == R.id.topnavigationbar_homeid) {
				showHome(); 			
			}
		}
		catch (Exception e) {
            Log.d("Exception in onclick", e.toString());
		}
	}   

    /**
     * The back key walks the web history first. Only when there is no history does the default
     * handling run. The menu key runs the configured JS function when androidMenuButton is "1" or
     * "true". In that branch handled stays false, so the key is reported as not consumed even when
     * the function ran.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = false;
        Log.e("webviewactivity - onKeyDown", ".............. onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            Log.e("webviewactivity - onKeyDown", "..............back clicked");
            mWebView.goBack();
            handled = true;
        }
        else if(keyCode == KeyEvent.KEYCODE_MENU) {
            Log.e("webviewactivity - onKeyDown", "..............keycode menu clicked");	            
            try {	            
	            if(appObj.getConfigDetails().has("androidMenuButton") && appObj.getConfigDetails().has("androidMenuButtonJSFunction")) {
	            	String menuBtnValue = appObj.getConfigDetails().getString("androidMenuButton");
	            	String jsFunction = appObj.getConfigDetails().getString("androidMenuButtonJSFunction");
					
	            	if(jsFunction != null && (menuBtnValue.equals("1") || menuBtnValue.equalsIgnoreCase("true"))) {
	            		Log.e("webviewactivity - onKeyDown", "..............keycode menu handled.... executing js function...." + jsFunction);
	            		this.executeJSFunction(jsFunction);
	            	}
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            Log.e("webviewactivity - onKeyDown", "..............keycode menu not handled....");
        }
        else {
        	handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
    
    /**
     * Returns true only when a history step was taken, so callers can fall back to something else
     * when it returns false.
     */
    public boolean goBack() {
    	boolean handled = false;
    	if(mWebView.canGoBack()) {
    		mWebView.goBack();
    		handled = true;
    	}
    	
    	return handled;
    }
    
    public void goForward() {
    	if(mWebView.canGoForward()) {
    		mWebView.goForward();
    	}
    }
    
    public void reloadPage() {
    	boolean reload = false;
    	
    	try {
    		if (mWebView.getUrl() != null) {
	    		String urlString = mWebView.getUrl();
	    		URL url = new URL(urlString);
	
	    		if (url.getHost() != null) {
	    			reload = true;
	    		}
	
	    		if (reload) {
	    			mWebView.reload();
	    		}
    		}
    		else {
    			showHome();
    		}
    	}
    	catch (Exception e) {
            Log.e("WebViewActivity-reloadPage", "Exception - " + e.toString());
    	}
    }
    
    public void stopWebViewLoading() {
    	mWebView.stopLoading();
    }

    public void showHome() {
    	mWebView.loadUrl(homeUrl);
    }

    /**
     * Central dispatcher for page requests. It maps the "action" string, case-sensitive, to a
     * local int constant and runs the matching handler. The constants are final locals so they can
     * serve as switch labels. Unknown names fall to _METHOD_TYPE_NONE_ and are logged, and a
     * missing "action" key returns at once. Where asked, handlers reply through the jscallback in
     * the arguments, and any other exception is printed and swallowed.
     */
    public void checkAndPerformActions(JSONObject argumentsJson) {
		final int _METHOD_TYPE_NONE_ = 0;
		final int _METHOD_TYPE_SCAN_ = 1;
		final int _METHOD_TYPE_UPDATEBAG_ = 2;
		final int _METHOD_TYPE_DOACTION_ = 3;
		final int _METHOD_TYPE_SETSTOREINFO_ = 4;
		final int _METHOD_TYPE_RELOAD_PAGE_ = 5;
		final int _METHOD_TYPE_SHOW_BATCH_SCANNER_ = 6;
		final int _METHOD_TYPE_UPDATEBADGE_ = 7;		
		final int _METHOD_TYPE_SET_LOCALE_ = 8;
		final int _METHOD_TYPE_GET_COORDS_ = 9;
		final int _METHOD_TYPE_CAN_WEBVIEW_GOBACK_ = 10;
		final int _METHOD_TYPE_SHOW_NAVTOOLBAR_ = 11;
		final int _METHOD_TYPE_HIDE_NAVTOOLBAR_ = 12;
		final int _METHOD_TYPE_GET_CATALOG_ = 13;
		final int _METHOD_TYPE_HAS_CATALOG_UPDATES_ = 14;
		final int _METHOD_TYPE_DO_HTTP_ = 15;
		final int _METHOD_TYPE_OPEN_MINIWEBVIEW_ = 16;
		final int _METHOD_TYPE_SHOW_MEDIA_ = 17;
		final int _METHOD_TYPE_SAVE_FILE_ = 18;
		final int _METHOD_TYPE_GET_FILE_ = 19;
        final int _METHOD_TYPE_SENDMAIL_ = 20;
        final int _METHOD_TYPE_GET_NETWORK_STATUS_ = 21;
        final int _METHOD_TYPE_DELETE_FILE_ = 22;
        final int _METHOD_TYPE_GET_DEVICE_NAME_ = 23;
        final int _METHOD_TYPE_GET_DEVICE_IP_ = 24;
        final int _METHOD_TYPE_GET_PROPERTIES_ = 25;
        final int _METHOD_TYPE_BATCH_SCANNER_ = 26;
        final int _METHOD_TYPE_SHOW_HIDE_TABBAR_ = 27;
        final int _METHOD_TYPE_SHOW_NETWORK_UNAVAILABILITY_ = 28;
        final int _METHOD_TYPE_HIDE_INITIAL_SPLASHIMAGE_ = 29;
        final int _METHOD_TYPE_GET_APP_VERSION_ = 30;
        final int _METHOD_TYPE_SCANRL_ = 31;
        final int _METHOD_TYPE_GETCOORDSZIP_ = 32;
		final int _METHOD_TYPE_SHOW_MODEL_VIEW = 33;
		final int _METHOD_TYPE_DISMISS_MODEL_VIEW_ = 34;
		final int _METHOD_TYPE_SET_PN_INFO_ = 36;
		final int _METHOD_TYPE_SEND_UA_EVENT = 37;

	    
		String actionName = null;
		int actionType = _METHOD_TYPE_NONE_;

		try {
			try {
				// getString throws when "action" is missing. The inner catch then returns without
				// running any handler.
				actionName = argumentsJson.getString("action");

				if(actionName.equals("openscanner")) {
					actionType = _METHOD_TYPE_SCAN_;
				}
				else if(actionName.equals("updatebag")) {
					actionType = _METHOD_TYPE_UPDATEBAG_;
				}
				else if(actionName.equals("doAction")) {
					actionType = _METHOD_TYPE_DOACTION_;
				}
				else if(actionName.equals("setstoreinfo")) {
					actionType = _METHOD_TYPE_SETSTOREINFO_;
				}
				else if(actionName.equals("reloadPage")) {
					actionType = _METHOD_TYPE_RELOAD_PAGE_;
				}
				else if(actionName.equals("scan")) {
					actionType = _METHOD_TYPE_SHOW_BATCH_SCANNER_;
				}
				else if(actionName.equals("updateBadge")) {
					actionType = _METHOD_TYPE_UPDATEBADGE_;
				}
				else if(actionName.equals("setlocale")) {
					actionType = _METHOD_TYPE_SET_LOCALE_;
				}
				else if(actionName.equals("getcoords")) {
					actionType = _METHOD_TYPE_GET_COORDS_;
				}
				else if (actionName.equals("cangoback")) {
					actionType = _METHOD_TYPE_CAN_WEBVIEW_GOBACK_;
				}
				
				else if (actionName.equals("showNavbar")) {
					actionType = _METHOD_TYPE_SHOW_NAVTOOLBAR_;
				}
				
				else if (actionName.equals("hideNavbar")) {
					actionType = _METHOD_TYPE_HIDE_NAVTOOLBAR_;
				}
				
				else if (actionName.equals("getcatalog")) {
					actionType = _METHOD_TYPE_GET_CATALOG_;
				}
				
				else if (actionName.equals("hascatalogupdates")) {
					actionType = _METHOD_TYPE_HAS_CATALOG_UPDATES_;
				}		
				
				else if (actionName.equals("doHTTP")) {
					actionType = _METHOD_TYPE_DO_HTTP_;
				}
				
				else if (actionName.equals("openInMiniWebview")) {
					actionType = _METHOD_TYPE_OPEN_MINIWEBVIEW_;
				}
				
				else if (actionName.equals("loadMedia")) {
					actionType = _METHOD_TYPE_SHOW_MEDIA_;				
				}
				
				else if (actionName.equals("saveFile")) {
					actionType = _METHOD_TYPE_SAVE_FILE_;
				}
				
				else if (actionName.equals("getFile")) {
					actionType = _METHOD_TYPE_GET_FILE_;				
				}
				
				else if(actionName.equals("sendMail")) {
	                actionType = _METHOD_TYPE_SENDMAIL_;
	            }
				
				else if(actionName.equals("getNetworkStatus")) {
					actionType = _METHOD_TYPE_GET_NETWORK_STATUS_;
				}
				
				else if (actionName.equals("deleteMedia")) {
					actionType = _METHOD_TYPE_DELETE_FILE_;
				}
				else if (actionName.equals("getDeviceName")) {
				    actionType = _METHOD_TYPE_GET_DEVICE_NAME_;
				}
				else if (actionName.equals("getDeviceIp")) {
				     actionType = _METHOD_TYPE_GET_DEVICE_IP_;
				 }
				else if (actionName.equals("getProperties")) {
				     actionType = _METHOD_TYPE_GET_PROPERTIES_;
				 }
				else if(actionName.equals("batchScanner")) {
				     actionType = _METHOD_TYPE_BATCH_SCANNER_;
				 }
				else if (actionName.equals("hideTabbar")) {
				    actionType = _METHOD_TYPE_SHOW_HIDE_TABBAR_;
				 }
				else if (actionName.equals("showNwUnavailablePage")) {
				    actionType = _METHOD_TYPE_SHOW_NETWORK_UNAVAILABILITY_;
				 }
				else if (actionName.equals("hideInitialSplashImage")) {
				    actionType = _METHOD_TYPE_HIDE_INITIAL_SPLASHIMAGE_;
				 }
				else if(actionName.equals("getAppVersion")) {
					actionType = _METHOD_TYPE_GET_APP_VERSION_;
				}
				
				else if(actionName.equals("scanrl")) {
					actionType = _METHOD_TYPE_SCANRL_;
				}
				
				else if(actionName.equals("getzip")) {
					actionType = _METHOD_TYPE_GETCOORDSZIP_;
				}
				
				else if (actionName.equals("showModalView")) {
					actionType = _METHOD_TYPE_SHOW_MODEL_VIEW;

				}
				
				else if (actionName.equals("dismiss")) {
					actionType = _METHOD_TYPE_DISMISS_MODEL_VIEW_;
				}	
				
				else if(actionName.equals("setuadetails")) {
					actionType = _METHOD_TYPE_SET_PN_INFO_;
				}
				
				else if(actionName.equals("sendUAEvent")) {
					actionType = _METHOD_TYPE_SEND_UA_EVENT;
				}
			} 
			catch (JSONException e) {
	            Log.e("CheckAndPerformActions", "Exception reading JSONObject : " + e.toString());
				return;
			}

			// Some actions share a handler: "openscanner" and "scan" both go to
			// checkAndShowScanner, while "batchScanner" goes to showBatchScanner.
			switch(actionType) {
				case _METHOD_TYPE_NONE_:
					Log.e("WebViewActivity - checkAndPerformActions", "The given action is invalid :" + actionName);
					break;

				case _METHOD_TYPE_SCAN_:
	            case _METHOD_TYPE_SHOW_BATCH_SCANNER_:
	                checkAndShowScanner(argumentsJson);
	                break;

	            case _METHOD_TYPE_UPDATEBAG_:
	                try {
	                    // Works only when a toolbar exists; without one, count and url are
	                    // ignored. A missing count resets the bag badge to "0", and a url, if
	                    // given, is loaded afterwards.
	                    if(toolBarObj != null && toolBarObj instanceof ToolBarInterface) {
	    					if(argumentsJson.has("count")) {
		    					String strCount = argumentsJson.getString("count");
		    					
		    					toolBarObj.updateShoppingBag(strCount);
	    					}
	    					else {
	    					    Log.e("WebViewActivity-checkAndPerformActions", "updateBag has no count param");
	    					    
		    					toolBarObj.updateShoppingBag("0");
	    					}
	    					
	    					if(argumentsJson.has("url")) {
	    						String url = argumentsJson.getString("url");
	        					mWebView.loadUrl(url);
	    					}  					
	    					else { 					    
	    					    Log.e("WebViewActivity-checkAndPerformActions", "updateBag has no url param");
	    					}
	    				}
	    			}
	                catch (Exception e) {
	                    Log.e("WebViewActivity-UpdateBag", "Exception - " + e.toString());
	    			}

	                break;

				case _METHOD_TYPE_DOACTION_:
					this.doActions(argumentsJson);
					break;

				// Stores the params in the app config for views created later. This view's homeUrl
				// keeps the value it was given in onCreate.
				case _METHOD_TYPE_SETSTOREINFO_:
	                try {
	    				String queryParams = argumentsJson.getString("defaultqueryparams");
	    				if (queryParams != null) {
		    				JSONObject configDetailsJson = appObj.getConfigDetails();
		    				configDetailsJson.put("defaultqueryparams", queryParams);
		    				
		    				appObj.setConfigDetails(configDetailsJson);
	    				}
	                }
	                catch (Exception e) {
	                    Log.e("WebViewActivity-checkAndPerformActions", "SetStoreInfo - Exception -" + e.toString());
	                }

					break;

				// Loads homeUrl, including its store params and time stamp, rather than reloading
				// the current page.
				case _METHOD_TYPE_RELOAD_PAGE_:
					mWebView.loadUrl(homeUrl);
					break;
					
				case _METHOD_TYPE_UPDATEBADGE_:
					appObj.updateTabBadge(argumentsJson);
					
					// reports the result to the jscallback
					if (argumentsJson.has("jscallback")) {
						String jsfunction = argumentsJson.getString("jscallback");
						JSONObject resultJson = new JSONObject();
						resultJson.put("status", "success");
						
						// The reply is built here instead of through loadDataInJSFunction, so %
						// signs are not escaped. It always amounts to cb({"status":"success"}).
						String toLoad = "javascript:" + jsfunction + "(" + resultJson.toString() + ")";
						Log.d("TAG", "JSCallback :  " + toLoad);
						mWebView.loadUrl(toLoad);				
					}
				
					Log.d("updateTabBatch", "updateTabBatch called");
					break;
				case _METHOD_TYPE_SET_LOCALE_:
					appObj.setLocale(argumentsJson, appObj.getTabControllerActivity());
					break;
				case _METHOD_TYPE_GET_COORDS_:
					appObj.getCoords(argumentsJson);
					break;
				case _METHOD_TYPE_GETCOORDSZIP_:
					Log.d("WebViewActivity-checkAndPerformActions", "getCoordszip - argumentsJson is :" + argumentsJson);
					appObj.getCoordsZip(argumentsJson);
					break;
				// Used from a modal view. It shows the tab bar again, marks the startup modal as
				// loaded and finishes. The opener's onActivityResult then reloads its page for
				// _INTENT_SHOW_MODEL_REQUESTCODE_, whether or not reloadParent was set.
				case _METHOD_TYPE_DISMISS_MODEL_VIEW_:
					Log.d("WebViewActivity-checkAndPerformActions", "dismiss - argumentsJson is :" + argumentsJson);
					if(argumentsJson.has("reloadParent")) {
						isReloadParent = argumentsJson.getBoolean("reloadParent");
						Log.d("WebViewActivity-checkAndPerformActions", "dismiss - isReloadParent is :" + isReloadParent);
					}
					appObj.getTabControllerActivity().showTabbar();
					appObj.getAppDataStore().put("isStartUpModelLoaded", true);
					finish();
					break;
				case _METHOD_TYPE_SHOW_MODEL_VIEW:
					Log.d("WebViewActivity-checkAndPerformActions", "showmodelview - argumentsJson is :" + argumentsJson);
					showModelView(argumentsJson);
					break;
				case _METHOD_TYPE_CAN_WEBVIEW_GOBACK_:
					canWebviewGoBack(argumentsJson);
					break;

				case _METHOD_TYPE_SHOW_NAVTOOLBAR_:
					showHideNativeToolbar(true, argumentsJson);
					break;
					
				case _METHOD_TYPE_HIDE_NAVTOOLBAR_:
					showHideNativeToolbar(false, argumentsJson);
					break;
					
				case _METHOD_TYPE_GET_CATALOG_:
					appObj.getCatalog(argumentsJson, this);
					break;
					
				case _METHOD_TYPE_HAS_CATALOG_UPDATES_:
					appObj.hasCatalog(argumentsJson, this);
					break;
					
				case _METHOD_TYPE_DO_HTTP_:
					// Names this activity's gotHttpResponse as the callback, which forwards the
					// jscallback and the response text to the page.
					argumentsJson.put("functionCallback", "gotHttpResponse");
					appObj.initiateHttpConnection(argumentsJson, this);
					break;
					
				case _METHOD_TYPE_OPEN_MINIWEBVIEW_:
					openMiniWebView(argumentsJson);
					break;
					
				case _METHOD_TYPE_SHOW_MEDIA_:
					uploadImages(argumentsJson);
					break;
					
				case _METHOD_TYPE_SAVE_FILE_:
					appObj.saveFile(argumentsJson, this);
					break;
					
				case _METHOD_TYPE_GET_FILE_:
					appObj.getFile(argumentsJson, this);
					break;
					
				case _METHOD_TYPE_SENDMAIL_ :
					sendMail(argumentsJson);
					break;

				case _METHOD_TYPE_GET_NETWORK_STATUS_:
					// Replies only when a jscallback is given. responseCode is always true, and
					// isconnected carries the result of the check, so an offline device gets
					// responseCode true with isconnected false.
					if (argumentsJson.has("jscallback")) {
						JSONObject networkJson = new JSONObject();
						networkJson.put("responseCode", true);
						if (Utilities.isNetworkAvailable(this)) {
							networkJson.put("isconnected", true);
						}
						else {
							networkJson.put("isconnected", false);
						}
						this.loadDataInJSFunction(argumentsJson.getString("jscallback"), networkJson.toString());
					}
					break;
					
				case _METHOD_TYPE_DELETE_FILE_ :
					deleteFile(argumentsJson);
					break;
				case _METHOD_TYPE_GET_DEVICE_NAME_:
				    getDeviceName(argumentsJson);
				    break;
				case _METHOD_TYPE_GET_DEVICE_IP_:
				    getDeviceIP(argumentsJson);
				    break;
				case _METHOD_TYPE_GET_PROPERTIES_:
	                getProperties(argumentsJson);
	                break;
				case _METHOD_TYPE_BATCH_SCANNER_:
					Log.e("WebViewActivity-checkAndPerformActions", "method tye batch scanner -");
					showBatchScanner(argumentsJson);
					break;
					
				case _METHOD_TYPE_SHOW_HIDE_TABBAR_:
					Log.e("WebViewActivity-checkAndPerformActions", "hide tab bar -");
	                showHideTabbar(argumentsJson);
	                break;
				case _METHOD_TYPE_SHOW_NETWORK_UNAVAILABILITY_:
					Log.e("WebViewActivity-checkAndPerformActions", "method type network unavailable page");
	                showNetworkUnavailablePage(argumentsJson);
	                break;
				case _METHOD_TYPE_HIDE_INITIAL_SPLASHIMAGE_:
					Log.e("WebViewActivity-checkAndPerformActions", "hide initial splash image");
	                hideInitialSplashImage(argumentsJson);
	                break;
				case _METHOD_TYPE_GET_APP_VERSION_:
					Log.e("WebViewActivity-checkAndPerformActions", "get application version");
				    findApplicationVersion(argumentsJson);
				    break;
				case _METHOD_TYPE_SCANRL_:
					Log.e("WebViewActivity-checkAndPerformActions", "scan red laser");
				    startScanRedLaser(argumentsJson);
				    break;
				case _METHOD_TYPE_SET_PN_INFO_ :
					setPNInfo(argumentsJson);
					break;
				case _METHOD_TYPE_SEND_UA_EVENT:
					sendUAEvent(argumentsJson);
					break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Expects "data" to be a JSON string, not an object, for example
	 * {"events":[{"name":"view","value":"3"}],"tags":[{"name":"vip"}]}. Each event with a name
	 * becomes a CustomEvent, carrying an event value only when value is present. Entries without a
	 * name are skipped. Each tag name is added to the push manager's current tags, and the whole
	 * set is written back, so existing tags are kept.
	 */
	private void sendUAEvent(JSONObject argumentsJson) {
		try {
			String dataString = SKHelper.getString(argumentsJson, "data", null);
			if(dataString!= null) {
				JSONObject eventJSONObject = new JSONObject(dataString);
				JSONArray events = SKHelper.getJSONArray(eventJSONObject, "events", null);
				if(events != null) {
					for(int i=0; i<events.length();i++) {
						JSONObject event = events.getJSONObject(i);
						String name = SKHelper.getString(event, "name", null);
						String value = SKHelper.getString(event, "value", null);
						if(name!= null && value != null) {
							CustomEvent customEvent = new CustomEvent.Builder(name).setEventValue(value).create();
							UAirship.shared().getAnalytics().addEvent(customEvent);
						} else if(name!= null) {
							CustomEvent customEvent = new CustomEvent.Builder(name).create();
							UAirship.shared().getAnalytics().addEvent(customEvent);
						}
					}
				}
				JSONArray tags = SKHelper.getJSONArray(eventJSONObject, "tags", null);
				if(tags != null) {
					for(int i=0; i<tags.length();i++) {
						JSONObject tag = tags.getJSONObject(i);
						String name = SKHelper.getString(tag, "name", null);
						if(name!= null ) {
							Set<String> customTags = new HashSet<String>();
							customTags = UAirship.shared().getPushManager().getTags();
							customTags.add(name);
							UAirship.shared().getPushManager().setTags(customTags);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replies to jscallback, or to callBackFromNativeAppForCanGoback when no callback is given,
	 * with {"cangoback": true} or {"cangoback": false} taken from the web view's history.
	 */
	public void canWebviewGoBack(JSONObject argumentsJson) {
		try {
			String jsfunction = "callBackFromNativeAppForCanGoback";

			if (argumentsJson.has("jscallback")) {
                jsfunction = argumentsJson.getString("jscallback");
			}			
			
			JSONObject resultJson = new JSONObject();
			resultJson.put("cangoback", mWebView.canGoBack());
        
			// update the jscallback here..............
			String toLoad = "javascript:" + jsfunction + "(" + resultJson.toString() + ")";

            Log.d("WebViewActivity-canWebviewGoBack", "URL : " + toLoad);
			
			mWebView.loadUrl(toLoad);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}  
	
	/**
	 * Toggles the top navigation bar. GONE, unlike INVISIBLE, lets the layout reclaim the bar's
	 * space. An optional url is loaded afterwards.
	 */
	public void showHideNativeToolbar(boolean show, JSONObject argumentsJson) {
		try {
            Log.e("WebViewActivity - showHideNativeToolbar", "showHideNativeToolbar : " + show);

			if(show)
				((RelativeLayout)this.findViewById(R.id.topnavigationbar)).setVisibility(View.VISIBLE);
			else
				((RelativeLayout)this.findViewById(R.id.topnavigationbar)).setVisibility(View.GONE);
	
			if(argumentsJson.has("url")) {
				String urlToLoad = argumentsJson.getString("url");
				loadUrl(urlToLoad);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Skipped while the activity is finishing, since a dialog needs a live window. The OK button
	 * only dismisses the dialog.
	 */
	public void showAlertDialog(String msgToShow) {
		if(!this.isFinishing()) {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setCanceledOnTouchOutside(false);
			alert.setTitle("Updatebag");
			alert.setMessage(msgToShow);
			alert.setButton("OK",  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			});
			alert.show();
		}
	}
	
	/**
	 * Second-level dispatcher for the "doAction" action, keyed by the numeric "actiontype" string.
	 * parseInt throws on non-numbers, and the generic catch logs it. One ACTION_VIEW intent is
	 * created up front and handed to the scheme parser helpers that need one.
	 */
	public void doActions(JSONObject argumentsJson) {
		try {
			int actionType = Integer.parseInt(argumentsJson.getString("actiontype"));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			switch (actionType) {
			case Constants._ACTIONTYPE_NONE_:
                Log.d("webviewactivity - doActions", "Action type none");
				break;

			case Constants._ACTIONTYPE_LOAD_IN_WEBVIEW_:
				String url = null;

				if(argumentsJson.has("url")) {
					url = argumentsJson.getString("url");
				}
				
				// With a tabId, the url loads here only when the tabId equals the config's
				// defaultTabId. Any other tab id goes to schemeParser.openInWebView. Without a
				// tabId a url is required: a null url makes startsWith throw, and the catch logs
				// it.
				if (argumentsJson.has("tabId")) {
					String tabId = argumentsJson.getString("tabId");
					String defaultTabId = appObj.getConfigDetails().getString("defaultTabId");
					if (tabId.equals(defaultTabId)) {
						if (url != null) {
							mWebView.loadUrl(url);
						}
					}
					else {
						this.schemeParser.openInWebView(argumentsJson, this, false, false);
					}
				}
				else {
					if(url.startsWith("<bundlePath>")) {
	                    Log.d("webviewactivity - doActions", "load url in webview is before replace is :" + url);
						url = url.replaceAll("<bundlePath>", "file:///android_asset");
                        Log.d("webviewactivity - doActions", "load url in webview is:" + url);
						
	                    if(url.startsWith("file:///android_asset")) {
							if(url.contains("#") || url.contains("?")) {
								// split url and store params in global
								int idx = url.indexOf('?');
								if(idx == -1) {
									idx = url.indexOf('#');
								}
								String tempUrl = url.substring(0, idx);
								
								if(idx+1 < url.length()) {
									assetFilePathUrlQueryParams = url.substring(idx+1);
									assetFilePathUrl = tempUrl;
								}
								url = tempUrl;										
							}   						
	                    }
					}
	                    
					mWebView.loadUrl(url);
				}
				break;

			case Constants._ACTIONTYPE_LOAD_IN_BROWSER_:
				this.schemeParser.openInAndroidBrowser(argumentsJson, intent, this, false, false);
				break;

			case Constants._ACTIONTYPE_LOAD_SCANNER_:
				appObj.switchTabFor(appObj.getScanTabId());
				break;

			case Constants._ACTIONTYPE_OPEN_EMAIL_:
				this.schemeParser.openEmail(argumentsJson, intent, this, false, false);
				break;

			case Constants._ACTIONTYPE_OPEN_SMS_:
				this.schemeParser.openSMS(argumentsJson, intent, this, false, false);
				break;

			case Constants._ACTIONTYPE_MAKE_CALL_:
				this.schemeParser.makeCall(argumentsJson, intent, this, false, false);
				break;

			case Constants._ACTIONTYPE_SHOW_ALERT_:
				this.schemeParser.showAlert(argumentsJson, this, false, false);
				break;

			case Constants._ACTIONTYPE_OTHER_:
				this.schemeParser.otherActions(argumentsJson, intent, this, false, false);
				break;
			case Constants._ACTIONTYPE_LOAD_IN_OTHER_TAB_:
				// loadUrlInAnotherTab -- load a url in another tab
				this.loadUrlInAnotherTab(argumentsJson);				
				break;
				
			case Constants._ACTIONTYPE_SET_SAVED_DATA_:
				// passes the saved asset url params to the jscallback
                Log.d("doAction ", "assetFilePathUrlQueryParams " + assetFilePathUrlQueryParams + "assetFilePathUrl");

                // Runs only when a jscallback is given. The params are wrapped in single quotes,
                // so with nothing saved the page receives the text 'null'. Both fields are cleared
                // afterwards, so the same params are delivered only once.
                if (argumentsJson.has("jscallback")) {
					String jscallback = argumentsJson.getString("jscallback");
                    Log.d("_ACTIONTYPE_SET_SAVED_DATA_ ", " jscallback " + jscallback);
					mWebView.loadUrl("javascript:" + jscallback + "('" + assetFilePathUrlQueryParams + "');");					
					assetFilePathUrlQueryParams = null;
					assetFilePathUrl = null;
				}				
				break;
				
			default:
                Log.e("webviewactivity - doActions", "The given actionType : " + actionType + " is invalid");
				break;
			}
		}
		catch (JSONException e) {
            Log.e("webviewactivity - doActions", "Exception reading JSONObject : " + e.toString());
		}
		catch (Exception e) {
            Log.e("webviewactivity - doActions", "Exception : " + e.toString());
		}
	}
	
	/**
	 * Replaces the toolbar logo image. onClick treats a tap on the logo like the home button.
	 */
	public void setLogoImage(int drawableId) {
		ImageView imageView = (ImageView)this.findViewById(R.id.ToolBarImage);
		imageView.setImageResource(drawableId);
	}
		
	public String getTabId() {
		return tabId;
	}
	
	public JSONObject getTabJson() {
		return tabJson;
	}
	
	public String getHomeUrl() {
		return homeUrl;
	}
	
	public void loadUrl(String url) {
		mWebView.loadUrl(url);		
	}
	
	// returns true if the screen layout size is at least xlarge
	public boolean isTabletDevice() {
		// Configuration.isLayoutSizeAtLeast is reached by reflection. Any reflection failure, and
		// every device below HONEYCOMB, counts as not a tablet.
		boolean isLarge = false;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        Configuration config = getResources().getConfiguration();

	        try {
	            Method mIsLayoutSizeAtLeast = config.getClass().getMethod("isLayoutSizeAtLeast", int.class);
	            Boolean layoutSizeAtLeast = (Boolean) mIsLayoutSizeAtLeast.invoke(config, Configuration.SCREENLAYOUT_SIZE_XLARGE);
	                        
	            isLarge = layoutSizeAtLeast;
	        }
	        catch (Exception x) {
	        	x.printStackTrace();
	        }
	    }
	    
	    return isLarge;
	}
	
	/**
	 * Walks every network interface and address. Each non-loopback address overwrites the previous
	 * one, so the result is the last one enumerated, which may be an IPv6 address. The reply holds
	 * deviceIp and responseCode true, or responseCode false when no address was found. In that
	 * case deviceIp is absent, because JSONObject.put with a null value removes the key.
	 */
	public void getDeviceIP(JSONObject argumentsJson) {
	    Log.e("WebviewActivity - getDeviceIP", "getDeviceIP");
	    String ipAddr = null;
	    try {
	        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
	        while (interfaces.hasMoreElements()) {
	            NetworkInterface networkInterface = interfaces.nextElement();
	            Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
	            while (enumIpAddr.hasMoreElements()) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) {
	                    ipAddr = inetAddress.getHostAddress().toString();
	                    Log.e("WebviewActivity - getDeviceIP", "getDeviceIP---is" + inetAddress.getHostAddress().toString());
	                }
	            }
	        }
	        
	        if(argumentsJson.has("jscallback")) {
    			 JSONObject jsonToRet = new JSONObject();
    			 jsonToRet.put("deviceIp", ipAddr);
    			 
    			 if(ipAddr != null) {
    			     Log.e("WebviewActivity - getDeviceIP", "ipAddr---is" + ipAddr);
    			     jsonToRet.put("responseCode", true);
    			     
    			 }
    			 else {
                     Log.e("WebviewActivity - getDeviceIP", "ipAddr---is" + ipAddr);
    			     jsonToRet.put("responseCode", false);
    			 }
    			 
    			 this.loadDataInJSFunction(argumentsJson.getString("jscallback"), jsonToRet.toString());
    		}
	    } 
	    catch (Exception ex) {
            Log.e("IP Address", ex.toString());
            ex.printStackTrace();
	    }
	}

	/**
	 * Replies with Build.MODEL as deviceName and responseCode true. Without a jscallback nothing
	 * is sent.
	 */
	public void getDeviceName(JSONObject argumentsJson) {
	    try {
            Log.d("WebviewActivity - getDeviceName", "argumentsJson is:" + argumentsJson);

            String deviceName = android.os.Build.MODEL;
	        
	        if(argumentsJson.has("jscallback") && deviceName != null) {
	            JSONObject jsonToRet = new JSONObject();
	            jsonToRet.put("responseCode", true);
                jsonToRet.put("deviceName", deviceName);
	            
	            this.loadDataInJSFunction(argumentsJson.getString("jscallback"), jsonToRet.toString());
	        }
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	/**
	 * "fileName" holds a comma-separated list of paths. Each path is resolved canonically, so
	 * "../" segments are applied first, and deleted only when it lies inside the saved-files
	 * directory. The reply reports only the last file in the list. For "a,b", where a is deleted
	 * and b is not, responseCode is false. Without "fileName" the reply is false.
	 */
	public void deleteFile(JSONObject argumentsJson) {
	    try {
            Log.d("WebviewActivity - deleteFile", "deleteFile");
	        boolean success = false;
	        if(argumentsJson.has("fileName")) {
	            
	            String[] fileArray = argumentsJson.getString("fileName").split(",");
	            // only the saved files may be deleted
	            String savedFilesPath = new File(appObj.getTabControllerActivity().getLoadLocalObj().getAppDirSavedFilesPath()).getCanonicalPath() + File.separator;
	            for (int i = 0; i < fileArray.length; i++) {
                    File file = new File(fileArray[i]);
                    success = file.getCanonicalPath().startsWith(savedFilesPath) && file.delete();
                    
                    if(success) {
                        Log.d("WebviewActivity - deleteFile", "file deleted");
	                }
	                else {
                        Log.d("WebviewActivity - deleteFile", "file not deleted");
	                }
                }
	        }
	        
	        if(argumentsJson.has("jscallback")) {
	                JSONObject jsonToRet = new JSONObject();
	                jsonToRet.put("responseCode", success);
	                
	                this.loadDataInJSFunction(argumentsJson.getString("jscallback"), jsonToRet.toString());
	            }
	        }
	    catch (Exception e) {
            e.printStackTrace();
	    }
	}
	
	public WebView getWebView() {
		return this.mWebView;
	}
    
    /**
     * Forwards the arguments to the application's push notification helper. Exceptions propagate
     * to checkAndPerformActions, which prints them.
     */
    public void setPNInfo(JSONObject argumentsJson) throws Exception {
        Log.d("setPNInfo ", " argumentsJson "+ argumentsJson);
        appObj.pushNotification.updatePNInfo(argumentsJson);
    }
    
	//Pass JSON string to JSFunction
	public void loadDataInJSFunction(String jsFunctionName, String resultStr) {
        // resultStr is inserted as a script literal, so it must be valid JSON or script text. For
        // example {"p":"50%"} becomes javascript:cb({"p":"50%25"}), and the page receives 50%
        // after decoding.
        Log.d("WebviewActivity - loadDataInJSFunction", "in loadDataInJSFunction");
		
		// a javascript: URL is percent-decoded before it runs, so the data's own % signs are escaped
		String toLoad = "javascript:" + jsFunctionName + "(" + resultStr.replace("%", "%25") + ")";		
		mWebView.loadUrl(toLoad);
	}
	
	/**
	 * Adds no arguments and checks for no prefix. "foo" loads javascript:foo(), so the name must
	 * not include parentheses or the prefix.
	 */
	public void executeJSFunction(String jsFunctionName) {
		String toLoad = "javascript:" + jsFunctionName + "()";		
		mWebView.loadUrl(toLoad);
	}
	
	/**
	 * Starts MiniWebViewActivity with the url in a "viewDetails" bundle, the same shape onCreate
	 * reads. A result that is not cancelled is handled in onActivityResult as a scan result.
	 */
	public void openMiniWebView(JSONObject argumentsJson) {
		try { 
			if(argumentsJson.has("url")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.setClassName(this, MiniWebViewActivity.class.getName());

				Bundle bundle = new Bundle();
				bundle.putString("URL", argumentsJson.getString("url"));
				intent.putExtra("viewDetails", bundle);			
	
                Log.d("WebviewActivity - openMiniWebView", "Redirecting to mini webview activity");
				startActivityForResult(intent, _INTENT_MINI_WEBVIEW_REQUESTCODE_);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Routes each returning activity by request code. Any exception in these branches is only
	 * printed, and the page then gets no reply.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if(requestCode == _INTENT_MINI_WEBVIEW_REQUESTCODE_ && resultCode != RESULT_CANCELED) {
                Log.d("WebViewActivity-onActivityResult", "Request code - " + requestCode + " . Result Code : " + resultCode);

				// The tab whose type is 2 supplies scanResultType, which defaults to 0. The
				// application then processes the raw scan result and image it already holds.
				// scanJson must be non-null, or getJSONObject throws and the catch swallows it.
				JSONObject scanJson = findTabDetails(2);
				JSONObject tabDataObject = scanJson.getJSONObject("data");
				int scanResultType = 0;
				if (tabDataObject.has("scanResultType")) {
					scanResultType = tabDataObject.getInt("scanResultType");
				}
				Log.d("ScanIntroActivity - onActivityResult", "!!!calling handlescanneddata of app obj !!!!");
				appObj.handleScannedData(appObj.getScannedRawResult(), appObj.getScannedImage(), scanResultType, tabDataObject, this);
				appObj.setOnActivityResult(true);
			}
			else if (requestCode == _INTENT_UPLOADIMAGES_REQUESTCODE_) {
                Log.d("WebViewActivity-onActivityResult", "Request code - " + requestCode + " . Result Code : " + resultCode);
				appObj.setOnActivityResult(true);
                
				// Only a successful pick with a data uri is answered; a cancelled picker gets no
				// reply at all. The file path comes from the MediaStore DATA column of the
				// cursor's first row, and the callback comes from loadImagesJson.
				if (resultCode == RESULT_OK && data != null && data.getData() != null) {
					Uri uri = data.getData();
					if (uri != null) {
						Cursor cursor = getContentResolver().query(uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
						cursor.moveToFirst();
						String imageFilePath = cursor.getString(0);
						cursor.close();
						
	                    Log.d("WebViewActivity-onActivityResult", "user image picked : " + imageFilePath);

	                    JSONObject jsonToRet = new JSONObject();
	                    jsonToRet.put("responseCode", true);
						jsonToRet.put("fileName", imageFilePath);
						this.loadDataInJSFunction(loadImagesJson.getString("jscallback"), jsonToRet.toString());
					}
				}
			}
			else if (requestCode == _INTENT_SCAN_RL_REQUESTCODE_){
                Log.d("WebViewActivity-onActivityResult", "Request code - " + requestCode + " . Result Code : " + resultCode);
				if (resultCode == Activity.RESULT_OK) {
					Log.d("WebViewActivity-onActivityResult", "!!!!!!!! REDLASER !!!!!!!!!");
					// Only the first barcode is used, and its type tab config supplies
					// scanResultType. Without network, the delegate's unavailable page is shown
					// instead, and only if a delegate exists.
					ArrayList<BarcodeResult> barcodes = data.getParcelableArrayListExtra("com.ebay.redlasersdk.results");
					if(Utilities.isNetworkAvailable(this)) {
						if(barcodes != null && barcodes.size() > 0){
                            Log.d("ScanIntroActivity-onActivityResult", "!!!!!!!!!" + barcodes.toString() + " :: " + barcodes.size());
							Log.d("ScanIntroActivity - onActivityResult", "!!!calling handleScannedDataRedLaser of app obj !!!!");
							BarcodeResult resultObj = barcodes.get(0);
							String barcodeResult = resultObj.barcodeString;
                            Log.d("ScanIntroActivity - onActivityResult", barcodeResult + " :: " + resultObj.getBarcodeType());
							JSONObject scanJSON = appObj.getTabConfigFromType(Constants._TAB_TYPE_SCANVIEWCONTROLLER_REDLASER_);
                            Log.d("ScanIntroActivity - onActivityResult", "scanJSON is : " + scanJSON);
							JSONObject tabDataObject = scanJSON.getJSONObject("data");
							int scanResultType = 0;
							if (tabDataObject.has("scanResultType")) {
								scanResultType = tabDataObject.getInt("scanResultType");
							}
							appObj.handleScannedDataRedLaser(resultObj, appObj.getScannedImage(), scanResultType, tabDataObject, this);
						}
						else{
                            Log.d("ScanIntroActivity-onActivityResult", "REDLASER !!!!!!!!!!!!! NO BARCODES : "); 
						}
					}
					else {
						if(webviewDelegateInterface !=null) {
							webviewDelegateInterface.showNetworkUnavailablePage(mWebView);
						}
					}
				} 
			}
			else if(requestCode == _INTENT_SHOW_MODEL_REQUESTCODE_) {
                // Any return from a modal view reloads this page, whatever its result code.
                Log.d("ScanIntroActivity-onActivityResult", "SHOW_MODEL loading home url : ");
				mWebView.reload();  
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void uploadImages(JSONObject argumentsJson) {
		loadImagesJson = argumentsJson;
		
		Intent mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
	    mediaChooser.setType("*/*");
	    mediaChooser.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"video/*", "image/*"});
	    startActivityForResult(mediaChooser, _INTENT_UPLOADIMAGES_REQUESTCODE_);				
	}
	
	/**
	 * "attachments" is a comma-separated list of paths, sorted by extension. png, jpg, tif, gif
	 * and jpeg in any case count as images, and everything else as video. Each file gets a content
	 * URI on the app's CachedFileProvider built from its name alone, so two paths with the same
	 * file name map to the same URI. Missing files are logged but still attached.
	 */
	public void sendMail(JSONObject argumentsJson) {
		String subject = null;
		String message = null;
		String attachments;
		String[] attachmentsArray;
		ArrayList<String> imageArray = new ArrayList<String>();
		ArrayList<String> videoArray = new ArrayList<String>();
		File imageFile;
		FileInputStream fIn;
		File videoFile;
		ArrayList<Uri> uris = new ArrayList<Uri>();
		Uri imageUri;
		Uri videoUri;
		try {
			if(argumentsJson.has("subject")) {
				subject = argumentsJson.getString("subject");
                Log.e("WebViewActivity - openEmail", "subject is:" + subject);
			}
			if(argumentsJson.has("body")) {
				message = argumentsJson.getString("body");
                Log.e("WebViewActivity - openEmail", "body is:" + message);
			}
			if(argumentsJson.has("attachments")) {
				attachments = argumentsJson.getString("attachments");
                Log.e("WebViewActivity - openEmail", "attachments is:" + attachments);
				attachmentsArray = attachments.split(",");
				for (int i = 0; i < attachmentsArray.length; i++) {
					String ext = attachmentsArray[i].substring(attachmentsArray[i].lastIndexOf(".")+1);
					if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("tif") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("jpeg")) {
                        Log.e("WebViewActivity - openEmail", "image added - " + attachmentsArray[i]);
						imageArray.add(attachmentsArray[i]);
					}
					else {
                        Log.e("WebViewActivity - openEmail", "video added - " + attachmentsArray[i]);
						videoArray.add(attachmentsArray[i]);
					}						
				}
			}
			if(imageArray.size()>0) {
				for (int i = 0; i < imageArray.size(); i++) {
                    Log.e("WebViewActivity - openEmail", "imageFile is:" + imageArray.get(i));
					imageFile = new File(imageArray.get(i));
					if (imageFile.exists())
					{
						Log.v("WebViewActivity - openEmail", "imageFile exists : ");
						fIn = new FileInputStream(imageFile);
						if (fIn != null) {
                            Log.v("WebViewActivity - openEmail", "imageFile inputStream: " + fIn);
							fIn.close();
						}
					}
					else
					{
						Log.v("WebViewActivity - openEmail", "imageFile doesnt exists : ");
					}	
					imageUri = Uri.parse("content://com.renvazo.catalog.CachedFileProvider/"+imageFile.getName());
                    Log.v("WebViewActivity - openEmail", "imageUri is " + imageUri);
					uris.add(imageUri);
				}
			}
			
			if(videoArray.size()>0) {
				for (int i = 0; i < videoArray.size(); i++) {
                    Log.e("WebViewActivity - openEmail", "videoFile is:" + videoArray.get(i));
					videoFile = new File(videoArray.get(i));
					if (videoFile.exists())
					{
						Log.v("WebViewActivity - openEmail", "videoFile exists : ");
						fIn = new FileInputStream(videoFile);
						if (fIn != null) {
                            Log.v("WebViewActivity - openEmail", "videoFile inputStream: " + fIn);
							fIn.close();
						}
					}
					else
					{
						Log.v("WebViewActivity - openEmail", "videoFile doesnt exists : ");
					}	
					videoUri = Uri.parse("content://com.renvazo.catalog.CachedFileProvider/"+videoFile.getName());
                    Log.v("WebViewActivity - openEmail", "videoUri is " + videoUri);
					uris.add(videoUri);
				}
			}
			// A single ACTION_SEND_MULTIPLE intent of type image/jpeg carries all URIs, videos
			// included, and the user picks the sending app from a chooser.
			Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
			i.setType("image/jpeg");
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
			i.putExtra(Intent.EXTRA_TEXT   , message);
			i.putExtra(Intent.EXTRA_STREAM, uris);
			startActivity(Intent.createChooser(i, "Send mail"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Looks up propertyName first as a string resource of this package, then as an integer
	 * resource. getIdentifier returns 0 for an unknown name, which is what both checks test. A
	 * string is returned as propertyValue, an integer as responseValue, a different key. If
	 * neither is found, responseCode is false, and without a propertyName nothing is sent.
	 */
	public void getProperties(JSONObject argumentsJson) {
        try {
        	int resourceId;
        	String propertyName = null;
        	if(argumentsJson.has("propertyName")) {
        		propertyName = argumentsJson.getString("propertyName");
			}
        	
        	if (propertyName != null) {
	        	resourceId = getResources().getIdentifier(propertyName,"string", getPackageName());		
	        	Log.e("WebViewActivity-getProperties", "resource id - string -  " + resourceId);
	        	String resourceValue;
	        	JSONObject jsonToRet;
	        	
	        	if(resourceId==0){
	        		resourceId = getResources().getIdentifier(propertyName,"integer", getPackageName());
				}
	        	else{
	        		jsonToRet = new JSONObject();
	        		resourceValue = getResources().getString(resourceId);
	        		jsonToRet.put("responseCode", true);
	        		jsonToRet.put("propertyValue", resourceValue);
	        		
	        		this.loadDataInJSFunction(argumentsJson.getString("jscallback"), jsonToRet.toString());
	        		return ;
	        	}
	
	        	Log.e("WebViewActivity-getProperties", "resource id - integer - " + resourceId);
	        	if(resourceId==0){
	        		jsonToRet = new JSONObject();
	        		jsonToRet.put("responseCode", false);
	        	}
	        	else{
	        		jsonToRet = new JSONObject();
	        		jsonToRet.put("responseCode", true);
	        		
					int resourceIntValue = 	 getResources().getInteger(resourceId);
					jsonToRet.put("responseValue", resourceIntValue);        		
	        	}
	       		this.loadDataInJSFunction(argumentsJson.getString("jscallback"), jsonToRet.toString());
        	}
        }
        catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reached through the doHTTP action's functionCallback name. result must already be JSON or
	 * script text, because it is passed to the page as is.
	 */
	public void gotHttpResponse(String jscallback, String result) {
        Log.e("webviewactivity - gotHttpResponse", "response - " + jscallback + " :: " + result);
		this.loadDataInJSFunction(jscallback, result);
	}
	
	/*
	 * Switches to the scan tab when the tab bar is shown; otherwise starts ScanActivity
	 * with the scan tab's details and the batch scan arguments.
	 */
	public void checkAndShowScanner(JSONObject argumentsJson) {
		try {
            Log.e("Webviewactivity - checkAndShowScanner", "!!!!!!!!!!checkAndShowScanner");
			
			// Without a showTabBar key in the config nothing happens at all. With the tab bar
			// enabled, the scan tab is selected instead of starting a new activity.
			if(appObj.getConfigDetails().has("showTabBar")) {
				String showTabbar = appObj.getConfigDetails().getString("showTabBar");
				
				if (showTabbar.equals("1") || showTabbar.equalsIgnoreCase("true")) {
                    Log.e("Webviewactivity - checkAndShowScanner", "!!!!!!!!show tab bar - TRUE");
					appObj.switchTabFor(appObj.getScanTabId());
				}
				else
				{
	                Log.e("Webviewactivity - checkAndShowScanner", "!!!!!!!!show tab bar - FALSE");
	                
	                JSONObject scanJson = findTabDetails(2);
	                Log.e("Webviewactivity - checkAndShowScanner", "scanJson is :" + scanJson);

					if (scanJson != null) {
	                    Log.e("Webviewactivity - checkAndShowScanner", "scanJson is not null");
						String scanTabJsonString = scanJson.toString();
						String tabType = scanJson.getString("type");
						Integer.parseInt(tabType);
						
						JSONObject data = scanJson.getJSONObject("data");
						String homeUrl = null;
	
						if (data.has("url")) {
							homeUrl = data.getString("url");
                            Log.d("WebViewActivity -- checkAndShowScanner -- homeUrl", homeUrl);
						}
						Intent intentToStart = new Intent();
						intentToStart.setClassName(this, ScanActivity.class.getName());
						Bundle bundleToStart = new Bundle();
						if(homeUrl != null) {
							bundleToStart.putString("URL", homeUrl);
						}
						bundleToStart.putString("tabJson", scanTabJsonString);		
						bundleToStart.putInt("themeType", Constants._SCAN_INTROACTIVITY_THEME_NORMAL);
						bundleToStart.putInt("scanActivityType", ScanIntroActivity._SCANTYPE_NORMAL_);
						bundleToStart.putInt("scanActivityCancelType", ScanActivity._SCANTYPE_CANCEL_ALONE_);
		
						// save details for batch scanning.
						argumentsJson.put("webviewTabId", tabId);
						bundleToStart.putString("batchScanArgs", argumentsJson.toString());
						
						intentToStart.putExtra("viewDetails", bundleToStart);		
	                    Log.e("Webviewactivity - checkAndShowScanner", "!!!!!!!!starting scanintro activity");
						startActivityForResult(intentToStart, 1);	
					}
	                else {
	                    Log.e("Webviewactivity - checkAndShowScanner", "scanJson is  null");
	                }                
				}
			}
			}		
		catch (Exception e) {
			e.printStackTrace();
		}
	}			
	
	/**
	 * A zipcode argument is saved first, into the app data store and into appdatastore.json in the
	 * files directory, even when no tab of type 6 exists. That tab's data must have a url, or
	 * getString throws and nothing starts. The result returns with request code 2.
	 */
	public void showBatchScanner(JSONObject argumentsJson) {
		Log.e("webviewactivity - showBatchScanner", "in showBatchScanner");
		JSONObject batchJson = findTabDetails(6);
		if(argumentsJson.has("zipcode")) {
			try {
				String zipcode = argumentsJson.getString("zipcode");
				JSONObject appDataStore = appObj.getAppDataStore();
				appDataStore.put("zipcodeFromClient", zipcode);
				String path = this.getFilesDir() + "/";
				Utilities.writeToPersistentStore(appDataStore.toString(), path, "appdatastore.json");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (batchJson != null) {
			Log.e("webviewactivity - showBatchScanner", "BatchScanner present - " + batchJson.toString());
			try {
				String tabJsonString = batchJson.toString();
				String homeUrl = null;
				

				JSONObject data =batchJson.getJSONObject("data");
				homeUrl = data.getString("url");
				
				Intent intentToStart = new Intent();
					
				intentToStart.setClassName(this, BatchScannerActivity.class.getName());
				Bundle bundleToStart = new Bundle();
				bundleToStart.putString("URL", homeUrl);
				bundleToStart.putString("tabJson", tabJsonString);		
					
				bundleToStart.putInt("scanActivityType", ScanIntroActivity._SCANTYPE_BATCH_);

				bundleToStart.putInt("scanActivityOrientationType", 1);
				// save details for batch scanning.
				argumentsJson.put("webviewTabId", tabId);
				bundleToStart.putString("batchScanArgs", argumentsJson.toString());

				intentToStart.putExtra("viewDetails", bundleToStart);
				startActivityForResult(intentToStart, 2);
			}catch (Exception e) {
        		e.printStackTrace();
        	}		

		}
		else {			
			Log.e("webviewactivity - showBatchScanner", "no BatchScanner");
		}		
	}
		
	//This will return the Details for required Tab type

	public JSONObject findTabDetails(int tabTypeToFind){
		
		// Returns the first tab in the current locale's list whose "type", parsed as an int,
		// equals the argument, or null when none matches. A tab with a non-numeric type throws,
		// which ends the search and also yields null.
		try {
			JSONArray tabs = appObj.findTabsBasedOnCurrentLocale();
            Log.e("webviewactivity - findTabDetails", "findTabDetails tabs are :" + tabs);
			if (tabs != null) {
                for (int i = 0; i < tabs.length(); i++)
                {
                    JSONObject object = (JSONObject) tabs.get(i);
                    Log.e("webviewactivity - findTabDetails", "tabs are :" + object);

                    String tabType = object.getString("type");
                    int tabTypeInt = Integer.parseInt(tabType);
                    if (tabTypeInt == tabTypeToFind)
                    {
                        Log.d("webviewactivity - findTabDetails", "tabTypeInt equals to tabTypeToFind tab is :" + object);
                        Log.d("webviewactivity - findTabDetails", "if-block tabTypeInt :" + tabTypeInt + "tabTypeToFind :" + tabTypeToFind);
                        return object;
                    }
                    else
                    {
                        Log.d("webviewactivity - findTabDetails", "else - block tabTypeInt :" + tabTypeInt + "tabTypeToFind :" + tabTypeToFind);
						Log.d("webviewactivity - findTabDetails", "tabTypeInt not equals to tabTypeToFind tab is :" + object);
                    }
                }
            }		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
		
	// we have to get the cookie value form keyname
	public String getCookieValue(String key) {
        // Reads the cookies stored for homeUrl as one header such as "a=1; zip=123" and splits it
        // on ";". It returns the part after the first "=" of the first pair whose text contains
        // key, so key "zip" gives "123". The test looks for key anywhere in the pair's text.
        // Returns null when no pair matches.
        Log.e("Webviewactivity - getCookieValue", "getCookieValue - key " + key);

        CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(homeUrl);
        Log.d("Webviewactivity-getScanDataUrl", "cookieHeader is:" + cookies);
		String[] cookiePairs=cookies.split(";");
        Log.e("Webviewactivity-getScanDataUrl", "cookies header length: "+cookiePairs.length);
		for(int i=0;i<cookiePairs.length;i++) 
		{
            Log.e("Webviewactivity-getScanDataUrl", "cookies :"+cookiePairs[i]);
			if(cookiePairs[i].contains(key)){
				String[] splitvalues=cookiePairs[i].split("=");
                Log.e("Webviewactivity-getScanDataUrl", "cookies value for zipceode :"+splitvalues[1]);
				return splitvalues[1];
			}
		}
		return null;
	}
	
	/**
	 * hide is true for "1" or "true"; any other value, or a missing key, shows the tab bar.
	 * Exceptions are ignored without logging.
	 */
	public void showHideTabbar(JSONObject argumentsJson) {
	    try {
	        boolean hide = false;
	        if(argumentsJson.has("hide")) {
	            String shouldHide = argumentsJson.getString("hide");
	            if(shouldHide.equals("1") || shouldHide.equalsIgnoreCase("true")) {
	                hide = true;
	            }
	        }
	        
	        appObj.getTabControllerActivity().showHideTabbar(hide);
	    }
	    catch(Exception e) {
	    }
	}

	/**
	 * Does nothing without a delegate, since the page shown is the delegate's own.
	 */
	public void showNetworkUnavailablePage(JSONObject obj) {
        try {
            Log.e("Webviewactivity - showNetworkUnavailablePage", "showNetworkUnavailablePage");
            if (webviewDelegateInterface != null) {
                webviewDelegateInterface.showNetworkUnavailablePage(mWebView);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Picks the first splash icon URL that the application's image mapper knows and loads that
	 * local image. Returns null when splashIcons or the mapper is missing, or on an error.
	 */
	public BitmapDrawable getSplashImageDrawable() {
		try {
			JSONObject imageMapper = appObj.getImageMapper();
			BitmapDrawable drawable;			
			if(tabJson.has("splashIcons") && imageMapper != null) {
				JSONArray iconsArray = tabJson.getJSONArray("splashIcons");
				String imageNameLocal = null;
				
				for (int j = 0; j < iconsArray.length(); j++) {
					String imageUrl = iconsArray.getString(j);
					
					if(imageMapper.has(imageUrl)) {
						 imageNameLocal = imageMapper.getString(imageUrl);
						 break;
					}
				}
				
				drawable = appObj.getDrawableImg(imageNameLocal);
				return drawable;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Hides the layout 5000 ms later. Posting on the view runs the hide on the UI thread and keeps
	 * the splash over the finished page for those five seconds.
	 */
	public void hideSplashAfterDelay(RelativeLayout rl) {
		final RelativeLayout finalRl = rl;
		
		final Runnable delayForWv = new Runnable() {
			public void run() {
                Log.e("webviewacitivity - hideSplashAfterDelay", "......... after delay");
				finalRl.setVisibility(View.GONE);
			}
		};

		rl.postDelayed(delayForWv, 5000);
	}
	
	/**
	 * Hides the splash now and marks it as shown, so onPageStarted will not bring it back. Replies
	 * responseCode true when a jscallback is given.
	 */
	public void hideInitialSplashImage(JSONObject obj) {
        try {
            if (progBar_bg_Layout != null) {
                Log.e("webviewacitivity - hideInitialSplashImage", "......... hiding splash");
                progBar_bg_Layout.setVisibility(View.GONE);
                this.progBar_bg_shown = true;
            }

            if (obj != null) {
                if (obj.has("jscallback")) {
                    String jsFunctionName = obj.getString("jscallback");
                    
                    JSONObject toRet = new JSONObject();
                    toRet.put("responseCode", true);
                    
                    this.loadDataInJSFunction(jsFunctionName, toRet.toString());
                }
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Replies with this package's versionName and versionCode and responseCode true. Without a
	 * jscallback nothing is sent.
	 */
	public void findApplicationVersion(JSONObject obj) {
        try {
            Log.e("Webviewactivity - findApplicationVersion", "findApplicationVersion");
        	
        	PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        	String versionName = pInfo.versionName;
        	int versionCode = pInfo.versionCode;
        	
        	if(obj != null) {
        		if(obj.has("jscallback")) {
	        		String jsFunctionName = obj.getString("jscallback");
	        		
	        		JSONObject toRet = new JSONObject();
	        		toRet.put("responseCode", true);
	        		toRet.put("versionName", versionName);
	        		toRet.put("versionCode", versionCode);

                    Log.e("Webviewactivity - findApplicationVersion", "to return " + toRet.toString());
	        		
	        		this.loadDataInJSFunction(jsFunctionName, toRet.toString());
        		}
        	}
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * The scanner's barcodes come back in onActivityResult under _INTENT_SCAN_RL_REQUESTCODE_.
	 */
	public void startScanRedLaser(JSONObject obj) {
        try {
            Log.e("Webviewactivity - startScanRedLaser", "startScanRedLaser");

            Intent scanIntent = new Intent(this, RLScannerActivity.class);
			startActivityForResult(scanIntent, _INTENT_SCAN_RL_REQUESTCODE_);
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Both overloads require a delegate created by checkAndSetDelegate. With none set, the call
	 * throws a NullPointerException.
	 */
	public void passToDelegateObject(Object jscallback, Object obj) {
        Log.e("Webviewactivity - passToDelegateObject", "passToDelegateObject - Object, Object");
	    webviewDelegateInterface.passToDelegateObject(jscallback, obj);
	}
	
	public void passToDelegateObject(String jscallback, String obj) {
        Log.e("Webviewactivity - passToDelegateObject", "passToDelegateObject - String, String");
	    webviewDelegateInterface.passToDelegateObject(jscallback, obj);
	}
	
	public WebView getmWebView() {
		return mWebView;
	}

	public void setmWebView(WebView mWebView) {
		this.mWebView = mWebView;
	}
	
	public String getSubUrl() {
		return subUrl;
	}

	/**
	 * The url loads at once when no page is loading. Otherwise it waits in subUrl until
	 * onPageFinished calls loadSUbUrl. For example, given "b" while "a" is pending in the
	 * application, "a" is used.
	 */
	public void setSubUrl(String subUrl) {
        Log.d("WebViewActivity -- ", " SubUrl id " + tabId + " url " + subUrl);
        
		// if the application holds a pending sub url that differs from the given one,
		// that url is opened instead. Either way the pending url is used up here.
        if(appObj.suburl != null && !(appObj.suburl.equals(subUrl))) {
        	subUrl = appObj.suburl;
        }
        appObj.suburl = null;
		
		if(!isPageLoading) {
			mWebView.loadUrl(subUrl);
		}
		else {
			this.subUrl = subUrl;
		}
	}
	
	/**
	 * Called from onPageFinished. subUrl is cleared after loading, so the finish of the sub url's
	 * own load does not load it again.
	 */
	public void loadSUbUrl() {
		if(subUrl != null) {
			mWebView.loadUrl(subUrl);
			subUrl = null;
		}		
	}
	
	public void showModelView(JSONObject argumentsJson) {
		Log.d("webviewactivity - showModelView", "in showModelView");		
		try { 			
			if(argumentsJson.has("url")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.setClass(this, WebViewActivity.class);

				Bundle bundle = new Bundle();
				String url = argumentsJson.getString("url");
				Log.d("webviewactivity - showModelView", "in showModelView - url is :" + url);
				url = url.substring(url.indexOf('/'),url.length());	
				Log.d("webviewactivity - showModelView", "in showModelView - url is :" + url);			
				url = "file:///android_asset" + url;	
				
				Log.d("webviewactivity - showModelView", "in showModelView - url after replace is :" + url);
				
				bundle.putString("URL", url);
				bundle.putBoolean("isModalType", true);
				intent.putExtra("viewDetails", bundle);			
	
				
				Log.d("WebviewActivity - openMiniWebView", "Redirecting to showModelView webview activity");
				startActivityForResult(intent, _INTENT_SHOW_MODEL_REQUESTCODE_);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
		
	}
	
	/**
	 * Decides, in order, who handles a navigation. Asset URLs with params only have the params
	 * recorded. Next, a delegate, if set, answers for everything else. Then come app-scheme
	 * actions, mailto, sms and tel intents, and nested htdocs paths. Returning false lets the
	 * WebView load the URL itself.
	 */
	private class newWebViewClient extends WebViewClient {

        @Override public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
        	Log.d("WebViewClient - shouldOverrideUrlLoading", " Url : "+ url);
        	boolean handled = false;
        	
        	// Asset URLs with "?" or "#" are not intercepted. Only their params are recorded, with
        	// "?" preferred over "#", and the WebView still loads the full URL.
        	if(url.startsWith("file:///android_asset") && (url.contains("#") || url.contains("?"))) {
				// split url and store params in global
				int idx = url.indexOf('?');
				if(idx == -1) {
					idx = url.indexOf('#');
				}
				String tempUrl = url.substring(0, idx);
				
				if(idx+1 < url.length()) {
					assetFilePathUrlQueryParams = url.substring(idx+1);
					assetFilePathUrl = tempUrl;
				}
                Log.d("shouldOverrideUrlLoading", "android_asset - url: " + url + ", tempUrl: " + tempUrl + ", assetFilePathUrlQueryParams: " + assetFilePathUrlQueryParams);
                
			}
	       				
			else if(webviewDelegateInterface != null) {
                // delegate handling.
                Log.d("WebViewActivity - shouldOverrideUrlLoading", "delegate is set");
                // With a delegate set, the checks below are skipped entirely and the delegate's
                // answer is returned. These are the app-scheme actions, the mailto, sms and tel
                // links, and nested paths.
                handled = webviewDelegateInterface.shouldOverrideUrlLoading(webView, url, WebViewActivity.this, appObj);
        		return handled;
			}
			else if(url.startsWith("renvazo://")) {
                Log.d("shouldOverrideUrlLoading", "url starts with renvazo :  " + url);

				// Handled here, so the WebView never tries to load the app-scheme URL itself.
				JSONObject argumentsJson = schemeParser.parseURLScheme(url);
				checkAndPerformActions(argumentsJson);
				handled = true;
			}
			// handle mailto, sms, tel links
			else if (url.startsWith("mailto:") || url.startsWith("sms:") || url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				handled = true;
			}
			
			// counts how often the htdocs path occurs in the url; more than once means the
			// path was nested, so the page is reloaded without its fragment.
			else {
				String currentUrl = url;
				HybridAppTabController tabAct = appObj.getTabControllerActivity();
				String findStr = "file:///" + tabAct.loadLocalObj.getAppDirHtdocsPath();
				int lastIndex = 0;
				int count = 0;

				while(lastIndex != -1) {
					lastIndex = currentUrl.indexOf(findStr,lastIndex);
					if(lastIndex != -1){
					    count ++;
					    lastIndex += findStr.length();
					}
				}
				Log.e("shouldOverrideUrlLoading", "count " + count);

				if (count > 1) {
					String pageUrl = url.split("#")[0];
                    Log.e("shouldOverrideUrlLoading", "loading url  " + pageUrl);
					mWebView.loadUrl(pageUrl);
					handled = true;
				}
			}
			return handled;
		}

        @Override
        public void onLoadResource(WebView webView, String url) {
        	// only a page's renvazo:// call, not its images or scripts, is handled as a link
        	if (url.startsWith("renvazo://")) this.shouldOverrideUrlLoading(webView, url);
        }

		/**
		 * Runs for every navigation, sub urls included, and marks the view as loading before
		 * anything else.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	isPageLoading = true;
        	
        	Utilities.logCurrentMemory("onPageStarted - @start");

			if (!isModalType) {	
				if (progBar_bg_shouldShow && !progBar_bg_shown) {
					progBar_bg_Layout.setVisibility(View.VISIBLE);
					progBar_bg_shown = true;
				}
								    
				if (!hideLoadingAnimation && (progBar_shown || progBar_native_shown)) {
					progBar.setVisibility(View.VISIBLE);
				}

				// Back state is pushed to the application and to the toolbar's back and
				// reload-back buttons at page start, finish and error, so they follow the history.
				appObj.updateBackViewController(mWebView.canGoBack(), tabId);
				try {
					if (toolBarObj != null && toolBarObj instanceof ToolBarInterface) {
						toolBarObj.updateBackButton(view.canGoBack());
						toolBarObj.updateReloadBackButton(view.canGoBack());
					}

					if(webviewDelegateInterface != null)
						webviewDelegateInterface.onPageStarted(WebViewActivity.this, view, url, favicon);
				}
				catch(Exception e) {
	                Log.e("WebViewActivity-OnPageStarted", "Exception - " + e.toString());
				}

				Utilities.logCurrentMemory("onPageStarted - @end");
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
	
			Log.i("WebViewUrl", url);
		    // Deletes this app's database file named webview.db after every page, modal pages
		    // included.
		    deleteDatabase("webview.db");
            

			if (!isModalType) {	
				Utilities.logCurrentMemory("onPageFinished - @start");
	
				if (progBar_bg_shouldShow && progBar_bg_shown) {
					hideSplashAfterDelay(progBar_bg_Layout);
				}
				
				// Clearing progBar_shown ends the first-visit spinner. progBar_native_shown still
				// shows the bar on later loads.
				progBar.setVisibility(View.GONE);
				progBar_shown = false;
	
				appObj.updateBackViewController(mWebView.canGoBack(), tabId);

				try {
					if (toolBarObj != null && toolBarObj instanceof ToolBarInterface) {
						toolBarObj.updateBackButton(view.canGoBack());
						toolBarObj.updateReloadBackButton(view.canGoBack());
					}
					
					if(webviewDelegateInterface != null)
						webviewDelegateInterface.onPageFinished(view, url, WebViewActivity.this, appObj);
					
					isPageLoaded = true;
				}
				catch(Exception e) {
	                Log.e("WebViewActivity-OnPageStarted", "Exception - " + e.toString());
				}
				
				Utilities.logCurrentMemory("onPageFinished - @end");
	        }

			// Runs for modal views too. loadSUbUrl runs before isPageLoading is cleared, and the
			// sub url's own onPageStarted sets it again.
			loadSUbUrl();

			isPageLoading = false;
	    }
	
		/**
		 * Hides the splash and the spinner and updates the back state. Without a delegate, the
		 * page is replaced by a short HTML notice. Its link is an app-scheme URL that
		 * shouldOverrideUrlLoading routes to checkAndPerformActions.
		 */
		@Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (progBar_bg_shouldShow && progBar_bg_shown) {
                progBar_bg_Layout.setVisibility(View.GONE);
            }

            progBar.setVisibility(View.GONE);
	
		    appObj.updateBackViewController(mWebView.canGoBack(), tabId);
	
	        try {
				if(toolBarObj != null && toolBarObj instanceof ToolBarInterface) {
					toolBarObj.updateBackButton(view.canGoBack());
					toolBarObj.updateReloadBackButton(view.canGoBack());
				}

                if (webviewDelegateInterface != null)
                    webviewDelegateInterface.onReceivedError(view, errorCode, description, failingUrl, WebViewActivity.this, appObj);
                else {
                    String html  = "<html><body style='font-size:18px;font-family:Helvetica;'><br><br><br><br><center>Unable to load the content from the server. Please check you network connectivity and try again later.<br> Click ";
                    		html += "<a href=\"renvazo://reloadPage\">here</a> to reload the page</body></center></html>";

					view.loadData(html, "text/html", "UTF-8");
				}
			}
            catch (Exception e) {
                Log.e("WebViewActivity-OnReceivedError", "Exception - " + e.toString());
            }
	    }
		
		/**
		 * The application decides through canProceedWithSSLError, using the error and the
		 * certificate's issued-to common name. If it allows, the load continues. Otherwise the
		 * user sees a certificate message with a Retry button.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.d("onReceivedSslError", handler.toString() + " error: " + error.toString());
            SslCertificate sslCer = error.getCertificate();
            String cName = sslCer.getIssuedTo().getCName();
            
            boolean canProceed = false;
            
            if(!canProceed) {
	            canProceed = canProceedWithSSLError(error, cName);
            }
            
            if(canProceed) {
                handler.proceed();
            }
            else {
            	String errorMsg = "The certificate for this server is invalid. You might be connecting to a server that is pretending to be " + "\"" + sslCer.getIssuedTo().getCName() + "\"" + " which could put your confidential information at risk.";
            	
            	showAlertDialogForSSLError(errorMsg);
			}
		}
		
	}//newwebview
	
	/**
	 * Replaces the page's alert, confirm and prompt with native dialogs titled by the page's host.
	 * It also logs console messages and answers geolocation requests.
	 */
	private class newWebChromeViewClient extends WebChromeClient {
		
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			String message = consoleMessage.message();

			Log.d("newWebChromeViewClient", message);
								
			return super.onConsoleMessage(consoleMessage);
		}

		
		/**
		 * Returns true once the dialog is shown or the result is cancelled. If java.net.URL cannot
		 * parse the page url, for example a data: page, it returns false and the WebView falls
		 * back to its default handling. The JsResult must be answered, or the page's script stays
		 * blocked.
		 */
		@Override
	    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.d("WebViewActivity-onJsAlert", "Received call");
			boolean handled = false;
			
			try {
	            URL orgUrl = new URL(url);
	            String domain = orgUrl.getHost();
	            Log.d("", "domain " + domain);
	            if (!WebViewActivity.this.isFinishing()) {
		            new AlertDialog.Builder(WebViewActivity.this)
		                    .setTitle(domain)
		                    .setMessage(message)
		                    .setPositiveButton(android.R.string.ok,
		                            new DialogInterface.OnClickListener() {
		                                public void onClick(DialogInterface dialog, int which) {
		                                    result.confirm();
		                                }
		                            })
		                    .setCancelable(false)
		                    .create()
		                    .show();
	            }
	            else
	                result.cancel();
	            handled = true;
			}
            catch (Exception ex) {
                Log.e("WebViewActivity-webchromeclient-onJsAlert", "Exception : " + ex.toString());
            }
			
	        return handled;
	    }			

			
		/**
		 * OK answers confirm. Cancel, back-press cancellation and a finishing activity all answer
		 * cancel. A parse failure returns false for the default dialog.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url,
				String message, final JsResult result) {
            Log.d("WebViewActivity-onJsConfirm", "Received call");

			boolean handled;
			
			try {
				URL orgUrl = new URL(url);
		        String domain = orgUrl.getHost();

				if (!WebViewActivity.this.isFinishing()) {
					new AlertDialog.Builder(WebViewActivity.this)
					        .setTitle(domain)
					        .setMessage(message)
					        .setPositiveButton(android.R.string.ok,
					                new DialogInterface.OnClickListener() {
					                    public void onClick(DialogInterface dialog, int which) {
					                        result.confirm();
					                    }
					                })
					        .setNegativeButton(android.R.string.cancel,
					                new DialogInterface.OnClickListener() {
					                    public void onClick(DialogInterface dialog, int which) {
					                        result.cancel();
					                    }
					                })
					        .setOnCancelListener(new DialogInterface.OnCancelListener() {
					            public void onCancel(DialogInterface dialog) {
					                result.cancel();
					            }
					        })
					        .create()
					        .show();
				}
				else
					result.cancel();
		        	        
		        handled = true;
			}
			catch (Exception e) {
                Log.e("WebViewActivity-webchromeclient-onJsConfirm", "Exception : " + e.toString());
				handled = false;
			}
			
	        return handled;
		}

		
		/**
		 * The dialog shows the message and an input field prefilled with defaultValue. OK returns
		 * the field's current text, while cancel or back returns cancel.
		 */
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, final JsPromptResult result) {
            Log.d("WebViewActivity-onJsPrompt", "Received call");
			
			boolean handled;
			
			try {
				URL orgUrl = new URL(url);
		        String domain = orgUrl.getHost();

				LayoutInflater factory = LayoutInflater.from(WebViewActivity.this);
		        final View v = factory.inflate(R.layout.js_prompt_dialog, (ViewGroup)WebViewActivity.this.findViewById(R.id.js_prompt));
		        ((TextView)v.findViewById(R.id.js_prompt_text)).setText(message);
		        ((EditText)v.findViewById(R.id.js_prompt_input_field)).setText(defaultValue);
		        if (!WebViewActivity.this.isFinishing()) {
			        new AlertDialog.Builder(WebViewActivity.this)
			                .setTitle(domain)
			                .setView(v)
			                .setPositiveButton(android.R.string.ok,
			                        new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int whichButton) {
			                                String value = ((EditText)v.findViewById(R.id.js_prompt_input_field)).getText().toString();
			                                result.confirm(value);
			                            }
			                        })
			                .setNegativeButton(android.R.string.cancel,
			                        new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int whichButton) {
			                                result.cancel();
			                            }
			                        })
			                .setOnCancelListener(new DialogInterface.OnCancelListener() { 
			                    public void onCancel(DialogInterface dialog) {
			                        result.cancel();
			                    }
			                })
			                .show();
				}
				else
					result.cancel();
		        	        
		        handled = true;
			}
			catch(Exception e) {
                Log.e("WebViewActivity-webchromeclient-onJsPrompt", "Exception : " + e.toString());
				handled = false;
			}
	        
	        return handled;
		}
		
		/**
		 * Grants location to every requesting origin. The final false means the grant is not
		 * remembered, so this callback runs again for later requests.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            Log.d("WebViewActivity-onGeolocationPermissions", "Received call : " + origin);

			callback.invoke(origin, true, false);
		}
	}//newwebchrome
	
	/**
	 * Leaves the SSL decision to the HybridApplication, so every view uses the same rule.
	 */
	private boolean canProceedWithSSLError(SslError error, String cName) {
		HybridApplication app = (HybridApplication)this.getApplicationContext();
		
		return app.canProceedWithSSLError(error, cName);
	}
	
	/**
	 * Cannot be dismissed by touching outside it. Its only button, Retry, calls reloadPage.
	 */
	public void showAlertDialogForSSLError(String msgToShow) {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setMessage(msgToShow);
        alert.setCanceledOnTouchOutside(false);
        alert.setButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) { reloadPage(); }
        });
        alert.show();
	}

}//WebViewActivity
