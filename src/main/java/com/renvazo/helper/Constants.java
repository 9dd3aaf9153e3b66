/*
 * Holds the app's shared constants: key names for the configuration and local data-store JSON,
 * integer codes for tab, action, button, method and scan-result types, method-name strings paired
 * with those method codes, bundle keys, localization keys with English fallback texts, and a few
 * switches and labels. The class keeps no state and has no methods, so other classes read the
 * fields directly and no call order applies. Every field is public static final and set from a
 * literal, so Java treats each one as a compile-time constant and copies its value into every
 * class that uses it. Changing a value here therefore needs those classes recompiled as well.
 */
package com.renvazo.helper;

/**
 * No private constructor is declared, so the class can be instantiated or subclassed, but an
 * instance carries nothing because every member is static.
 */
public class Constants {
	
/**
 * As a constant false, any if-block guarded by this flag is dead code that javac leaves out of the
 * build, so enabling logging means setting it to true and rebuilding.
 */
public static final boolean _DEBUG_LOG_ENABLED = false;

	/**
	 * String.equals and map lookups are case-sensitive, so these lowercase-camel names match only
	 * when spelled exactly as written.
	 */
	public static final String _SCAN_SERVER_RESPONSE_MESSAGE_    	=  "responseMessage";
	public static final String _SCAN_SERVER_RESPONSE_CODE_       	=  "responseCode";
	/**
	 * A bare file name with no directory part, so the code that opens it decides the base
	 * directory.
	 */
	public static final String _APP_DATASTORE_LOCAL_PATH_        	=   "appdatastore.json";
	
	/**
	 * The five data-store key values are all distinct, so entries saved under them never overwrite
	 * one another.
	 */
	public static final String _APP_DATASTORE_KEY_APPLICATION_CONFIG    =  "appConfig";
	public static final String _APP_DATASTORE_KEY_CATALOG_SERVER_JS_  =  "catalogServerJS";
	public static final String _APP_DATASTORE_KEY_CATALOG_CLIENT_JS_	  =	 "catalogClientJS";
	public static final String _APP_DATASTORE_KEY_IMAGE_MAPPER_		  =	  "imageMapper";
	public static final String _APP_DATASTORE_KEY_LASTCHECK_TIMESTAMP	=  "lastCheckTS"; 
	
	/**
	 * Single-click action codes run from 0 to 3, with 0 meaning none; any other value matches none
	 * of them.
	 */
	public static final int    _DOACTION_SINGLECLICK_NONE_					=  0;
	public static final int    _DOACTION_SINGLECLICK_RELOAD_            =  1;
	public static final int    _DOACTION_SINGLECLICK_RELOAD_HOME_       =  2;
	public static final int    _DOACTION_SINGLECLICK_HIDE_TABBAR_ 		     =  3;
	/**
	 * Tab type codes cover 0 through 8 with no gaps and no repeats, but they are declared out of
	 * numeric order (3 external link, 4 toggle, 5 back, 6 batch scan, 7 the second scan type). The
	 * next free code is 9.
	 */
	public static final int    _TAB_TYPE_NONE_  					            =  0;
	public static final int    _TAB_TYPE_WEBVIEWCONTROLLER_             =  1;
	public static final int    _TAB_TYPE_SCANVIEWCONTROLLER_            =  2;
	public static final int    _TAB_TYPE_SCANVIEWCONTROLLER_REDLASER_   =  7;
	public static final int    _TAB_TYPE_BATCHSCANVIEWCONTROLLER_       =  6;
	public static final int    _TAB_TYPE_EXTERNALLINKVIEWCONTROLLER_    =  3 ;
	public static final int    _TAB_TYPE_BACKVIEWCONTROLLER_            =  5 ;
	
	public static final int    _TAB_TYPE_TOGGLETABVIEWCONTROLLER_       =  4;
	public static final int    _TAB_TYPE_UAPUSHMESSAGES_                =  8;
	
	/**
	 * The _STRING_ set below gives the same six levels as words in the same order, so the two sets
	 * pair by position: mdpi with medium, hdpi with high, ldpi with low, xhdpi with xhigh, xxhdpi
	 * with xxhigh and xxxhdpi with xxxhigh.
	 */
	public static final String _DEVICE_DPI_MEDIUM_					  = "mdpi";
	public static final String _DEVICE_DPI_HIGH_					  = "hdpi";
	public static final String _DEVICE_DPI_LOW_					  = "ldpi";
	public static final String _DEVICE_DPI_XHIGH_					  = "xhdpi";
	public static final String _DEVICE_DPI_XXHIGH_					  = "xxhdpi";
	public static final String _DEVICE_DPI_XXXHIGH_					  = "xxxhdpi";

	/**
	 * The declaration order is medium, high, low and then the x levels, not ascending density, so
	 * nothing should depend on the order of these fields.
	 */
	public static final String _STRING_DEVICE_DPI_MEDIUM_					  = "medium";
	public static final String _STRING_DEVICE_DPI_HIGH_					    = "high";
	public static final String _STRING_DEVICE_DPI_LOW_					  = "low";
	public static final String _STRING_DEVICE_DPI_XHIGH_					  = "xhigh";
	public static final String _STRING_DEVICE_DPI_XXHIGH_					  = "xxhigh";
	public static final String _STRING_DEVICE_DPI_XXXHIGH_					  = "xxxhigh";

