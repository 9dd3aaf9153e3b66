/*
 * Shows a barcode scan intro screen for one tab. onCreate reads a "viewDetails" bundle holding the
 * tab JSON, theme, scan mode, scanner SDK and URL. It applies the theme, styles the layout from
 * the tab's "scanTabInfo", and shows either a toolbar or a popup cancel bar. Clicks start
 * ScanActivity, BatchScannerActivity or RLScannerActivity, flip to a manual entry pane, or run the
 * logo's configured URL scheme action. onActivityResult and handleDecode pass each scanned or
 * typed code, the result type and the tab's "data" object to HybridApplication. The fields set in
 * onCreate (tabJson, scanType, scanSDKType, appObj) are read by the later click and result
 * handlers, so they keep their defaults if onCreate fails part way.
 */
package com.renvazo.catalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ebay.redlasersdk.BarcodeResult;
import com.renvazo.helper.Constants;
import com.renvazo.helper.Log;
import com.renvazo.helper.UrlSchemeParser;
import com.renvazo.redlaser.RLScannerActivity;
import com.renvazo.toolbar.CommonToolBar;
import com.renvazo.toolbar.ToolBarInterface;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanIntroActivity extends Activity implements View.OnClickListener, DialogInterface.OnClickListener
{
	/**
	 * Parsed tab configuration. Its "data" object goes with every scan hand-off, and its
	 * "scanTabInfo" object drives icons, colours, texts and the logo action.
	 */
	private JSONObject tabJson;
	private ToolBarInterface toolBarObj;
	private boolean hasToolBar=false;
	/**
	 * Also gates the image swap in onActivityResult: the scanned image replaces the logo only
	 * while this is false.
	 */
	private boolean isLogoClickEnabled = false; // if logo clicked feature enabled for this tab
	
	
	/**
	 * Taken from the "URL" extra and forwarded unchanged to the two scan activities this screen
	 * starts for ZXing.
	 */
	private String homeUrl;
	/**
	 * Looked up only when the manual scan button is clicked, then read by the cancel and submit
	 * handlers.
	 */
	private EditText editText;
	/**
	 * Stays -1 unless scanActivityType matches one of the two constants below; with -1 the scan
	 * button's ZXing branch starts nothing.
	 */
	private int scanType = -1;
	public final static int _SCANTYPE_NORMAL_ = 1;
	public final static int _SCANTYPE_BATCH_  = 2;
	
	/**
	 * Set from the scanActivitySdkType extra in onCreate; any value other than the RedLaser code
	 * selects ZXing.
	 */
	public final static int _SCAN_SDK_ZXING_ = 10001;
	public final static int _SCAN_SDK_REDLASER_ = 10002;
	/**
	 * Stays -1 only if reading the SDK extra throws; then the scan button just logs and
	 * onActivityResult ignores every result.
	 */
	private int scanSDKType   = -1;
	
	/**
	 * Read from data.scanResultType, or 0 when that key is absent, and passed to each
	 * scan-handling call on appObj.
	 */
	private int scanResultType;
	private HybridApplication appObj;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        
        try
        {
        	// Requires a "viewDetails" bundle in the intent extras. Without one, this throws, the
        	// generic catch below logs it, and no content view is ever set.
        	Bundle b = getIntent().getExtras().getBundle("viewDetails");
        	String tJson = b.getString("tabJson"); 
			int themeType = b.getInt("themeType");
			// setTheme must run before setContentView to take effect. The dialog constant selects
			// a translucent, title-less theme, and any other value keeps the manifest theme.
			if(themeType == Constants._SCAN_INTROACTIVITY_THEME_DIALOG){
				Log.e("ScanIntroActivity-onCreate","applying Theme_Dialog");
				setTheme(android.R.style.Theme_Translucent_NoTitleBar);
			}
			else if(themeType == Constants._SCAN_INTROACTIVITY_THEME_NORMAL){
				Log.v("ScanIntroActivity-onCreate","applying normal theme");
				setTheme(android.R.style.Theme);
			}
			// Bundle.getInt returns 0 for a missing key, so an absent extra leaves scanType at -1.
			int scanTypeExtra = b.getInt("scanActivityType");
			Log.e("ScanIntroActivity-onCreate", "scanType1 - " + scanTypeExtra);
			
			if(scanTypeExtra == ScanIntroActivity._SCANTYPE_NORMAL_){
				Log.e("ScanIntroActivity-onCreate","normal scan");
				scanType       = scanTypeExtra;
			}
			else if (scanTypeExtra == ScanIntroActivity._SCANTYPE_BATCH_){
				Log.v("ScanIntroActivity-onCreate","batch scan");
				scanType       = scanTypeExtra;
			}
			
			try {
				// A missing key also reads as 0 here, which falls to the ZXing branch.
				int scanSdkTypeExtra = b.getInt("scanActivitySdkType");
				Log.e("ScanIntroActivity-onCreate", "scanSdkType1 - " + scanSdkTypeExtra);
				
				if(scanSdkTypeExtra == ScanIntroActivity._SCAN_SDK_REDLASER_){
					Log.e("ScanIntroActivity-onCreate","!!!!!!!!!!REDLASER!!!!!!!!!!!");
					scanSDKType  = scanSdkTypeExtra;
					
				}
				else {
					Log.v("ScanIntroActivity-onCreate","!!!!!!!!ZXING!!!!!!!!!!!");
					scanSDKType  = ScanIntroActivity._SCAN_SDK_ZXING_;
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			homeUrl	 = b.getString("URL");
			
			
        	Log.v("ScanIntroActivity - onCreate","The tabJson - " +tJson);
        	// A malformed tabJson or a missing "data" object throws JSONException here, skipping
        	// all layout setup below.
        	tabJson  = new JSONObject(tJson);
        	JSONObject tabData = tabJson.getJSONObject("data");
        	if(tabData.has("scanResultType")){
        		scanResultType = tabData.getInt("scanResultType");
        	}else{
        		scanResultType = 0;
        	}
        	
            setContentView(R.layout.scan_intro);
            // The application object must be a HybridApplication. It supplies orientation, images,
            // the localizer and the scan handlers used from here on.
            appObj = (HybridApplication)getApplicationContext();
			setRequestedOrientation(appObj.getOrientationConstant());
            // Must follow setContentView and the appObj assignment, since it looks up views and
            // reads appObj's image mapper.
            loadIconsBasedOnConfig();
            // Tap click listener
            findViewById(R.id.scanbtn).setOnClickListener(this);
            findViewById(R.id.cancelbtnid).setOnClickListener(this);
            findViewById(R.id.submitbtnid).setOnClickListener(this); 
            // A normal theme gets the configured toolbar. A dialog theme shows the popup bar with
            // its own cancel button and hides the toolbar. Any other theme value leaves both bars
            // as inflated.
            if(themeType==Constants._SCAN_INTROACTIVITY_THEME_NORMAL)
            	checkAndCreateToolBar();
            else if(themeType==Constants._SCAN_INTROACTIVITY_THEME_DIALOG){
            	RelativeLayout rlv;
            	rlv = (RelativeLayout)findViewById(R.id.scanpopup_toolbar);
            	rlv.setVisibility(android.view.View.VISIBLE);
            	rlv = (RelativeLayout)findViewById(R.id.toolbar);
            	rlv.setVisibility(android.view.View.GONE);
            	hasToolBar=false;
            	// Listener for cancel button on scan pop up layout
            	android.widget.ImageButton homeImgBtn = (ImageButton)findViewById(R.id.scanpopup_cancel);
        		homeImgBtn.setOnClickListener(this);
            }
            
			if(tabJson.has("scanTabInfo")){
				JSONObject scanTabInfo = (JSONObject) tabJson.get("scanTabInfo");
				if(scanTabInfo.has("logoClickEnabled")){
					// Accepts "1" or "true" in any case; Android's getString also turns a JSON
					// boolean true into "true".
					boolean logoClickEnabled = (scanTabInfo.getString("logoClickEnabled").equals("1") || scanTabInfo.getString("logoClickEnabled").equalsIgnoreCase("true"));
					if(logoClickEnabled){
						// The listener and the flag are set together, so a clickable logo is never
						// overwritten by a scanned image.
						findViewById(R.id.brandImgView).setOnClickListener(this);
						isLogoClickEnabled = true;
						Log.e("ScanIntroActivity-onCreate", "have set on click for brand image view");
					}
				}
			}
            
        }
        catch(JSONException jEx)
        {
			Log.v("ScanIntroActivity-onCreate", "JSONException - " + jEx.toString());
        }
        catch(Exception e)
        {
        	Log.v("ScanIntroActivity-onCreate", "Exception - " + e.toString());
        }
    }
    
    	
	@Override
	public void onClick(View v) {
		
		// Dispatches on view id. The ids are wired in onCreate, in loadIconsBasedOnConfig (the
		// manual button) and in the popup bar branch.
		if(v.getId() == R.id.scanbtn)
		{
			Log.e("ScanIntroActivity-onClick", "scan button clicked");
			if(scanSDKType == _SCAN_SDK_ZXING_){
				if(scanType == _SCANTYPE_NORMAL_)
				{
					Log.e("ScanIntroActivity-onClick", "scan button clicked - normal scan");
					appObj.trackOnclickEvents("Scan Page", "Scan Barcode Button", "1");
			    	// Builds a viewDetails bundle of the same shape this activity received, so the
			    	// scanner reads URL, tabJson and scanActivityType the same way.
			    	Intent scanIntent = new Intent(Intent.ACTION_VIEW);
					scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					
			        scanIntent.setClassName(this ,ScanActivity.class.getName());
			        Bundle b = new Bundle();
					b.putString("URL", homeUrl);
					b.putString("tabJson", tabJson.toString());
					b.putInt("scanActivityType", ScanIntroActivity._SCANTYPE_NORMAL_);
					scanIntent.putExtra("viewDetails", b);
			        Log.d("ScanIntroActivity-onClick", "Redirecting to capture activity");
			        // Request code 1 is the one onActivityResult treats as a single scan to hand
			        // off to appObj.
			        startActivityForResult(scanIntent, 1);
		        }
				else if(scanType == _SCANTYPE_BATCH_)
				{
					
					Log.e("ScanIntroActivity-onClick", "scan button clicked - batch scan");
					appObj.trackOnclickEvents("Scan Page", "Scan Barcode Button", "1");
			    	Intent scanIntent = new Intent(Intent.ACTION_VIEW);
					scanIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					
			        scanIntent.setClassName(this ,BatchScannerActivity.class.getName());
			        Bundle b = new Bundle();
					b.putString("URL", homeUrl);
					b.putString("tabJson", tabJson.toString());
					b.putInt("scanActivityType", ScanIntroActivity._SCANTYPE_BATCH_);
					scanIntent.putExtra("viewDetails", b);
			        Log.d("ScanIntroActivity-onClick", "Redirecting to capture activity");
			        // Results for request code 2 are only logged in onActivityResult.
			        startActivityForResult(scanIntent, 2);
				}
			}else if(scanSDKType == _SCAN_SDK_REDLASER_){
				
				// The RedLaser scanner gets no extras. Its barcodes return as a parcelable list in
				// the result intent, and that result path does not check the request code.
				Intent scanner = new Intent( this, RLScannerActivity.class );
		        startActivityForResult( scanner, 1 );
			}
			else{
				Log.d("ScanIntroActivity-onClick", "invalid sdk type");
			}
			
		}
		else if (v.getId() == R.id.manualscanbtn)
		{
			Log.e("ScanIntroActivity-onClick", "manual scan button clicked");
			appObj.trackOnclickEvents("Scan Page", "Enter Barcode Button", "1");
			// The flipper's next child is the manual entry pane; cancel and submit return with
			// showPrevious.
			ViewFlipper vf = (ViewFlipper)findViewById(R.id.viewFlipper);
	    	vf.setAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_in_up));
	    	vf.showNext();
	    	editText = (EditText)findViewById(R.id.editText1);
	    	editText.requestFocus(); 
	    	// Showing the keyboard 200 ms later gives the flipped pane time to appear and the
	    	// field time to take focus before the input method is asked.
	    	editText.postDelayed(new Runnable() {
	    	    @Override
	    	    public void run() {
	    	        InputMethodManager keyboard = (InputMethodManager) 
	    	        getSystemService(Context.INPUT_METHOD_SERVICE);
	    	        keyboard.showSoftInput(editText, 0);
	    	    }
	    	}, 200);
		}
		else if(v.getId() == R.id.cancelbtnid)
		{
			Log.e("ScanIntroActivity-onClick", "cancel btn clicked");
			appObj.trackOnclickEvents("Scan Enter Barcode Screen", "Cancel Button", "1");
			ViewFlipper vf = (ViewFlipper)findViewById(R.id.viewFlipper);
	    	// Flips back, hides the keyboard and empties the field, so the next manual entry
	    	// starts blank.
	    	vf.showPrevious();
	    	InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	    	mgr.hideSoftInputFromWindow( editText.getWindowToken(), 0 );
	    	editText.setText("");
		}
		else if(v.getId() == R.id.submitbtnid)
		{
			Log.e("ScanIntroActivity-onClick", "submit btn clicked");
			appObj.trackOnclickEvents("Scan Enter Barcode Screen", "Submit Button", "1");
			String barCode = editText.getText().toString();
			
			Log.d("ScanIntroActivity", "submit button clicked. Barcode entered : " + barCode);
			// Empty input shows a localized alert and leaves the pane open. Any non-empty text is
			// passed on without further checks.
			if(barCode.length() > 0)
			{
				// Runs before the field is cleared below, so it receives the typed text.
				handleDecode(barCode);
		    	ViewFlipper vf = (ViewFlipper)findViewById(R.id.viewFlipper);
		    	vf.showPrevious();
		    	InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		    	mgr.hideSoftInputFromWindow( editText.getWindowToken(), 0 );
		    	editText.setText("");
			}
			else 
			{
				showAlertDialog(appObj.getLocalizer().getObjectForKey("_STR_ALERT_SCAN_INVALID_BARCODE_ENTERED_"));
			}
			
		}
		else if(v.getId() == R.id.brandImgView){
			Log.e("ScanIntroActivity-onClick", "brand image clicked");
			appObj.trackOnclickEvents("Scan Page", "Acme Logo", "1");
			try {
				// The logoClickAction string is parsed as a URL scheme into JSON, which the
				// application then performs with this activity as context. Any error is printed
				// and otherwise ignored.
				if(tabJson.has("scanTabInfo")){
							JSONObject scanTabInfo = (JSONObject) tabJson.get("scanTabInfo");
							if(scanTabInfo.has("logoClickAction")){
								String logoClickAction = scanTabInfo.getString("logoClickAction");
								if(logoClickAction != null){
									UrlSchemeParser parser = new UrlSchemeParser(appObj);
									JSONObject jsonObj = parser.parseURLScheme(logoClickAction);
									Log.e("ScanIntroActivity-onClick", "call is being made to checkAndPerformActions of the application object");
									appObj.checkAndPerformActions(jsonObj, this, false, false);
								}
							}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		else if(v.getId() == R.id.scanpopup_cancel){
			// Only the dialog-themed layout wires this button, and it simply closes the screen.
			finish();
		}
		
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		try
        {
			
			// Results are routed by the SDK chosen in onCreate.
			if(scanSDKType == _SCAN_SDK_ZXING_){
				// Any code other than RESULT_CANCELED counts as a completed scan.
				if (requestCode == 1 && resultCode != RESULT_CANCELED) 
	            {
					Log.d("ScanIntroActivity-onActivityResult", "resultCode : " + resultCode);
					
					JSONObject tabData = tabJson.getJSONObject("data");
					Bitmap scannedImage = appObj.getScannedImage();
					// Skipped when the logo is clickable, so the configured logo stays in place.
					if(isLogoClickEnabled == false){
						Bitmap scannedImg  = appObj.getScannedImage();
						if (scannedImg != null) {
							ImageView headderImgView = (ImageView) this.findViewById(R.id.brandImgView);
			                headderImgView.setBackgroundDrawable(null);
			                headderImgView.setImageBitmap(scannedImg);
			                // The image is cleared here; handleScannedData below gets the one read before.
			                appObj.setScannedImage(null);
			                
			            }
					}
					Log.d("ScanIntroActivity - onActivityResult", "!!!calling handlescanneddata of app obj !!!!");
					// Passes the raw result held by appObj, the image read above, the result type
					// and the tab data, with this activity as caller.
					appObj.handleScannedData(appObj.getScannedRawResult(), scannedImage,scanResultType,tabData, this);
	                
	            }
				if(requestCode == 2 && resultCode != RESULT_CANCELED)
				{
					Log.d("ScanIntroActivity-onActivityResult", "resultCode : " + resultCode);
				}
			}else if(scanSDKType == _SCAN_SDK_REDLASER_){
				Log.d("ScanIntroActivity-onActivityResult", "REDLASER !!!!!!!!!!!!! resultCode : " + resultCode);
				// Only RESULT_OK counts here, whereas the ZXing branch accepts any code except
				// RESULT_CANCELED.
				if( resultCode == RESULT_OK ) {
		        	ArrayList<BarcodeResult> ar = intent.getParcelableArrayListExtra( "com.ebay.redlasersdk.results" );
					if ( ar!= null && ar.size()>0) {
						Log.d("ScanIntroActivity-onActivityResult", "!!!!!!!!!" + ar.toString() + " :: " + ar.size());
						JSONObject tabData = tabJson.getJSONObject("data");
						if(isLogoClickEnabled == false){
							Bitmap scannedImg  = appObj.getScannedImage();
							if (scannedImg != null) {
								ImageView headderImgView = (ImageView) this.findViewById(R.id.brandImgView);
								headderImgView.setBackgroundDrawable(null);
								headderImgView.setImageBitmap(scannedImg);
				                appObj.setScannedImage(null);
				                
				            }
						}
						Log.d("ScanIntroActivity - onActivityResult", "!!!calling handleScannedDataRedLaser of app obj !!!!");
						// Only the first barcode in the list is used; any others are ignored.
						BarcodeResult barcodeResult = ar.get(0);
						String barcodeStr = barcodeResult.barcodeString;
						Log.d("ScanIntroActivity - onActivityResult", barcodeStr + " :: " + barcodeResult.getBarcodeType());
						appObj.handleScannedDataRedLaser(barcodeResult, appObj.getScannedImage(), scanResultType, tabData, this);
					
					}
					else 
					{
						Log.d("ScanIntroActivity-onActivityResult", "REDLASER !!!!!!!!!!!!! NO BARCODES : ");
					}
					
		        }
			}
        } catch(Exception e)
        {
        	e.printStackTrace();
        }
	}
	
	
	/**
	 * Styles the screen from scanTabInfo. It acts only when the tab type is one of the three scan
	 * types and both scanTabInfo and the image mapper exist. An exception stops the remaining
	 * steps and is only logged.
	 */
	private void loadIconsBasedOnConfig() {
    	try { 
    		
    		if(tabJson != null) { 
    			String type = tabJson.getString("type");
    			// The type is parsed as an int, and only the scan tab types get configured icons. A
    			// non-numeric type throws into the catch below, leaving the default layout.
    			if(Integer.parseInt(type) == Constants._TAB_TYPE_SCANVIEWCONTROLLER_ || Integer.parseInt(type) == Constants._TAB_TYPE_BATCHSCANVIEWCONTROLLER_|| Integer.parseInt(type) == Constants._TAB_TYPE_SCANVIEWCONTROLLER_REDLASER_ ) {
    				
    				JSONObject imageMapper= appObj.getImageMapper();
    				if(tabJson.has("scanTabInfo") && imageMapper != null) {
    					JSONObject scanTabInfo = (JSONObject) tabJson.get("scanTabInfo");
    					if(scanTabInfo.has("logoIcons")) {
    						setBackgroundIconFor(R.id.brandImgView,"logoIcons",scanTabInfo,imageMapper,false);
    					}
    					if(scanTabInfo.has("scanButtonIcons")) {
    						setBackgroundIconFor(R.id.scanbtn,"scanButtonIcons",scanTabInfo,imageMapper, true);
    					}
    					if(scanTabInfo.has("manualButtonIcons")) {
    						setBackgroundIconFor(R.id.manualscanbtn,"manualButtonIcons",scanTabInfo,imageMapper, true);
    						// The manual button gets its click listener only here, so without
    						// manualButtonIcons it never responds, and the scan button is centred
    						// instead.
    						findViewById(R.id.manualscanbtn).setOnClickListener(this);
    					}
    					else {
    						// No manual entry button: center the scan button below the info text
    						ImageButton scanBarcodeBtn = (ImageButton)findViewById(R.id.scanbtn);
    					    RelativeLayout.LayoutParams scanrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    					    scanrlp.addRule(RelativeLayout.BELOW,R.id.scanTextView);
    					    // Converts 20 dp to pixels; for example, 40 px at a display density of
    					    // 2.0.
    					    int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics());
   						    scanrlp.topMargin = topMargin;
   						    scanrlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
    					    scanBarcodeBtn.setLayoutParams(scanrlp);
    					}
    					if(scanTabInfo.has("infoText")){
    						TextView scanInfoTextView = (TextView)findViewById(R.id.scanTextView);
    						scanInfoTextView.setText(scanTabInfo.getString("infoText"));
    					}
    					if(scanTabInfo.has("backGroundRgba")){
    						
    						// A parse failure returns -1, and the background is then left
    						// unchanged.
    						int backGroundColor = getLayoutBackgroundColor(scanTabInfo);
    						Log.d(" SCAN TAB INFO RGBA : ", scanTabInfo.getString("backGroundRgba")+":"+ "color:"+backGroundColor);
    						if(backGroundColor!=-1)
							{
    							View loaderLinearLayout = (View) findViewById(R.id.scanIntroLayout);
    							loaderLinearLayout.setBackgroundColor(backGroundColor);
							}
    					}
    					if(scanTabInfo.has("submitIcons")){
    						setBackgroundIconFor(R.id.submitbtnid,"submitIcons",scanTabInfo,imageMapper, true);
    					}
    					if(scanTabInfo.has("cancelIcons")){
    						setBackgroundIconFor(R.id.cancelbtnid,"cancelIcons",scanTabInfo,imageMapper, true);
    					}
    					if(scanTabInfo.has("enterBarcodeText")) {
    						TextView scanInfoTextView = (TextView)findViewById(R.id.text1);
    						scanInfoTextView.setText(scanTabInfo.getString("enterBarcodeText"));
	    				}
    					else
    					{
    						TextView scanInfoTextView = (TextView)findViewById(R.id.text1);
    						// Without enterBarcodeText, the localized default prompt is used when
    						// both it and the view exist.
    						String scantext = appObj.getLocalizer().getObjectForKey("STR_ALERT_SCAN_ENTER_BARCODE_STR_");
    						if(scanInfoTextView!=null && scantext!=null)
    						scanInfoTextView.setText(scantext);
    						
    					}
    				}
    			}
    		}
    		
    	}catch (Exception ex) {
    		Log.e("Exception in ScanIntroActivity-loadIconsBasedOnConfig",ex.toString());
    		ex.printStackTrace();
    	}
    	
    }
	
/**
 * Builds an ARGB colour from backGroundRgba, given in the order red, green, blue, alpha; [255, 0,
 * 0, 128] gives Color.argb(128, 255, 0, 0). A missing array or fewer than four numbers makes
 * getInt throw, and -1 is returned.
 */
public int getLayoutBackgroundColor(JSONObject scanTabInfo)
{
	int color;
	try {
	JSONArray rgba = scanTabInfo.getJSONArray("backGroundRgba");
	int red = rgba.getInt(0);
	int green = rgba.getInt(1);
	int blue = rgba.getInt(2);
	int alpha = rgba.getInt(3);
	 color = Color.argb(alpha, red, green, blue);
	Log.d("ScanIntroActivity-getLayoutBackGroundColor", "reg,green,blue,alpha : "+red+" "+green+" "+blue+" "+alpha+" Color : "+color);
	}catch(Exception ex)
	{
		Log.e("ScanIntroActivity-getLayoutBackgroundColor","Exception in extracting color info");
		color = -1;
	}
	
	return color;
}

	/**
	 * Picks the first name in the config array that the image mapper knows. For an image button
	 * (isInBackground true), the bitmap becomes the button image and the background is removed.
	 * Otherwise the drawable becomes the view's background. Nothing changes when the drawable is
	 * null.
	 */
	public void setBackgroundIconFor(int id,String conifigStr,JSONObject scanTabInfo,JSONObject imageMapper,boolean isInBackground) throws JSONException, MalformedURLException, IOException
	{
		JSONArray scanButtons        = scanTabInfo.getJSONArray(conifigStr);
		String img 					 = "";
		if(scanButtons != null) {
		// For example, with ["a", "b"] and a mapper holding only "b", img becomes the mapper's
		// value for "b". With no match, img stays "".
		for(int j=0;j<scanButtons.length();j++) {
		   String scanbuttonsUrlStr = scanButtons.getString(j);
		   if(imageMapper.has(scanbuttonsUrlStr)) {
			   img = imageMapper.getString(scanbuttonsUrlStr);
			   break;
		   }
		}
		   BitmapDrawable backgroundDrawable = appObj.getDrawableImg(img);
		   if(backgroundDrawable != null) {
			   if(isInBackground){
				   Bitmap bp=null;
				   bp=appObj.getDrawableBitmap(img);
				  if(bp!=null){ 
					  ((ImageButton)findViewById(id)).setImageBitmap(bp);
					  ((ImageButton)findViewById(id)).setBackgroundResource(0);
				  }
				  return;
			   }
				  findViewById(id).setBackgroundDrawable(backgroundDrawable);	  
		  	}
		  }
	}
	/**
	 * Keeps the toolbar only when tabJson has "topNav" and getToolBarObj returns an object;
	 * otherwise the toolbar layout is hidden.
	 */
	public void checkAndCreateToolBar()
    {
       try{
     	 
    	  if(tabJson.has("topNav"))
    	  {
    		  hasToolBar = true;
    		  toolBarObj = getToolBarObj();
    		  if(toolBarObj == null)
    			  hasToolBar = false;
    	  }   	
    	  else
    	  { 
    		  hasToolBar = false;
    		  Log.e("ScanIntroActivity-checkAndCreateToolBar", "tab doesnt have hasToolBar");
    	  }
       }
       catch(Exception e)
       {
    	   Log.e("ScanIntroActivity-checkAndCreateToolBar", "Exception - " + e.toString());
       }
       if(hasToolBar == false)
     	   ((RelativeLayout)findViewById(R.id.toolbar)).setVisibility(View.GONE);
    }

    /**
     * A topNav type of "custom" plus a toolBarClass loads that class by name and builds it. Any
     * other type, or a missing class name, builds a CommonToolBar. A JSON or reflection error
     * returns null, which makes the caller hide the toolbar.
     */
    public ToolBarInterface getToolBarObj()
    {
      
      String toolBarType=null;
      String toolBarClassName=null;
      boolean createDefaultToolBar=true;
       try
       {
     	  JSONObject toolBarJson = tabJson.getJSONObject("topNav");
     	  // The tab's title is required here; without it this throws and no toolbar is built.
     	  String title = tabJson.getString("title");
           Log.d("ScanIntroActivity-getToolBarObj", "tab : "+title+" hasToolBar. " + toolBarJson.toString());
           if(toolBarJson.has("type"))
     		  toolBarType = toolBarJson.getString("type");
     	  if(toolBarType == null)
     		  toolBarType = "default";
     	  
     	  if(toolBarJson.has("toolBarClass"))
     	  {
     		  toolBarClassName = toolBarJson.getString("toolBarClass");
     		  Log.d("ScanIntroActivity-getToolBarObj", "ToolBarClass "+ toolBarClassName);
     	  }
     		  
     	  if(toolBarType.equals("custom") && toolBarClassName!=null)
     	  {
     		  ToolBarInterface tbi = (ToolBarInterface)Class.forName(toolBarClassName).newInstance();
     		  if(tbi instanceof ToolBarInterface){
     			 tbi.createToolBar(toolBarJson, title, this, this, this);
     			Log.d("ScanIntroActivity-getToolBarObj", "created a custom tool bar");
     	    	  return tbi;
     		  	}
     	  }		
     	  if(createDefaultToolBar)
           {
     		 ToolBarInterface dtb = new CommonToolBar();
                 dtb.createToolBar(toolBarJson, title, this, this, this);
                 Log.d("ScanIntroActivity-getToolBarObj", "created a default tool bar");
                 return dtb;
           }
          
       } 
       catch (JSONException e) 
       {
           Log.e("ScanIntroActivity-getToolBarObj", "JSONException - " + e.toString());
       }
       catch (Exception e) 
       {
           
           Log.e("ScanIntroActivity-getToolBarObj", "Exception - " + e.toString());
       }
       return null;
    }
    
	/**
	 * Handles a manually entered barcode.
	 * 
	 * @param strValue the barcode entered by the user
	 */
	public void handleDecode(String strValue)
	{
		try
		{
			// Manual entries use the string overload of handleScannedData, which takes no image.
			JSONObject tabData = tabJson.getJSONObject("data");
			appObj.handleScannedData(strValue,scanResultType, tabData, this);
	        
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Callback for the alert's OK button. It does nothing extra, since AlertDialog buttons dismiss
	 * the dialog themselves.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		
	}
	
	public void showAlertDialog(String msg)
	{
		 // Skipped while the activity is finishing, since showing a dialog then can fail.
		 if( !isFinishing() )
	     {
			 AlertDialog alert = new AlertDialog.Builder(this).create();
			 alert.setCanceledOnTouchOutside(false);
			 alert.setTitle("Error");
			 alert.setMessage(msg);
			 alert.setButton("OK",this);
			 alert.show();
	     }
	}
	
	/**
	 * Once sized, spreads the scan and manual buttons across the device width, reading tabJson and
	 * the views through the enclosing activity.
	 */
	class MyCustomView extends View {
		int viewWidth   = 0;
		int viewHeight  = 0;
		public MyCustomView(Context context) {
			super(context);
			
		}
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			Log.e("ScanIntroActivity-MyCustomView", "onSizeChanged");
			try {
				// Throws when scanTabInfo is absent; the catch below prints the error and leaves
				// the layout untouched.
				JSONObject scanTabInfo = (JSONObject) tabJson.get("scanTabInfo");
				if(scanTabInfo.has("scanButtonIcons") && scanTabInfo.has("manualButtonIcons"))
				{
					ImageButton scanBarcodeBtn     = (ImageButton)ScanIntroActivity.this.findViewById(R.id.scanbtn);
					ImageButton enterBarcodeBtn    = (ImageButton)ScanIntroActivity.this.findViewById(R.id.manualscanbtn);
					
					RelativeLayout.LayoutParams scanrlp = (RelativeLayout.LayoutParams)scanBarcodeBtn.getLayoutParams();
					int scanbtnWidth                    = scanBarcodeBtn.getWidth();
					RelativeLayout.LayoutParams enterrlp = (RelativeLayout.LayoutParams)enterBarcodeBtn.getLayoutParams();
					int enterbtnwidth                    = enterBarcodeBtn.getWidth();
					
					// Spread the two buttons evenly across the device width
					int totalWidth = appObj.getDeviceWidth();
					// Splits the leftover width into three gaps; for example, 720 px with buttons
					// of 200 and 220 gives (720 - 420) / 3 = 100. Gaps below 5, including negative
					// ones, are raised to 5.
					int dwidth = (int)((totalWidth - (scanbtnWidth + enterbtnwidth))/3);
					Log.d("ScanIntroActivity - onSizeChanged",totalWidth+ " :: " + dwidth + " :: " + scanbtnWidth + " :: " + enterbtnwidth);
					if(dwidth < 5)
						dwidth = 5;
					// COMPLEX_UNIT_PX returns the value unchanged, so dwidth stays in pixels.
					dwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, dwidth, getResources().getDisplayMetrics());
					
					scanrlp.leftMargin = dwidth;
					enterrlp.rightMargin = dwidth;
					
					scanBarcodeBtn.setLayoutParams(scanrlp);
					enterBarcodeBtn.setLayoutParams(enterrlp);
					
					
					View loaderLinearLayout = (View) ScanIntroActivity.this.findViewById(R.id.scanIntroLayout);
					loaderLinearLayout.invalidate();
					Handler handler = new Handler();
					
					// requestLayout is posted so that it runs after this size callback finishes,
					// not during it.
					handler.post(new Runnable() {
		    	        public void run() {
		    	        	View loaderLinearLayout = (View) ScanIntroActivity.this.findViewById(R.id.scanIntroLayout);
		    	        	loaderLinearLayout.requestLayout();
		    	        	
		    	        }
		    	        });
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			
			
		}
	}
 
}
