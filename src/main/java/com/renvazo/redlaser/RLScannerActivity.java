/*
 * Runs a barcode scanning screen on top of the scanning base activity. onCreate turns on three
 * symbologies, picks an overlay from getOrientationSetting, sizes the view finder and wires the
 * done button. The base class then reports progress through onScanStatusUpdate. That method
 * updates the count and hint texts, recolors the view finder as a code enters or leaves range, and
 * saves any camera snapshot. It also ends scanning after the first find unless multi-scan was
 * requested.
 */
package com.renvazo.redlaser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebay.redlasersdk.BarcodeResult;
import com.ebay.redlasersdk.BarcodeScanActivity;
import com.renvazo.catalog.HybridApplication;
import com.renvazo.catalog.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class RLScannerActivity extends BarcodeScanActivity {
	TextView hintTextView;
	TextView foundTextView;
	ImageButton doneButton;
	Button requestImageButton;
    Button toggleTorchButton;
    
	Display mDisplay;
    int mCurrentApiVersion = Build.VERSION.SDK_INT;
	View viewfinderView = null;
	/**
	 * Set once in onCreate from the intent extra. While false, the first non-empty result ends
	 * scanning.
	 */
	private boolean isMultiScan = false;
	/**
	 * The last in-range state seen, kept so the view finder drawable is swapped only when the
	 * state flips.
	 */
	private boolean isInRange = false; 
	public static final String INTENT_MULTI_SCAN = "intent_multi_scan";
	public static final String OPTIONS_PREFERENCE = "scannerOptionsPrefs";

	public static final String OPTIONS_QRCODE = "optionsQRCode";
	public static final String OPTIONS_CODE39 = "optionsCode39";
	public static final String OPTIONS_CODE128 = "optionsCode128";
	public static final String OPTIONS_CODE93 = "optionsCode93";
	public static final String OPTIONS_CODABAR = "optionsCodabar";
	public static final String OPTIONS_DATABAR = "optionsDatabar";
	public static final String OPTIONS_DATABAREXPANDED = "optionsDatabarExpanded";
	public static final String OPTIONS_EAN13 = "optionsEan13";
	public static final String OPTIONS_EAN8 = "optionsEan8";
	public static final String OPTIONS_EAN5 = "optionsEan5";
	public static final String OPTIONS_EAN2 = "optionsEan2";
	public static final String OPTIONS_ITF = "optionsItf";
	public static final String OPTIONS_UPCE = "optionsUpce";
	public static final String OPTIONS_PDF417 = "optionsPDF417";
	public static final String OPTIONS_DATAMATRIX = "optionsDataMatrix";
	public static final String OPTIONS_ORIENTATION = "optionsOrientation";

	SharedPreferences prefs;
	
	HybridApplication appObj=null;

    @Override
    public void onCreate(Bundle icicle)
    {
    	prefs = getSharedPreferences(OPTIONS_PREFERENCE, Context.MODE_PRIVATE);
        super.onCreate(icicle);
        appObj=(HybridApplication) getApplicationContext();
        setRequestedOrientation(appObj.getOrientationConstant());
        // enabledTypes is inherited from the base activity, and only EAN-13, UPC-E and QR are
        // turned on here.
        enabledTypes.setEan13(true);
        enabledTypes.setUpce(true);
        enabledTypes.setQRCode(true);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	// The portrait overlay is set only on API 8 and later, and any value other than
    	// orientationPortrait gets the landscape overlay.
    	if(getOrientationSetting().equals("orientationPortrait")){
    		if (mCurrentApiVersion >= 8)
    			setContentView(R.layout.preview_overlay_new_portrait);
    	}else{
    		setContentView(R.layout.preview_overlay_landscape);
    	}
         viewfinderView = (View)findViewById(R.id.view_finder);

        if (mCurrentApiVersion >= 8)
        {
        	// Spans 75% of display width and 33% of height, truncated to ints, so a 720x1280
        	// display gives 540x422.
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(mDisplay.getWidth() * 0.75f),
        			(int)(mDisplay.getHeight() * 0.33f));
        	params.gravity = Gravity.CENTER;
        	viewfinderView.setLayoutParams(params);
        }
         // Defaults to single-scan, and only a true INTENT_MULTI_SCAN extra switches to
         // multi-scan.
         isMultiScan = false;
        if(this.getIntent().getBooleanExtra(INTENT_MULTI_SCAN, false))
        	isMultiScan = true;

        doneButton = (ImageButton)findViewById(R.id.button_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	
            	// This is the same inherited call the single-scan path makes on its first find.
            	doneScanning();
            }
        });
        
        // Each lookup is guarded on its own and the field may stay null, so onScanStatusUpdate
        // null-checks both text views before writing.
        try {
			hintTextView = (TextView) findViewById(R.id.hint_text);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        try {
			foundTextView = (TextView) findViewById(R.id.num_found_text);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        try {
			 appObj=(HybridApplication) getApplicationContext();
			// A cancel bitmap from the application replaces the done button image, and background
			// resource 0 clears the background so only the bitmap shows.
			Bitmap cancelImgBM= appObj.getCancelImageForScanner();
			if(cancelImgBM!=null){
				((ImageButton)findViewById(R.id.button_done)).setImageBitmap(cancelImgBM);
				((ImageButton)findViewById(R.id.button_done)).setBackgroundResource(0);
				Log.e("RLScannerActivity - oncreate", "***********************Cancel button image set from current config");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onError(int error)
    {
        Log.d("RLSampleScannerActivity", "Received an error from the Camera.");
    }

    @Override
    protected void onScanStatusUpdate(Map<String, Object> status)
    {
        // Invoked whenever the status of scanning has been updated.
    	String foundTextString="0 Barcodes Found";
    	
    	// A null or empty set leaves the text at zero, while three results give "3 Barcodes
    	// Found".
    	Set<BarcodeResult> barcodes = (Set<BarcodeResult>)status.get("FoundBarcodes");
    	
    	if ((barcodes != null) && (barcodes.size() > 0))
    	{
    		foundTextString= barcodes.size()+" Barcodes Found";
    		if(!isMultiScan){
    			doneScanning();
    		}
        } 
    	
    	
    	Boolean inRange = (Boolean)status.get("InRange");
    	if(inRange != null)
    	{
    		// Comparing against the saved state avoids reloading a drawable on every update, so
    		// green or white is applied only on a change.
    		if(isInRange != inRange)
    		{
    			isInRange = inRange;
    			if(isInRange){
                    viewfinderView.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewfinder_green));
    			}else{
                    viewfinderView.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewfinder_white));
    			}
    		}
    	}
    	
    	
    	if(foundTextView!=null){
    		foundTextView.setText(foundTextString);
    	}
        
        // Null clears the hint, 1 shows the guidance string and 2 shows the partial barcode text.
        // Any other value leaves the previous hint in place.
        Integer guidance = (Integer)status.get("Guidance");
    	if(guidance==null){
    		if(hintTextView!=null){
    			hintTextView.setText("");
    		}
    		
    	}else if (guidance == 1)
        {
        	if(hintTextView!=null){
        		hintTextView.setText(getResources().getText(R.string.guidance_string));
        	}
        }
    	else if (guidance == 2)
        {
        	// With guidance 2 the status must also carry PartialBarcode, because it is
        	// dereferenced directly.
        	BarcodeResult partialBarcode = (BarcodeResult)status.get("PartialBarcode");
        	String fbarcodeString = partialBarcode.barcodeString;

        	if(hintTextView!=null){
        		hintTextView.setText(fbarcodeString);
        	}
        }
        
        // Snapshot bytes are written only when external storage is mounted, and otherwise they are
        // dropped.
        if (status.get("CameraSnapshot") != null)
        {
        	byte[] mCameraSnapshot = (byte[])status.get("CameraSnapshot");
        	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
            	File myDir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.ebay.rlsample/files");
            	myDir.mkdirs();
            
            	// The file name is fixed and the stream opens with append set to false, so each
            	// snapshot overwrites the previous one.
            	File auxFile = new File(myDir, "PreviewCapture.jpg");

            	FileOutputStream auxFOS = null;
            	try
            	{
            		auxFOS = new FileOutputStream(auxFile, false);
            		// Write to the output stream
            		auxFOS.write(mCameraSnapshot, 0, mCameraSnapshot.length);
            		auxFOS.close();
            	} 
            	catch (IOException e)
            	{
            		e.printStackTrace();
            	}
            	finally {
    				// Closes the stream when the write threw before the close inside the try.
    				// Closing an already closed FileOutputStream has no further effect.
    				if (auxFOS != null) {
    					try {
    						auxFOS.close();
    					} catch (IOException e) {
    						e.printStackTrace();
    					}
    					
    				}
    			}
            }
        	
        }
    }

    @Override
    public String getOrientationSetting() {
		// Tablets get landscape and all other devices get portrait. Any exception, for example the
		// application context not being a HybridApplication, falls back to portrait.
		String orientationPref = "";
		try {
			appObj=(HybridApplication) getApplicationContext();
			if(appObj.isLoadedInTablet()){// tablet
				orientationPref = "orientationLandscape";
			}else{
				orientationPref = "orientationPortrait";
			}
		} catch (Exception e) {
			e.printStackTrace();
			orientationPref = "orientationPortrait";
		}
		return orientationPref;
	}
    
}