	/**
	 * Action codes run from 50 to 60 with no repeats, a range that overlaps none of the other int
	 * code sets in this class (tab 0–8, button 0–7, method 0–37, single-click 0–3, scan result
	 * 0–2), so an action code can never equal one of them.
	 */
	public static final int _ACTIONTYPE_NONE_					  						  	= 50;
	public static final int _ACTIONTYPE_LOAD_IN_WEBVIEW_			  	= 51;
	public static final int _ACTIONTYPE_LOAD_IN_BROWSER_			  	= 52;
	public static final int _ACTIONTYPE_LOAD_SCANNER_				  			= 53;
	public static final int _ACTIONTYPE_OPEN_EMAIL_					  		= 54;
	public static final int _ACTIONTYPE_OPEN_SMS_					  			= 55;
	public static final int _ACTIONTYPE_MAKE_CALL_					  		= 56;
	public static final int _ACTIONTYPE_SHOW_ALERT_					  		= 57;
  public static final int _ACTIONTYPE_OTHER_        						  = 58;
  public static final int _ACTIONTYPE_LOAD_IN_OTHER_TAB_            = 59;
  public static final int _ACTIONTYPE_SET_SAVED_DATA_               = 60;
	
	//Orientation Types
	public static final int _ORIENTATION_PORTRAIT_ACTUAL_				    = 1;
	/**
	 * The actual and config sets give the same four orientations different numbers: actual uses 1,
	 * 0, 9, 8 and config uses 1, 4, 2, 3. Only portrait shares a value, 1. Converting config 3
	 * (landscape reverse) gives actual 8, and config 4 (landscape) gives actual 0.
	 */
	public static final int _ORIENTATION_LANDSCAPE_ACTUAL_			    = 0;
	public static final int _ORIENTATION_PORTRAIT_REVERSE_ACTUAL_	  = 9;
	public static final int _ORIENTATION_LANDSCAPE_REVERSE_ACTUAL_	  = 8;
	
	/**
	 * In config numbering, 1 is portrait, 2 is portrait reverse, 3 is landscape reverse and 4 is
	 * landscape, even though the fields are declared in the order 1, 3, 2, 4.
	 */
	public static final int _ORIENTATION_PORTRAIT_CONFIG_	  			  = 1;
	public static final int _ORIENTATION_LANDSCAPE_REVERSE_CONFIG_	  = 3;
	public static final int _ORIENTATION_PORTRAIT_REVERSE_CONFIG_	  = 2;
	public static final int _ORIENTATION_LANDSCAPE_CONFIG_			    = 4;
		
	public static final String _IS_MODAL_VIEW_STR_                  = "isModalView";

	/**
	 * _TAB_CONFIG_KEY_ID_ holds the same "id" as _CONFIG_KEY_TAB_ID_ and
	 * _CONFIG_KEY_TAB_TOPNAV_BUTTONS_ID_, and _TAB_CONFIG_KEY_SHOWINTABBAR_ holds the same
	 * "showInTabBar" as _CONFIG_KEY_TAB_SHOWINTABBAR_, so either constant reads the same entry.
	 */
	public static final String _TAB_CONFIG_KEY_CONTROLLER_  					=    "controller";
	public static final String _TAB_CONFIG_KEY_ID_  									=    "id";
	public static final String _TAB_CONFIG_KEY_SHOWINTABBAR_					=    "showInTabBar";
	/**
	 * The show and don't-show flags are the one-character strings "1" and "0", not numbers or
	 * booleans, so String.equals against them is false for an Integer 1 or a Boolean true.
	 */
	public static final String _CONFIG_TAB_VALUE_SHOW_                =    "1";
	public static final String _CONFIG_TAB_VALUE_DONT_SHOW_           =    "0";


	/**
	 * Short key names repeat at different nesting levels. "type" is the value of
	 * _CONFIG_KEY_TAB_TYPE_, _CONFIG_KEY_TAB_TOPNAV_TYPE_ and
	 * _CONFIG_KEY_TAB_TOPNAV_BUTTONS_TYPE_, and "title", "url" and "icons" repeat the same way, so
	 * which object a key is read from decides what it means.
	 */
	public static final String _CONFIG_KEY_VERSION_NO_                =   "version";
	public static final String _CONFIG_KEY_TABS_                      =   "tabs";
	public static final String _CONFIG_KEY_CUSTOM_TAB_                =   "customTab";
	public static final String _CONFIG_KEY_TAB_TITLE_                 =   "title";
	public static final String _CONFIG_KEY_TAB_TYPE_                  =   "type";
	public static final String _CONFIG_KEY_TAB_ID_                    =   "id";
	public static final String _CONFIG_KEY_TAB_DELEGATE_              =   "delegate";
	public static final String _CONFIG_KEY_TAB_SHOWNATIVESPINNER_     =   "showNativeSpinner";
	/**
	 * These two values (useSpinnerOnFirstVisit, useSplashImageAsSpinner) read differently from
	 * their constant names, so searching a config file needs the value text, not the field name.
	 */
	public static final String _CONFIG_KEY_TAB_SHOWNATIVESPINNER_ONFIRST_VISIT_ = "useSpinnerOnFirstVisit";
	public static final String _CONFIG_KEY_TAB_SHOWSPLASHIMAGE_ASSPINNER_ = "useSplashImageAsSpinner";
	public static final String _CONFIG_KEY_TAB_SHOWBOTTOMEMPTYSPACE_  =   "showBottomEmptySpace";
	public static final String _CONFIG_KEY_TAB_DATA_                  =   "data";
	public static final String _CONFIG_KEY_TAB_DATA_URL_              =   "url";
	public static final String _CONFIG_KEY_TAB_TOPNAV_                =   "topNav";
	public static final String _CONFIG_KEY_TAB_TOPNAV_TYPE_           =   "type";
	public static final String _CONFIG_KEY_TAB_TOPNAV_TOOLBAR_CLASS_  =   "toolBarClass";
	public static final String _CONFIG_KEY_TAB_TOPNAV_TITLE_          =   "title";
	public static final String _CONFIG_KEY_TAB_TOPNAV_LEFTBUTTONS_    =   "leftButtons";
	public static final String _CONFIG_KEY_TAB_TOPNAV_RIGHTBUTTONS_   =   "rightButtons";
	public static final String _CONFIG_KEY_TAB_TOPNAV_BUTTONS_ID_     =   "id";
	public static final String _CONFIG_KEY_TAB_TOPNAV_BUTTONS_TYPE_   =   "type";
	public static final String _CONFIG_KEY_TAB_TOPNAV_BUTTONS_URL_    =   "url";
	public static final String _CONFIG_KEY_TAB_TOPNAV_BUTTONS_ICONS_  =   "icons";

