/*
 * Runs a barcode camera screen. onCreate reads the "viewDetails" bundle from the launch intent,
 * which holds the tab JSON, the scan type and the cancel type, and then starts delayThread. After
 * about half a second, delayThread runs proceedWithCreate on the UI thread. proceedWithCreate
 * picks a layout, sets up CameraManager and asks for the preview surface. The camera opens once a
 * surface exists, and a ScanActivityHandler is built for decoding. handleDecode stores a decoded
 * barcode on the application object and finishes with RESULT_OK. onPause stops the handler and
 * closes the camera, and onResume either reopens the camera or finishes if a scan already
 * happened.
 */
package com.renvazo.catalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renvazo.camera.CameraManager;
import com.renvazo.helper.Log;
import com.renvazo.scan.BeepManager;
import com.renvazo.scan.DecodeFormatManager;
import com.renvazo.scan.FinishListener;
import com.renvazo.scan.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONObject;

public class ScanActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, DialogInterface.OnClickListener{

	/**
	 * Log tag used only when opening the camera driver throws an IOException.
	 */
	private static final String TAG = ScanActivity.class.getSimpleName();
	protected ViewfinderView viewfinderView;
	/**
	 * These codes are compared with the "scanActivityCancelType" extra; any other value leaves the
	 * default normal cancel type in place.
	 */
	public final static int _SCANTYPE_CANCEL_NORMAL_ = 1; //Normal Cancel Type
	public final static int _SCANTYPE_CANCEL_ALONE_ = 2;    // Cancel alone cancel Type
	/**
	 * Stays -1 unless the extra matches the normal or batch code from ScanIntroActivity; with -1,
	 * proceedWithCreate sets no layout.
	 */
	private int scanType = -1;	
	private int scanCancelType = _SCANTYPE_CANCEL_NORMAL_;//Default is normal cancel type
	/**
	 * Parsed again from the launch intent on every onResume, and handed to the handler when
	 * initCamera creates one.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	/**
	 * Never assigned in this class, so the handler always receives null here.
	 */
	private String characterSet;
	/**
	 * True from surfaceCreated until surfaceDestroyed; it decides whether preinitCamera opens the
	 * camera now or waits for the surface callback.
	 */
	protected boolean hasSurface;
	/**
	 * Set by handleDecode; if the activity resumes after a scan, onResume finishes with RESULT_OK
	 * instead of reopening the camera.
	 */
	protected boolean isBarcodeScanned;
	public HybridApplication appObj;
	/**
	 * Null while no decode loop runs; onPause clears it so that initCamera builds a fresh one.
	 */
	protected ScanActivityHandler handler;
	/**
	 * Stays null when the "tabJson" extra is missing or fails to parse; scanner controls are then
	 * never shown.
	 */
	JSONObject tabJson;
	protected Bundle viewDetails;
	
	ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null before the camera has opened and after a pause.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * No content view is set here; the layout and camera setup wait for delayThread. If the extras
	 * or the "viewDetails" bundle are missing, viewDetails stays null and the later reads throw
	 * into the outer catch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			Log.d("ScanActivity-onCreate", "Redirected");
			super.onCreate(savedInstanceState);
			// The cast needs the application class to be HybridApplication; any other class
			// throws, and the outer catch leaves the screen without a layout.
			appObj = (HybridApplication) getApplicationContext();
			// Keeps the display awake for the whole time the camera is scanning.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			try{
				this.viewDetails = getIntent().getExtras().getBundle("viewDetails");
			}catch(Exception e){
				e.printStackTrace();
			}	
		    try{
		    	String tabJsonString = this.viewDetails.getString("tabJson");
				Log.v("ScanActivity - onCreate", "&&& The tabJson - " + tabJsonString);
				if(tabJsonString != null)
					tabJson = new JSONObject(tabJsonString);
			}catch(Exception e){
				e.printStackTrace();
			}
			 // An absent key reads as 0 from the Bundle, which leaves scanType at -1 unless a
			 // ScanIntroActivity code is 0.
			 int scanTypeExtra = this.viewDetails.getInt("scanActivityType");
				Log.e("ScanActivity-onCreate", "scanTypeExtra - " + scanTypeExtra);
			 if(scanTypeExtra == ScanIntroActivity._SCANTYPE_NORMAL_){
				 Log.e("ScanActivity-onCreate", "normal scan");
				 // Only normal scans lock the orientation to the application's constant; batch
				 // scans keep the default.
				 setRequestedOrientation(appObj.getOrientationConstant());
				 scanType = scanTypeExtra;
			 }else if(scanTypeExtra == ScanIntroActivity._SCANTYPE_BATCH_){
				 Log.v("ScanActivity-onCreate", "batch scan");
				 scanType = scanTypeExtra;
			 }
			 
			   try{
				// An absent key reads as 0, matches neither cancel code, and keeps the normal
				// default.
				int scanCancelTypeExtra = this.viewDetails.getInt("scanActivityCancelType");
				Log.e("ScanActivity-onCreate", "scanCancelTypeExtra - " + scanCancelTypeExtra);
				if(scanCancelTypeExtra == _SCANTYPE_CANCEL_NORMAL_){
					Log.e("ScanActivity-onCreate", "!!!!!!!!!!!normal cancel");
					scanCancelType = scanCancelTypeExtra;
				}else if(scanCancelTypeExtra == _SCANTYPE_CANCEL_ALONE_){
					Log.e("ScanActivity-onCreate", "!!!!!!!!!cancel alone");
					scanCancelType = scanCancelTypeExtra;
				}
			 }catch(Exception e){
				 e.printStackTrace();
			 }
			 // A Thread can be started only once, and onCreate runs once per instance, so the
			 // deferred setup happens exactly once.
			 delayThread.start();
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Sleeps five times for 100 ms, with wait going 0, 100, 200, 300, 400 and then 500, before
	 * posting proceedWithCreate. The finally block posts it even if a sleep is interrupted.
	 */
	Thread delayThread = new Thread()  {
	    int wait = 0;
	    @Override
	    public void run() {
	        try {
	            super.run();
	            while(wait < 500) {               
	                sleep(100);         
	                wait += 100;
	            }
	        }
	        catch (Exception e) {
	        	System.out.println("Exception ="+e);
	        }
	        finally { 
	        	// Setting layouts, finding views and registering surface callbacks must happen on
	        	// the UI thread, not on this worker.
	        	ScanActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						proceedWithCreate();
					}				
				});
	        }
	      }
	    };
	
	/**
	 * A normal scan gets camera_capture; if tabJson has "showScannerControls", it also shows
	 * either the full help bar (cancel, info, done) or the cancel-only bar, depending on
	 * scanCancelType. A batch scan gets batch_scan and calls initializeView. Both paths then reset
	 * the scan state and request the camera.
	 */
	public void proceedWithCreate(){
		try{
			
			if (scanType == ScanIntroActivity._SCANTYPE_NORMAL_) {
				setContentView(R.layout.camera_capture);
				if(tabJson != null && tabJson.has("showScannerControls")){
					if(scanCancelType == _SCANTYPE_CANCEL_NORMAL_){
			        	RelativeLayout scanhelpbar = (RelativeLayout)findViewById(R.id.scanhelpbar);
						scanhelpbar.setVisibility(View.VISIBLE);
						findViewById(R.id.scanhelpcancelbtnid).setOnClickListener(this);
						findViewById(R.id.scanhelpinfobtnid).setOnClickListener(this);
						findViewById(R.id.scanhelpdonebtnid).setOnClickListener(this);
					 }else if(scanCancelType == _SCANTYPE_CANCEL_ALONE_){
						  // This layout is for cancel alone button view
						  RelativeLayout scanhelpbar_cancelalone = (RelativeLayout)findViewById(R.id.scanhelpbar_cancelalone);
						  scanhelpbar_cancelalone.setVisibility(View.VISIBLE);
						  findViewById(R.id.scanhelpcancelbtnid_cancelalone).setOnClickListener(this);
						}
				}
			} else if (scanType == ScanIntroActivity._SCANTYPE_BATCH_) {
				setContentView(R.layout.batch_scan);
				initializeView();
			}				
			
			// Must come before CameraManager.get is used in initCamera and onPause.
			CameraManager.init(getApplication());
			viewfinderView = (ViewfinderView) findViewById(R.id.camera_view_viewfinder_view);
			
			// A fresh start has no handler and no surface yet, so the camera waits for
			// surfaceCreated.
			handler = null;
			hasSurface = false;
			isBarcodeScanned = false;
			
			preinitCamera();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called only after the batch layout is set; here it only logs.
	 */
	public void initializeView(){
		Log.d("ScanActivity-initializeView", "initializeView");		
	}

	/**
	 * On first launch hasSurface is still false, so nothing opens here and surfaceCreated opens
	 * the camera later.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();

		// Parsed before any initCamera call below, so a newly built handler gets the current
		// formats.
		decodeFormats = DecodeFormatManager.parseDecodeFormats(intent);

		if (isBarcodeScanned) {
			setResult(RESULT_OK);
			finish();
		}
		// A surface that outlived a pause gets the camera back; onPause closed it.
		else if (hasSurface) {
			preinitCamera();
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("ScanActivity-onConfigurationChanged","&&&&onConfigurationChanged  - ScanActivity");
        super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * If the surface already exists, the camera opens at once. Otherwise this activity registers
	 * for surface callbacks so surfaceCreated opens it. PUSH_BUFFERS is the surface type older
	 * Android releases required for camera previews.
	 */
	protected void preinitCamera() {
		Log.d("ScanActivity-preinitCamera", "pre-initing camera");
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.camera_view_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			Log.i("ScanActivity - preinitCamera", "--- >>> calling initCamera()");
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	/**
	 * The handler is stopped and dropped before the driver closes, and the null lets initCamera
	 * build a new one later. The null check on CameraManager.get covers a pause that comes before
	 * proceedWithCreate has run init.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if(CameraManager.get() != null){
			CameraManager.get().closeDriver();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated callback from opening the driver twice. The flag is set
		// before initCamera so that onResume sees a live surface.
		if (!hasSurface) {
			try{
			hasSurface = true;
			initCamera(holder);
			}catch (Exception e) {
				Log.e(" ScanActivity - surfaceCreated",
						"EXCEPTION --- >>> surfaceCreated()" + e);
			}

		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this, a resume opens nothing until a new surfaceCreated arrives.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Order: optional beep, mark as scanned, store the result, then finish with RESULT_OK. When
	 * barcode is null, neither the bitmap nor rawResult is stored, but the screen still finishes.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		Log.e("scanactivty - handledecode", ".............barcode - "+barcode);
		if(appObj.isShouldPlayBeepOnScan()){
			playBeepSound();
		}		
		isBarcodeScanned = true;
		if (barcode != null) {
			try {
				appObj.setScannedImage(barcode);
				appObj.setScannedRawResult(rawResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		try{
			setResult(RESULT_OK);
			finish();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new MediaPlayer for each beep and releases it on completion. Because onError
	 * returns false, Android also calls the completion listener after an error, so the player is
	 * released then too.
	 */
	public void playBeepSound(){
		try{
			MediaPlayer mp = BeepManager.buildMediaPlayer(this);
			if(mp != null){
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						Log.e("ScanActivity-mp.setOnCompletionListener", "COMPLETED PLAYING BEEP");
						mp.release();
					}
				});
				mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							Log.e("ScanActivity-mp.setOnErrorListener", "ONERROR");
							return false;
						}
				});
				mp.start();
				Log.e("ScanActivity-playBeepSound", "PLAYING BEEP");
			}else{
				Log.e("ScanActivity-playBeepSound", "MEDIA PLAYER IS NULL");
			}
		}catch(Exception e){
			Log.e("ScanActivity-playBeepSound", "Exception in media player : "+e.toString());
		}
	}

	/**
	 * If opening the driver fails with an IOException or RuntimeException, the screen shows the
	 * exit dialog and skips building a handler. An existing handler is kept rather than replaced.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Log.w(TAG, ioe.toString());
			displayFrameworkBugMessageAndExit();
			return;
		}
		
		catch (RuntimeException e) {
			Log.e("Exception in openDriver : ", "--- >>> Unexpected error initializating camera" + e.toString());
			displayFrameworkBugMessageAndExit();
			return;
		}
		if (handler == null) {
			try{
				handler = new ScanActivityHandler(this, decodeFormats,
					characterSet, appObj);
			}catch(Exception e){
				Log.e("ScanActivity - initCamera", "Exception in ScanActivity"+e.toString());
			}			
		}		
	}

	private void displayFrameworkBugMessageAndExit() {
		// No dialog is attached to a window that is already closing.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ApplicationName));
		builder.setMessage(getString(R.string.msg_camera_framework_bug));
		// Both pressing OK and cancelling the dialog go to a FinishListener bound to this
		// activity.
		builder.setPositiveButton("OK", new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Touching outside the dialog does not dismiss it; its single button routes to
	 * onClick(DialogInterface, int), which finishes with RESULT_OK.
	 */
	public void showAlertDialog(String msgToShow) {		
		if (isFinishing()) {
			return;
		}

		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setCanceledOnTouchOutside(false);
		alert.setTitle("Error");
		alert.setMessage(msgToShow);
		// This setButton overload assigns the positive button, which is the only one onClick below
		// reacts to.
		alert.setButton("OK", this);
		alert.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == AlertDialog.BUTTON_POSITIVE) {
			setResult(RESULT_OK);
			finish();
		}		
	}

	/**
	 * Both cancel buttons record a tracking event and finish with RESULT_CANCELED. The info button
	 * flips to the next ViewFlipper child and loads the bundled help page with a progress bar. The
	 * done button flips back.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.scanhelpcancelbtnid){
			Log.e("scanactivity - onClick", "cancel button clicked");
			appObj.trackOnclickEvents("Scan - Camera Screen", "Cancel Button", "1");
			setResult(RESULT_CANCELED);
			finish();
		}
		//Handled for cancel alone button
		else if(v.getId() == R.id.scanhelpcancelbtnid_cancelalone){
			Log.e("scanactivity - onClick", "cancel alone button clicked");
			appObj.trackOnclickEvents("Scan - Camera Screen", "Cancel Button", "1");
			setResult(RESULT_CANCELED);
			finish();
			
		}
		else if(v.getId() == R.id.scanhelpinfobtnid){
			Log.e("scanactivity - onClick", "info button clicked");
			appObj.trackOnclickEvents("Scan - Camera Screen", "Information Button", "1");
			final ViewFlipper vf = (ViewFlipper) findViewById(R.id.viewFlippercameracapture);
		    vf.showNext();
		    final WebView helpWV = (WebView)findViewById(R.id.scanhelpwebview);
		    helpWV.getSettings().setJavaScriptEnabled(true);
		    helpWV.loadUrl("file:///android_asset/scan-help.html");
		    final ProgressBar pBar =(ProgressBar)findViewById(R.id.scanhelpprogressBar);
		    pBar.setVisibility(View.VISIBLE);
		    helpWV.setWebViewClient(new WebViewClient() {
		    	@Override
		    	public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
		    		pBar.setVisibility(View.VISIBLE);					    		
		    	}
		    	@Override
		    	public void onPageFinished(WebView view, String url) {
		    		// The database named "webview.db" is deleted each time a help page finishes
		    		// loading.
		    		deleteDatabase("webview.db");
		    		pBar.setVisibility(View.INVISIBLE);
		    	}
		    	@Override
		    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    		Log.e("scanactivity - help webview ", "shouldOverrideUrlLoading");
		    		// The default returns false, so the WebView loads followed links itself.
		    		return super.shouldOverrideUrlLoading(view, url);
		    	}
		    });
		}						
		if(v.getId() == R.id.scanhelpdonebtnid){
		  Log.e("scanactivity - onClick","info done button clicked");
		  final ViewFlipper vf = (ViewFlipper) findViewById(R.id.viewFlippercameracapture);
		  vf.showPrevious();						
		}
	}
}