	/**
	 * "icons" and "url" here equal the top-nav button key values, while "tabTitle" and "tabId"
	 * differ from the plain "title" and "id" used at tab level.
	 */
	public static final String _CONFIG_KEY_TAB_TOGGLETAB_             =   "toggle";
	public static final String _CONFIG_KEY_TAB_TOGGLETAB_ICONS_       =   "icons";
	public static final String _CONFIG_KEY_TAB_TOGGLETAB_URL_         =   "url";
	public static final String _CONFIG_KEY_TAB_TOGGLETAB_TITLE_       =   "tabTitle";
	public static final String _CONFIG_KEY_TAB_TOGGLETAB_TABID_       =   "tabId";

	public static final String _CONFIG_KEY_TAB_SHOWSPLASHIMAGE_ICONS_ =   "splashIcons";

	/**
	 * Scan-tab keys are camel-case names read inside the scanTabInfo object. Among them, "tabId"
	 * at _CONFIG_KEY_TAB_SCANTAB_SCANRESULT_TABID_ equals _CONFIG_KEY_TAB_TOGGLETAB_TABID_ and
	 * _METHODTYPE_UPDATE_TABBADGE_KEY_TABID_.
	 */
	public static final String _CONFIG_KEY_TAB_SCANTABINFO_            =  "scanTabInfo";
	public static final String _CONFIG_KEY_TAB_SCANTABINFO_BACKGROUNDRGBA_ = "backGroundRgba";
	public static final String _CONFIG_KEY_TAB_SCANTABINFO_SCANBUTTONICONS_ = "scanButtonIcons";
	public static final String _CONFIG_KEY_TAB_SCANTABINFO_SUBMITBUTTONICONS_ = "submitIcons";
	public static final String _CONFIG_KEY_TAB_SCANTABINFO_MANUALBUTTONICONS_ = "manualButtonIcons";
	public static final String _CONFIG_KEY_TAB_SCANTABINFO_CANCELBUTTONICONS_ = "cancelIcons";
	public static final String _CONFIG_KEY_TAB_SCANTABINFO_LOGOICONS_         = "logoIcons";
	public static final String _CONFIG_KEY_TAB_SCANTABINFO_INFOTEXT_          =  "infoText";
	public static final String   _CONFIG_KEY_TAB_SCANTAB_LOGOCLICKACTION_		= "logoClickAction";
	public static final String _CONFIG_KEY_TAB_SCANTAB_LOGOCLICKENABLED_	      ="logoClickEnabled";
	public static final String  _CONFIG_KEY_TAB_SCANTABINFO_ENTERBARCODETEXT_ =  "enterBarcodeText";
	public static final String  _CONFIG_KEY_TAB_SCANTAB_SCANRESULT_TYPE_        = "scanResultType";
	public static final String  _CONFIG_KEY_TAB_SCANTAB_SCANRESULT_PLACEHOLDER_ = "placeHolder";
	public static final String  _CONFIG_KEY_TAB_SCANTAB_SCANRESULT_JSFUNCTION_  = "jsFunction";
	public static final String  _CONFIG_KEY_TAB_SCANTAB_SCANRESULT_TABID_       = "tabId";
	public static final String  _CONFIG_KEY_TAB_SCANTAB_SHOWSCANNERHELP_        = "showScannerControls";


	 //TopNav Bar Service type codes
	public static final int   _BUTTONTYPE_NONE_                = 0;
	/**
	 * Button type codes run from 0 to 7, consecutive with no repeats and 0 meaning none; 8 is the
	 * first unused value.
	 */
	public static final int   _BUTTONTYPE_BACK_                = 1;
	public static final int   _BUTTONTYPE_RELOAD_              = 2;
	public static final int   _BUTTONTYPE_RELOAD_BACK_         = 3;
	public static final int   _BUTTONTYPE_HOME_                = 4;
	public static final int   _BUTTONTYPE_SHOPPINGBAG_         = 5;
	public static final int   _BUTTONTYPE_CUSTOM_              = 6;
	public static final int   _BUTTONTYPE_PAN_                 = 7;

	public static final String _CONFIG_KEY_LATEST_APP_VERSION_NO_      = "latestAppVersion";
	public static final String _CONFIG_KEY_APPLICATION_UPDATE_LINK_    = "appUpdateLink";
	public static final String _CONFIG_KEY_APPLICATION_UPDATE_MSG_     = "appUpdateMsg";
	public static final String _CONFIG_KEY_APPLICATION_UPDATE_MSG_TITLE_ = "appUpdateMsgTitle";
	/**
	 * _CONFIG_KEY_TAB_SHOWINTABBAR_ has the same value as _TAB_CONFIG_KEY_SHOWINTABBAR_, so the
	 * two names are interchangeable for lookups.
	 */
	public static final String _CONFIG_KEY_TAB_SWITCHTABS_             = "allowTabSwitch";
	public static final String _CONFIG_KEY_TAB_SHOWINTABBAR_           = "showInTabBar";


	/**
	 * These upgrade texts are fixed English strings with no matching localization key declared in
	 * this class.
	 */
	public static final String _DEFAULT_APP_UPGRADE_MESSAGE_ = "A new version of the app is available now. Do you want to update?";
	public static final String _DEFAULT_APP_UPGRADE_MESSAGE_TITLE_ = "Application Upgrade";

//	ANDROID
	public static final String _CONFIG_KEY_TAB_ICONS_          = "icons";
	/**
	 * "icons" here equals the values of _CONFIG_KEY_TAB_TOPNAV_BUTTONS_ICONS_ and
	 * _CONFIG_KEY_TAB_TOGGLETAB_ICONS_, while selected icons and the two colours have keys of
	 * their own.
	 */
	public static final String _CONFIG_KEY_TAB_SELECTEDICONS_  = "selectedIcons";
	public static final String _CONFIG_KEY_TAB_SELECTEDCOLOR_  = "tabSelectedTextColor";
	public static final String _CONFIG_KEY_TAB_TEXTCOLOR_      = "tabTextColor";

	public static final String _CONFIG_KEY_DEFAULT_TAB_ID_          = "defaultTabId";
	public static final String _CONFIG_KEY_TAB_COUNT_ICON_          = "badgeIcons";
	public static final String _CONFIG_KEY_TABS_LOCALE_             = "localizedTabs";

	public static final String _CONFIG_KEY_ANDROID_MENUBUTTON_      = "androidMenuButton";
	public static final String _CONFIG_KEY_ANDROID_MENUBUTTON_JSFUNC_ = "androidMenuButtonJSFunction";
	
	/**
	 * "locale" also equals _METHODTYPE_SETLOCALE_KEY_LOCALE_, so the config key and the set-locale
	 * parameter key are the same string.
	 */
	public static final String _CONFIG_KEY_SUPPORTED_LOCALE_        = "locale";
	public static final String _CONFIG_KEY_DEFAULT_LOCALE_          = "defaultLocale";

	public static final String _CONFIG_KEY_FORCEUPDATE_FLAG_          = "forceUpdateFlag";
	public static final String _CONFIG_KEY_HIDE_LOADING_ANIMATION_    = "hideLoadingAnimation";
	/**
	 * The value "shouldShowFooterShadow" names a footer shadow, while the constant name says tab
	 * shadow; lookups go by the value.
	 */
	public static final String _SHOUD_SHOW_TAB_SHADOW_                = "shouldShowFooterShadow";
	
	public static final String _CONFIG_KEY_TABS_DOATION_ONSINGLECLICK_    = "doActionOnSingleClick";
	public static final String _CONFIG_KEY_TABS_LOADHOME_ONDOUBLECLICK_   = "loadHomeOnDoubleClick";
	
   /**
    * This key has the _SETTINGS_KEY_ prefix even though it sits among _CONFIG_KEY_ entries; only
    * its value, "supportedOrientations", matters for lookups.
    */
   public static final String _SETTINGS_KEY_SUPPORTED_ORIENTATIONS_          = "supportedOrientations";
	public static final String _CONFIG_KEY_SHOW_TABBAR_                        = "showTabBar";
	public static final String _CONFIG_KEY_IS_SCROLLTABBAR_                    = "isScrollableTabBar";
	
	/**
	 * Scan result type codes run 0, 1, 2, consecutive and distinct.
	 */
	public static final int _SCAN_RESULT_TYPE_SERVER_CALL_            =   0;
	public static final int _SCAN_RESULT_TYPE_PLACEHOLDER_REPLACE_  =   1;
	public static final int _SCAN_RESULT_TYPE_JSFUNCTION_CALL_       =   2;


	/**
	 * A literal nine-character token with both hash signs included. Since # has no special meaning
	 * in Java regular expressions, both String.replace and replaceAll match it as plain text.
	 */
	public static final String _SCAN_BARCODE_PLACEHOLDER_             =   "#BARCODE#";
	
	
	/**
	 * Method-name values mix case: "openscanner", "setstoreinfo" and "getcoords" are all
	 * lowercase, while "openTab", "batchScanner" and "hideNavbar" are camel-case. String.equals is
	 * case-sensitive, so an incoming name matches only if spelled exactly, unless equalsIgnoreCase
	 * is used.
	 */
	public static final String _METHODTYPE_BATCHSCANNER_STR_ 			= "batchScanner";
	public static final String _METHODTYPE_HIDETABBAR_STR_          = "hideTabbar"; 
	public static final String _METHODTYPE_OPENTAB_STR_					= "openTab";
	public static final String _METHODTYPE_OPENSCANNER_STR_				= "openscanner";
	public static final String _METHODTYPE_SCAN_STR_					    = "scan";
	public static final String _METHODTYPE_SETSTOREINFO_STR_				= "setstoreinfo";
	public static final String _METHODTYPE_CHECK_WEBVIEW_GOBACK_STR_		= "cangoback";
	public static final String _METHODTYPE_GET_COORDINATES_STR_				= "getcoords";
	public static final String _METHODTYPE_SETLOCALE_STR_ 					= "setlocale";
	public static final String _METHODTYPE_HIDE_NATIVE_TOOLBAR_STR_			= "hideNavbar";
	public static final String _METHODTYPE_SHOW_NATIVE_TOOLBAR_STR_			= "showNavbar";
	public static final String _METHODTYPE_GETCATALOG_STR_					= "getcatalog";
	public static final String _METHODTYPE_HASCATALOG_STR_					= "hascatalogupdates";
	public static final String _METHODTYPE_HTTP_CONNECTION_STR_			    = "doHTTP";
	public static final String _METHODTYPE_DOACTION_STR_				    = "doAction";
	public static final String _METHODTYPE_RELOAD_PAGE_STR_					= "reloadPage";
	public static final String _METHODTYPE_UPDATEBAG_STR_					= "updatebag";
	public static final String _METHODTYPE_UPDATE_TABBADGE_STR_				= "updateBadge";
	/**
	 * Despite the _METHODTYPE_ prefix, this constant and the next four up to
	 * _METHODTYPE_DOACTION_PARAM_URL_ are parameter key names, not method names, and none of them
	 * has an int code below.
	 */
	public static final String _METHODTYPE_SETLOCALE_KEY_LOCALE_ 			= "locale";
	public static final String _METHODTYPE_UPDATE_TABBADGE_KEY_BADGEVALUE_	= "value";
	public static final String _METHODTYPE_UPDATE_TABBADGE_KEY_TABID_		= "tabId";
	public static final String _METHODTYPE_DOACTION_PARAM_JSCALLBACK_		= "jscallback";
	public static final String _METHODTYPE_DOACTION_PARAM_URL_ 				= "url";
	/**
	 * Several values differ from their constant names, for example upload images is "loadMedia",
	 * update PN info is "setuadetails" and red-laser scan is "scanrl", so matching goes by these
	 * exact strings.
	 */
	public static final String _METHODTYPE_UPLOAD_IMAGES_STR_ 				= "loadMedia";
	public static final String _METHODTYPE_SAVEFILE_STR_ 					= "saveFile";
	public static final String _METHODTYPE_GETFILE_STR_ 					= "getFile";
	public static final String _METHODTYPE_SENDMAIL_STR_ 					= "sendMail";
	public static final String _METHODTYPE_CHECK_NETWORK_STR_ 				= "getNetworkStatus";
	public static final String _METHODTYPE_GET_APPLICATION_VERSION_STR_ 	= "getAppVersion";
	public static final String _METHODTYPE_GET_DEVICENAME_STR_ 				= "getDeviceName";
	public static final String _METHODTYPE_DELETE_MEDIA_STR_                = "deleteMedia";
	public static final String _METHODTYPE_GETDEVICEIP_STR_               	= "getDeviceIp";
	public static final String _METHODTYPE_GET_PROPERTIES_STR_              = "getProperties";
	public static final String _METHODTYPE_SHOW_NW_UNAVAILABLE_PAGE_STR_    = "showNwUnavailablePage";
	public static final String _METHODTYPE_HIDE_INITIAL_SPLASHIMAGE_STR_	   = "hideInitialSplashImage";
	public static final String _METHODTYPE_SCAN_REDLASER_STR_               = "scanrl";
	public static final String _METHODTYPE_GET_ZIPCODE_STR_            		= "getzip";	             
	/**
	 * These two pair by name stem with the int codes _METHODTYOE_SHOW_MODEL_ (33) and
	 * _METHODTYOE_DISMISS_ (34) below.
	 */
	public static final String _METHODTYOE_SHOW_MODEL_VIEW_ 				  = "showModalView";
	public static final String _METHODTYOE_DISMISS_STR_ 					   = "dismiss";
	public static final String _METHODTYPE_UPDATE_PN_INFO_STR_                 = "setuadetails";
	public static final String _METHODTYPE_MINI_WEBVIEW_STR_                	= "openInMiniWebview";
	public static final String _METHODTYPE_SEND_UA_EVENT_STR_                  = "sendUAEvent";
	
	/**
	 * Server-call parameter names; "type" and "data" here equal config key values elsewhere in the
	 * class, so the two sets share strings but are used in different places.
	 */
	public static final String _SERVERCALL_PARAM_PLATFORM_   = "platform";
	public static final String _SERVERCALL_PARAM_UDID_       = "udid";
	public static final String _SERVERCALL_PARAM_OS_VERSION_ = "osversion";
	public static final String _SERVERCALL_PARAM_PLATFORM_ID_ = "platformid";
	public static final String _SERVERCALL_PARAM_MSG_TYPENAME_ = "typename";
	public static final String _SERVERCALL_PARAM_MSG_TYPE_ = "type";
	public static final String _SERVERCALL_PARAM_MSG_DATA_ = "data";
	
	/**
	 * Method codes run from 0 to 37, consecutive and distinct, with 0 meaning none. Each code from
	 * 1 to 37 has a name string above with the same stem, for example _METHODTYPE_OPENTAB_ (35)
	 * with "openTab". The class holds no table joining them, so the pairing exists only through
	 * the names. The next free code is 38.
	 */
	public static final int _METHODTYPE_NONE_ 					   = 0;
	public static final int _METHODTYPE_OPENSCANNER_ 			   = 1; //"openscanner";
	public static final int _METHODTYPE_UPDATEBAG_          	   = 2; //"updatebag";
	public static final int _METHODTYPE_DOACTION_ 					= 3;	
	public static final int _METHODTYPE_SETSTOREINFO_          	= 4; //"setstoreinfo";
	public static final int _METHODTYPE_RELOADPAGE_          	   = 5; //"reloadPage";
	public static final int _METHODTYPE_SCAN_ 					   = 6;
	public static final int _METHODTYPE_UPDATE_TABBADGE_ 		   = 7; //"updateBadge";
	public static final int _METHODTYPE_SETLOCALE_ 				   = 8; //"setlocale";
	public static final int _METHODTYPE_GET_COORDINATES_   = 9; //"getcoords";
	public static final int _METHODTYPE_CHECK_WEBVIEW_GOBACK_ 	    = 10; //"cangoback";
	public static final int _METHODTYPE_SHOW_NATIVE_TOOLBAR_			 = 11; //"showNavbar";
	public static final int _METHODTYPE_HIDE_NATIVE_TOOLBAR_			 = 12; //"hideNavbar";
	public static final int _METHODTYPE_GETCATALOG_					    = 13; //"getcatalog";
	public static final int _METHODTYPE_HASCATALOG_					    = 14; //"hascatalogupdates";
	public static final int _METHODTYPE_HTTP_CONNECTION_			    = 15; //"doHTTP";
	public static final int _METHODTYPE_MINI_WEBVIEW_ 					 = 16;  // "openInMiniWebview";
	public static final int _METHODTYPE_UPLOAD_IMAGES_					 = 17; // "loadMedia";
	public static final int _METHODTYPE_SAVEFILE_						    = 18; // "saveFile";
	public static final int _METHODTYPE_GETFILE_							 = 19; // "getFile";
	public static final int _METHODTYPE_SENDMAIL_							 = 20; // "sendMail";
	public static final int _METHODTYPE_CHECK_NETWORK_					 = 21; // "getNetworkStatus";
	/**
	 * From 22 on there are no trailing comments, so the matching string is the _STR_ constant with
	 * the same stem; 22 pairs with "deleteMedia".
	 */
	public static final int _METHODTYPE_DELETE_MEDIA_                = 22;
	public static final int _METHODTYPE_GET_DEVICENAME_ 				 = 23;
	public static final int _METHODTYPE_GETDEVICEIP_               	 = 24;	
	public static final int _METHODTYPE_GET_PROPERTIES_              = 25;
	public static final int _METHODTYPE_BATCHSCANNER_ 				 = 26; //"batchScanner";
	public static final int _METHODTYPE_HIDETABBAR_ 						= 27;
	public static final int _METHODTYPE_SHOW_NW_UNAVAILABLE_PAGE_           = 28;
	public static final int _METHODTYPE_HIDE_INITIAL_SPLASHIMAGE_	= 29;
	public static final int _METHODTYPE_GET_APPLICATION_VERSION_ 	= 30;
	public static final int _METHODTYPE_SCAN_REDLASER_ 					= 31;
	public static final int _METHODTYPE_GET_ZIPCODE_           		 = 32;
	public static final int _METHODTYOE_SHOW_MODEL_             	 = 33;
	public static final int _METHODTYOE_DISMISS_ 					    = 34;
	public static final int _METHODTYPE_OPENTAB_ 				  = 35; // "openTab"	
	public static final int _METHODTYPE_UPDATE_PN_INFO_ 				  = 36; // "setuadetails";	
	public static final int _METHODTYPE_SEND_UA_EVENT_ 				  = 37; // "sendUAEvent";	
	
	/**
	 * Two separate relative file names keep the server copy and the local copy of the config
	 * apart.
	 */
	public static final String _CONFIG_FILE_SERVER_PATH_     = "config_server.json";
	public static final String _CONFIG_FILE_LOCAL_PATH_      = "config_local.json";
		
	public static final String _SETTINGS_KEY_ZIP_NAME_                      = "zipName";
	public static final String _SETTINGS_KEY_CONFIG_UPDATE_INTERVAL_        = "configUpdateInterval";
	public static final String _SETTINGS_KEY_APPUPGRADE_INTERVAL_           = "appUpgradeInterval";
	public static final String _SETTINGS_KEY_NETWORK_ERRORSTRING_           = "networkErrorString";
	
	/**
	 * The value "catalogServiceUrl" differs from the constant's SITE_VERSION name; the client pair
	 * below follows the same URL-plus-zip-version pattern.
	 */
	public static final String _SETTINGS_KEY_SITE_VERSION_URL_               = "catalogServiceUrl";
	public static final String _SETTINGS_KEY_SITE_ZIP_VERSION_               = "zipCatalogVersion";
	public static final String _SETTINGS_KEY_CLIENT_VERSION_URL_             = "clientVersionUrl";
	public static final String _SETTINGS_KEY_CLIENT_ZIP_VERSION_             = "zipClientVersion";
	
	public static final String _SETTINGS_KEY_IS_OFFLINE_APP_                 = "offlineApp" ;

	public static final String _SETTINGS_KEY_CONFIG_UPDATE_URL_              = "configUpdateUrl";
	public static final String _SETTINGS_KEY_APPUPGRADE_URL_                 = "appUpgradeUrl";
	public static final String _SETTINGS_KEY_LOCALIZATION_LANGUAGE_                 = "localizationLanguage";
	public static final String _SETTINGS_KEY_LOCALIZATION_CODE_                 = "localizationCode";
	public static final String _SETTINGS_KEY_DEFAULT_CATALOG_NAME_           = "defaultCatalogName";
	
	public static final String _SETTINGS_KEY_IS_SINGLE_CATALOG_ALERT_			= "singleCatalogAlert";
	
	
	public static final String _SETTINGS_KEY_SHOULD_TRACK_USERLOCATION_      =  "trackUserLocation";
	public static final String _SETTINGS_KEY_SHOULD_TRACK_USERLOCATION_ONSTART_ =  "trackUserLocationOnStart";
	public static final String _SETTINGS_KEY_SHOULD_TRACK_ANALYTICS_         =   "shouldTrackAnalytics";
	public static final String _SETTINGS_KEY_SHOULD_PLAY_BEEPONSCAN_         =   "shouldPlayBeepOnScan";
	
	public static final String _SETTINGS_KEY_APP_RUNSIN_BG_					  = "appRunsInBackground";
    public static final String  _SETTINGS_KEY_SUPPORTS_CUSTOM_TOOLBAR_			= "supportsCustomToolbar";

	public static final String _SETTINGS_KEY_SHOULD_SHOW_SYSTEM_STATUSBAR_   = "showSystemStatusBar";

	/**
	 * These store keys start with a capital letter, unlike most keys here, and must be used
	 * verbatim, because a key spelled any other way reads a different entry.
	 */
	public static final String _STORE_KEY_CURRENT_LOCALE_    = "CurrentLocale";
	public static final String _STORE_KEY_HTDOCS_DEPLOYED    = "isHtdocsDeployed";
	public static final String _STORE_KEY_LASTUPDATE_DATE_   = "LastUpateDate";
 	
	//...................URL scheme keys
	public static final String _URLSCHEME_PREFIX_                         		=  "renvazo://";
	
	//....................Toolbar Type
	public static final String _TOOLBAR_TYPE_CUSTOM_           =  "custom";
	public static final String _TOOLBAR_TYPE_DEFAULT_          =  "default";
	
	/**
	 * Tab id values are plain lowercase strings, comparable against whatever is read under an "id"
	 * key.
	 */
	public static final String _CONFIG_KEY_TAB_ID_VALUE_SHOP_                 = "shop";
	public static final String _CONFIG_KEY_TAB_ID_VALUE_STORELOCATOR_         = "storelocator";
	
	//...................................differntiating the theme type of an activity
	
	public static final int _SCAN_INTROACTIVITY_THEME_NORMAL               =   0;
	/**
	 * Theme types are 0 for normal and 1 for dialog; no other value is defined.
	 */
	public static final int _SCAN_INTROACTIVITY_THEME_DIALOG               =   1;
	
	//...........................Name of the View bundle
	public static final String _VIEW_BUNDLE_NAME_                           =   "viewDetails";
	/**
	 * "URL" is the only bundle key in capitals, and the other keys are camel-case, so each must be
	 * passed exactly when putting and getting bundle values.
	 */
	public static final String _VIEW_BUNDLE_TAB_TYPE_                       =   "tabType";
	public static final String _VIEW_BUNDLE_TAB_URL_                        =   "URL";
	public static final String _VIEW_BUNDLE_TAB_SCANACTIVITY_               =   "scanActivityObj";
	public static final String _VIEW_BUNDLE_ACTIVITY_THEME_TYPE_            =   "themeType";
	public static final String _VIEW_BUNDLE_ACTIVITY_SCANACTIVITY_TYPE_     =   "scanActivityType";
	public static final String _VIEW_BUNDLE_ACTIVITY_SCANACTIVITY_CANCEL_TYPE_   = "scanActivityCancelType";
	public static final String _VIEW_BUNDLE_ACTIVITY_SCANACTIVITY_SDK_TYPE_    = "scanActivitySdkType";
	public static final String _VIEW_BUNDLE_ACTIVITY_SCANACTIVITY_ORIENTATION_TYPE_= "scanActivityOrientationType";
	public static final String _VIEW_BUNDLE_BATCHSCAN_ARGS_                     = "batchScanArgs";
	public static final String _VIEW_BUNDLE_TAB_JSON_                           = "tabJson";
	public static final String _VIEW_BUNDLE_TAB_INDEX_                          = "tabIndex";
	
	/**
	 * Each localization key's value is the lookup string. Several keys pair with an English
	 * fallback further down whose name is the same without the _LOCALIZE_KEY prefix, for example
	 * _LOCALIZE_KEY_STR_ALERT_SCAN_CANNOT_PROCESS_ with _STR_ALERT_SCAN_CANNOT_PROCESS_.
	 */
	public static final String _LOCALIZE_KEY_STR_WEBVIEW_NETWORK_ALERT_ = "_STR_WEBVIEW_NETWORK_ALERT_";
	
	public static final String _LOCALIZE_KEY_STR_APPLOAD_INTABLET_ALERT_ = "_STR_APPLOAD_INTABLET_ALERT_";
	/**
	 * The cancel and OK key values contain APPLOAD_INTABLET even though the constant names do not,
	 * so they resolve to the tablet alert's button texts.
	 */
	public static final String _LOCALIZE_KEY_STR_ALERT_CANCELBTN_  = "_STR_APPLOAD_INTABLET_ALERT_CANCELBTN_";
	public static final String _LOCALIZE_KEY_STR_ALERT_OKBTN_ = "_STR_APPLOAD_INTABLET_ALERT_OKBTN_";
	
	/**
	 * Being a constant false, code guarded by this flag is left out of the build, so the default
	 * zip below takes effect only after setting it to true and recompiling.
	 */
	public static final boolean _DEBUG_USE_DEFAULT_ZIP = false;
	/**
	 * This is held as a String, which keeps the leading zero; as an int literal, a leading 0 would
	 * make Java read the digits as octal.
	 */
	public static final String _DEBUG_DEFAULT_ZIP      = "07107";
	
	/**
	 * Six scan-alert keys are declared. The first five have English texts at _STR_ALERT_SCAN_...,
	 * and the enter-barcode key has none in this class.
	 */
	public static final String _LOCALIZE_KEY_STR_ALERT_SCAN_CANNOT_PROCESS_ = "_STR_ALERT_SCAN_CANNOT_PROCESS_";
	public static final String _LOCALIZE_KEY_STR_ALERT_SCAN_NETWORK_FAILURE_ = "_STR_ALERT_SCAN_NETWORK_FAILURE_";
	public static final String _LOCALIZE_KEY_STR_ALERT_SCAN_INVALID_RESPONSE_ = "_STR_ALERT_SCAN_INVALID_RESPONSE_";
	public static final String _LOCALIZE_KEY_STR_ALERT_SCAN_UNEXPECTED_ERROR_ = "_STR_ALERT_SCAN_UNEXPECTED_ERROR_";
	public static final String _LOCALIZE_KEY_STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_ = "_STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_";
	public static final String _LOCALIZE_KEY_STR_ALERT_SCAN_ENTER_BARCODE_STR_ = "STR_ALERT_SCAN_ENTER_BARCODE_STR_";


	/**
	 * These are English fallback texts, each matching the key of the same stem above.
	 */
	public static final String _STR_ALERT_SCAN_CANNOT_PROCESS_ = "The barcode could not be processed.";
	public static final String _STR_ALERT_SCAN_NETWORK_FAILURE_ = "The application cannot process the request. Please check your network connectivity and try again.";
	public static final String _STR_ALERT_SCAN_INVALID_RESPONSE_ = "An unexpected error occurred while processing this barcode. The response was invalid.";
	public static final String _STR_ALERT_SCAN_UNEXPECTED_ERROR_ = "An unexpected error occurred while processing this barcode.";
	public static final String _STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_ = "Please enter a valid barcode. Only numbers allowed.";
	
	
	public static final String _LOCALIZE_KEY_STR_QRCODE_EXTERNALLINK_ALERT_ = "_STR_QRCODE_EXTERNALLINK_ALERT_";
	public static final String _LOCALIZE_KEY_STR_ALERT_ERROR_ALERT_TITLE_ = "_STR_ALERT_ERROR_ALERT_TITLE_";

	public static final String _LOCALIZE_KEY_STR_ALERT_LOCALE_NOT_SUPPORTED_ = "_STR_ALERT_LOCALE_NOT_SUPPORTED_";
	
	/**
	 * The new-config, update-failed and enterprise-version keys pair with the English texts below
	 * of the same stem, as do the two app-update keys; the offline-catalog keys have no English
	 * text here.
	 */
	public static final String _LOCALIZE_KEY_STR_ALERT_NEWCONFIG_ONRESUME_ = "_STR_ALERT_NEWCONFIG_ONRESUME_";
	public static final String _LOCALIZE_KEY_STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_ ="_STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_";
	public static final String _LOCALIZE_KEY_STR_ALERT_UPDATE_FAILED_ = "_STR_ALERT_UPDATE_FAILED_";
	public static final String _LOCALIZE_KEY_STR_ALERT_ENTERPRISE_NEW_VERSION_ = "_STR_ALERT_ENTERPRISE_NEW_VERSION_";
	
	
	public static final String _LOCALIZE_KEY_STR_APP_BEING_UPDATED_ = "_STR_APP_BEING_UPDATED_";
	public static final String _LOCALIZE_KEY_STR_APP_UPDATE_COMPLETED_ = "_STR_APP_UPDATE_COMPLETED_";

	
	public static final String _LOCALIZE_KEY_STR_OFFLINE_CONFIRM_BEFORE_DOWNLOAD_ = "_STR_OFFLINE_CONFIRM_BEFORE_DOWNLOAD_";
	public static final String _LOCALIZE_KEY_STR_OFFLINE_CONFIRM_AFTER_DOWNWLOAD_  = "_STR_OFFLINE_CONFIRM_AFTER_DOWNWLOAD_";
	public static final String _LOCALIZE_KEY_STR_OFFLINE_CATALOG_BEING_DOWNLOADED_ = "_STR_OFFLINE_CATALOG_BEING_DOWNLOADED_";
	public static final String _LOCALIZE_KEY_STR_OFFLINE_CATALOG_BEING_EXTRACTED_ = "_STR_OFFLINE_CATALOG_BEING_EXTRACTED_";
	public static final String _LOCALIZE_KEY_STR_OFFLINE_ZIP_BEING_EXTRACTED_     = "_STR_OFFLINE_ZIP_BEING_EXTRACTED_";


	/**
	 * The two update-failed texts differ only in their last question, continue versus retry,
	 * matching the proceed-with-old-config and plain update-failed keys.
	 */
	public static final String _STR_ALERT_NEWCONFIG_ONRESUME_ = "A new version of the application settings is available. Press OK to exit and start the application with new settings.";
	public static final String _STR_ALERT_UPDATE_FAILED_PROCEED_OLDCONFIG_ = "The application failed to update. This could be because you are currently offline. Do you want to continue?";
	public static final String _STR_ALERT_UPDATE_FAILED_ = "The application failed to update. This could be because you are currently offline. Do you want to retry?";
	public static final String _STR_ALERT_ENTERPRISE_NEW_VERSION_ = "An updated version of the application is available for download. Do you want to update now?";
	
	
	public static final String _STR_APP_BEING_UPDATED_ = "Application is being updated. Please Wait...";
	public static final String _STR_APP_UPDATE_COMPLETED_ = "Update Completed.";
	
	public static final int _SERVERCALL_TIMEOUT_ = 5000;

		public static final boolean _FOR_HTTPS_SSLERROR_IGNORE_ISSTAGE_ = false;
		 
		 /**
		  * Force-upgrade button labels are fixed English strings with no localization key declared
		  * alongside them.
		  */
		 public static final String _FORCE_UPGRADE_EXIT_BUTTON_LABEL_        =  "Exit";
		 public static final String _FORCE_UPGRADE_CANCEL_BUTTON_LABEL_      =  "Cancel";
		 public static final String _FORCE_UPGRADE_BUTTON_LABEL_            =  "Update";
		 
}
