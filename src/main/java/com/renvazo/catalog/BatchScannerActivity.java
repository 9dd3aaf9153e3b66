/*
 * Runs a barcode scanner screen that turns each decoded code into a product search and reports the
 * chosen product identifiers back to a web tab's JavaScript function or to the application object.
 * Launch arguments read in onCreate and initializeView set the orientation, whether the batch
 * toggle is shown, and which callbacks exist. handleDecode turns 12- and 8-digit codes into search
 * strings; with javacallback set it stores the value in appObj and finishes, otherwise it requests
 * product data through Utilities.getScanDataUrl, naming gotHttpResponse. In single mode
 * gotHttpResponse reports the first product at once; in batch mode it records the identifier and
 * starts an image fetch, and backFromAsyncTask fills up to five thumbnail slots.
 * scannedImagesList, productIdList, the slot views and currentScannedIndex are shifted or emptied
 * together by the delete and clear paths.
 */
package com.renvazo.catalog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.google.zxing.Result;
import com.renvazo.camera.CameraManager;
import com.renvazo.catalogupdator.Utilities;
import com.renvazo.scan.ViewfinderView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchScannerActivity extends ScanActivity implements DialogInterface.OnClickListener
{
	/**
	 * Index of the next free thumbnail slot, equal to the number of filled slots; raised in
	 * backFromAsyncTask and lowered on each delete.
	 */
	int currentScannedIndex;
	/**
	 * Checked means batch mode: results collect in slots until Done; unchecked means each
	 * successful lookup is reported at once.
	 */
	ToggleButton toggle=null;
	TextView tvStateofToggleImageButton=null;
	/**
	 * Exactly five slot views, filled in initializeView; every loop over slots assumes this count.
	 */
	ArrayList<ImageView> scannedImageViewList=new ArrayList<ImageView>();
	/**
	 * Bitmaps in slot order; its size is the filled-slot count used for limits and deletes.
	 */
	ArrayList<Bitmap> scannedImagesList=new ArrayList<Bitmap>();
	/**
	 * Delete buttons, one per slot at the same index; a visible button marks a filled slot.
	 */
	ArrayList<ImageButton> crossBtnList=new ArrayList<ImageButton>();
	/**
	 * Product identifiers in the same order as scannedImagesList, so deleting slot i removes
	 * identifier i.
	 */
	ArrayList<String> productIdList=new ArrayList<String>();
	ImageButton cancelBtn=null;
	ImageButton doneBtn=null;
	ImageButton scanHelp_doneBtn=null;
	ImageButton infoBtn=null;
	TextView bachScanLabel=null;
	Bitmap scannedImage=null;
	String searchValue=null;
	public static final String _PLACEHOLDER_ZIPCODE_="ZIPCODE";
	Context ctx=this;
	/**
	 * First product object from the most recent valid lookup response.
	 */
	JSONObject productsJsonObj=null;
	/**
	 * Launch options parsed from the "batchScanArgs" string in viewDetails.
	 */
	JSONObject argumentsJson=null;
	boolean isBatchScanOn=false;
	/**
	 * Tab whose WebViewActivity receives results; giveJSCallback does nothing unless both this and
	 * jscallback are set.
	 */
	String webviewTabId=null;
	String jscallback=null;
	/**
	 * When non-null, a decoded code skips the HTTP lookup and is handed back through appObj and
	 * the activity result.
	 */
	String javacallback=null;
	Object callingActivity=null;
	@Override
	ViewfinderView getViewfinderView() {
	return viewfinderView;
	}
	public Handler getHandler() {
	return handler;
	}
	
	/**
	 * Chooses the screen orientation from the launch options and records the matching scan
	 * orientation in the application object.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Log.d("BatchScannerActivity-onCreate","in BatchScannerActivity-onCreate ");
		
		this.appObj = ((HybridApplication)getApplicationContext());
	    int orientationType=0;
		super.onCreate(savedInstanceState);
		try
		{
			orientationType=viewDetails.getInt("scanActivityOrientationType");
			 Log.e("BatchScannerActivity-onCreate","........orientationType :"+orientationType);
			 // 0 selects landscape and records 0; any other value selects portrait and records 1.
			 if(orientationType==0) 
			 {
				 Log.e("BatchScannerActivity-onCreate","........orientationType landscape :");
				 this.appObj.setScanOrientation(0);
				 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			 }
			 else
			 {
				 Log.e("BatchScannerActivity-onCreate","........orientationType normal :");
				 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				 this.appObj.setScanOrientation(1);
			 }
		    
		} catch(Exception e)
		    {
		    	e.printStackTrace();
		    	// If reading the orientation throws, for example because the key is absent, the
		    	// application's default orientation constant is used and no scan orientation is
		    	// recorded.
		    	this.setRequestedOrientation(appObj.getOrientationConstant());
		    }
		
		
	}
	
	

	/**
	 * Reads launch options, binds the buttons and five slots, and wires the batch toggle before
	 * initialising the camera manager.
	 */
	@Override
	public void initializeView()
	{
		int isBatchScanEnabled=0;
		try
		{
			Log.d("BatchScannerActivity-initializeView","viewDetails are:"+viewDetails);
			// If batchScanArgs is absent or not valid JSON, the catch below leaves every callback
			// field null and batch mode disabled.
			argumentsJson=new JSONObject(viewDetails.getString("batchScanArgs"));
			if(argumentsJson!=null)
			{
				if(argumentsJson.has("batchScan"))
				{
					// The flag is read as a string and parsed, so "1" enables batch mode; a
					// non-numeric value throws here and the keys after it are never read.
					isBatchScanEnabled=Integer.parseInt(argumentsJson.getString("batchScan"));
					Log.d("BatchScannerActivity-initializeView","isBatchScanEnabled is:"+isBatchScanEnabled);
				 }
				
				if(argumentsJson.has("javacallback"))
				{
					this.javacallback=argumentsJson.getString("javacallback");
					Log.d("BatchScannerActivity-initializeView","argumentsJson has javacallback"+this.javacallback);
				}
				if(argumentsJson.has("callingactivity"))
				{
					this.callingActivity=argumentsJson.get("callingactivity");
					Log.d("BatchScannerActivity-initializeView","argumentsJson has callingactivity"+this.callingActivity);
					
				}

				if(argumentsJson.has("webviewTabId"))
				{
					this.webviewTabId=argumentsJson.getString("webviewTabId");
					 Log.d("BatchScannerActivity-initializeView","this.webviewTabId is:"+this.webviewTabId);
					 
				}
				if(argumentsJson.has("jscallback"))
				{
					 Log.d("BatchScannerActivity-initializeView","argumentsJson has jscallback");
					this.jscallback=argumentsJson.getString("jscallback");
					
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		Log.d("BatchScannerActivity-initializeView","initializeView");
		// Starts with no filled slots, matching the hidden slot views and delete buttons below.
		currentScannedIndex=0;
			toggle=(ToggleButton)findViewById(R.id.togglebutton);
		    toggle.setChecked(false);
		    toggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.batch_off));
		    bachScanLabel=(TextView)findViewById(R.id.labelid);
		    cancelBtn=(ImageButton)findViewById(R.id.cancelbtn);
		    cancelBtn.setOnClickListener(this);
		    infoBtn=(ImageButton)findViewById(R.id.infobtn);
		    infoBtn.setOnClickListener(this);
		    doneBtn=(ImageButton)findViewById(R.id.donebtn);
		    doneBtn.setOnClickListener(this);
		    doneBtn.setVisibility(View.INVISIBLE);
		    scanHelp_doneBtn=(ImageButton)findViewById(R.id.scanhelpdonebtnid);
		    scanHelp_doneBtn.setOnClickListener(this);
		    scannedImageViewList.add((ImageView)findViewById(R.id.scanimg1));
		    scannedImageViewList.add((ImageView)findViewById(R.id.scanimg2));
		    scannedImageViewList.add((ImageView)findViewById(R.id.scanimg3));
		    scannedImageViewList.add((ImageView)findViewById(R.id.scanimg4));
		    scannedImageViewList.add((ImageView)findViewById(R.id.scanimg5));
		    crossBtnList.add((ImageButton)findViewById(R.id.scanimg1_crossbtn));
		    crossBtnList.add((ImageButton)findViewById(R.id.scanimg2_crossbtn));
		    crossBtnList.add((ImageButton)findViewById(R.id.scanimg3_crossbtn));
		    crossBtnList.add((ImageButton)findViewById(R.id.scanimg4_crossbtn));
		    crossBtnList.add((ImageButton)findViewById(R.id.scanimg5_crossbtn));
		    
		    // Slots and their delete buttons start hidden; they appear only when batch mode is
		    // switched on or an image arrives.
		    for(int i=0;i<5;i++)
		    {
		    	scannedImageViewList.get(i).setVisibility(View.INVISIBLE);
		    	crossBtnList.get(i).setOnClickListener(this);
		    	crossBtnList.get(i).setVisibility(View.INVISIBLE);
		    }
		    
		    // hide the batch scan toggle when batch scan is not enabled
		    if(isBatchScanEnabled == 0 )
		    {
		    	toggle.setVisibility(View.INVISIBLE);
		    	bachScanLabel.setVisibility(View.INVISIBLE);
		    	
		    }
		    // Switching on shows the Done button and all five slots; switching off hides them and,
		    // if images were collected, asks whether to discard them.
		    toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    
		        @Override
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		            if(isChecked)
		            {
		            Log.d("BatchScannerActivity - onCheckedChanged","onCheckedChanged - batch scan");
		                toggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.batch_onbtn));
		                doneBtn.setVisibility(View.VISIBLE);	
		                for(int i=0;i<5;i++)
		                {
		                	scannedImageViewList.get(i).setVisibility(View.VISIBLE);
		                }
		            }
		            else
		            {
		            	Log.d("BatchScannerActivity - onCheckedChanged","onCheckedChanged - single scan");
		                toggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.batch_off));
		                doneBtn.setVisibility(View.INVISIBLE);	
		                for(int i=0;i<5;i++)
		                {
		                	scannedImageViewList.get(i).setVisibility(View.INVISIBLE);
		                	
		                }
						// Hiding only the delete buttons keeps the images and identifiers; they
						// are discarded only if the user confirms in the dialog.
						for(int i=0;i<crossBtnList.size();i++)
		                {	
		                		crossBtnList.get(i).setVisibility(View.INVISIBLE);

		                }
		            
		            	if(scannedImagesList.size()>0)
		            	{
		            		AlertDialogForBatchScanOff();
		            	}
		               
		            }
		        }
		        });
			 CameraManager.init(getApplication());	
	}

	/**
	 * Dispatches by view id; each delete button maps to its slot index, so scanimg1_crossbtn
	 * removes slot 0.
	 */
	public void onClick(View v)
	{
		int id=v.getId();
		if(id == R.id.cancelbtn)
		{
			
			try{
				Log.d("BatchScannerActivity-onClick","cancel btn pressed");
				// Cancel reports {"responseCode":false} to the JavaScript callback before closing.
				JSONObject responseObj=new JSONObject();
				responseObj.put("responseCode", false);
				giveJSCallback(responseObj);
				this.finish();
			}catch(Exception e)
			{
				e.printStackTrace();

			}
		}
		
		if(id == R.id.infobtn)
		{
			Log.d("BatchScannerActivity-onClick","info btn pressed");
			// The flipper switches between the scanner page and the help page; the help Done
			// button flips back with showPrevious.
			final ViewFlipper vf=(ViewFlipper)findViewById(R.id.viewFlippercameracapture_batch);
			vf.showNext();
			WebView helpWV=(WebView)findViewById(R.id.scanhelpwebview);
			
			helpWV.getSettings().setJavaScriptEnabled(true);
			helpWV.loadUrl("file:///android_asset/scan-help.html");
			final ProgressBar pBar=(ProgressBar)findViewById(R.id.scanhelpprogressBar);
			pBar.setVisibility(View.VISIBLE);
			
			helpWV.setWebViewClient(new WebViewClient() {
		            public void onPageStarted(WebView view, String url, Bitmap favicon) {
		            	pBar.setVisibility(View.VISIBLE);
		            }
		            public void onPageFinished(WebView view, String url) {
		            	// The WebView database file is removed after every finished help page
		            	// load, before the spinner is hidden.
		            	deleteDatabase("webview.db");
			        pBar.setVisibility(View.INVISIBLE);
		            }
		            
		            public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            	Log.e("scanactivity - help webview ","shouldOverrideUrlLoading");
		                return super.shouldOverrideUrlLoading(view, url);
		            }
		        });
		}
	
		
		else if(id == R.id.scanhelpdonebtnid)
		{
			Log.e("BatchScannerActivity - onClick","info done button clicked");
			final ViewFlipper vf=(ViewFlipper)findViewById(R.id.viewFlippercameracapture_batch);
			vf.showPrevious();
		}
		
		else if(id == R.id.donebtn)
		{
			Log.d("BatchScannerActivity-onClick","done  btn pressed");
			displayResponseAlert();	
		}
		else if(id == R.id.scanimg1_crossbtn)
		{
			Log.d("BatchScannerActivity-onClick","scanimg1_crossbtn  btn pressed");
			readjustImageViewsOnDelete(0);
		}
		else if(id == R.id.scanimg2_crossbtn)
		{
			Log.d("BatchScannerActivity-onClick","scanimg2_crossbtn  btn pressed");
			readjustImageViewsOnDelete(1);
		}
		else if(id == R.id.scanimg3_crossbtn)
		{
			Log.d("BatchScannerActivity-onClick","scanimg3_crossbtn  btn pressed");
			readjustImageViewsOnDelete(2);
		}
		else if(id == R.id.scanimg4_crossbtn)
		{
			Log.d("BatchScannerActivity-onClick","scanimg4_crossbtn  btn pressed");
			readjustImageViewsOnDelete(3);
		}
		else if(id == R.id.scanimg5_crossbtn)
		{
			Log.d("BatchScannerActivity-onClick","scanimg5_crossbtn  btn pressed");
			readjustImageViewsOnDelete(4);
		}
	}

	
	/**
	 * Turns a decoded barcode into a search string and either returns it directly or starts a
	 * product lookup.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) 

	{
	
		// Cleared first so a code of unsupported length cannot reuse the previous scan's search
		// value.
		searchValue=null;
		String barCode=rawResult.getText();
		Log.d("BatchScannerActivity-handleDecode","in handleDecode scanned value - "+barCode);
		 // for playing beep sounnd
	     if(this.appObj.isShouldPlayBeepOnScan())
		 {
			 Log.e("BatchScannerActivity-handleDecode","playing beep sound:");
		    	playBeepSound();
		 }
		 // With no network the scan is abandoned: the linked tab, if one is found, shows the
		 // offline error page and the activity closes.
		 if(!Utilities.isNetworkAvailable(this) )
			{
				// Started from the scan tab there is no web tab to show the page in.
				WebViewActivity wva=this.appObj.getWebviewObjectFromTabId(this.webviewTabId);
				if(wva != null) wva.getmWebView().loadUrl("file:///android_asset/offline/errorpage.html");
				this.finish();
				return;

			}
		 // A 12-digit code is padded to 14 digits, e.g. "012345678905" becomes "00012345678905".
		 if(barCode.length()==12)
		 {
			 Log.d("BatchScannerActivity-handleDecode","12 digit value is");
			 searchValue="00"+barCode;
			 Log.d("BatchScannerActivity-handleDecode","search value is:"+searchValue);
		 }
		 else if(barCode.length()==8)
		 {
			 Log.d("BatchScannerActivity-handleDecode","8 digit value is:");
			 // Left-padded to 14 digits, e.g. "12345670" becomes "00000012345670", the first of
			 // the two OR-joined candidates.
			 String paddedCode="000000"+barCode;
			String  rearrangedCode="00"+barCode;
			
			// Rearranges the 10-digit string into a second 14-digit form. For "12345670",
			// rearrangedCode is "0012345670" and becomes "00123" + "0" + "0000" + "4567" =
			// "00123000004567", so searchValue is "00000012345670OR00123000004567".
			rearrangedCode=rearrangedCode.substring(0, 5)+rearrangedCode.substring(9)+"0000"+rearrangedCode.substring(5,9);
			searchValue=paddedCode+"OR"+rearrangedCode;
			Log.d("BatchScannerActivity-handleDecode","search value is:"+searchValue);
			
		 }
		 // The direct-return path needs a valid search value; a code of unsupported length falls
		 // through to the error alert even when javacallback is set.
		 if(this.javacallback!=null && searchValue!=null)
		{
				 Class[] paramString = new Class[1];
					        paramString[0] = String.class;
					        
					        try {
					        		Log.d("BatchScannerActivity-handleDecode","........calling object callback");

					        		// The search value travels back through the application
					        		// object; the caller gets only RESULT_OK from the activity
					        		// result.
					        		appObj.setScannedRawResultString(searchValue);
								        
					        		this.setResult(android.app.Activity.RESULT_OK);
								    this.finish();

					        } catch (Exception ex) {
					        	
					        	
					           ex.printStackTrace();
					        }
		
		}
		 else if(searchValue!=null)
		 {
		
			 	try
				{
			 		Log.d("BatchScannerActivity-handleDecode","........calling getscandataurl");
			 		// The lookup URL comes from the tab's data.url; a missing key throws and the
			 		// scan ends silently with only a stack trace.
			 		String url=tabJson.getJSONObject("data").getString("url");
					Utilities.getScanDataUrl(this,this.appObj,this.tabJson,searchValue,"gotHttpResponse",url);
				}
				catch(Exception e)
				{
					e.printStackTrace();
			
				}
			}
			
			else
			 {
				 Log.d("BatchScannerActivity-handleDecode","barcode is neither 12 nor 8");
				showAlertBox();
			 }
	
		
	}

	/**
	 * Asks before discarding collected scans when batch mode is switched off; the positive button
	 * keeps them, the negative one discards them.
	 */
	public void AlertDialogForBatchScanOff(){
	
	   AlertDialog alertDialog = new AlertDialog.Builder(
		   this).create();
		alertDialog.setCanceledOnTouchOutside(false);
		TextView title=new TextView(this);
		title.setText("Information");
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER);
		alertDialog.setCustomTitle(title);
			
	 // Setting Dialog Message
		TextView myMsg = new TextView(this);		
		myMsg.setTextSize(19);
		myMsg.setText("You will loose the scan you have conducted");
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		alertDialog.setView(myMsg);
  
	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Cancel", new DialogInterface.OnClickListener()  {
	    public void onClick(DialogInterface dialog, int which) {
	   	 Log.d("Alert-onClick","Cancel  btn pressed");
		
	      // Re-checking the toggle runs the listener again, which shows the slots and Done button
	      // that the switch-off just hid.
	      toggle.setChecked(true);
	      
	      if(scannedImagesList.size()>0)
	    	{
		    	Log.d("Alert-onClick","Cancel  btn pressed BatchScannerActivity.this.crossBtnList.size()>0");
		         // The switch-off hid every delete button, so only those for the filled slots, 0
		         // to size-1, are shown again.
		         for(int i=0;i<scannedImagesList.size();i++)
		    		{
		    			crossBtnList.get(i).setVisibility(View.VISIBLE);
	
		    		}
	    	}
	      restartScanner();
	      dialog.dismiss();
	    }
	});
	alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Ok", new DialogInterface.OnClickListener()  {
	    public void onClick(DialogInterface dialog, int which) {
	   	Log.d("BatchScannerActivity-onClick","Ok  btn pressed");
       // Removing from the last slot down keeps the lower indices valid; with three images,
       // indices 2, 1 and 0 are removed in turn and currentScannedIndex returns to 0.
       for(int i=scannedImagesList.size();i>0;i--)
       {
    	   	int currentDeletedIndex=i-1;
    	   	scannedImageViewList.get(currentDeletedIndex).setImageBitmap(null);
    	   	scannedImagesList.remove(currentDeletedIndex);
    	   	currentScannedIndex--;
    	   	productIdList.remove(currentDeletedIndex);
       }
	     dialog.dismiss();
	     // The toggle is already unchecked here, so this call does not run the listener a second
	     // time.
	     toggle.setChecked(false);
	    }
	});

	  // Showing Alert Message
	alertDialog.show();

}
	
	
	/**
	 * Shows a "no results" dialog whose only button restarts the scanner preview so another code
	 * can be scanned.
	 */
	public void showAlertBox()
	 {
		AlertDialog alertDialog = new AlertDialog.Builder(
				   this).create();
				alertDialog.setCanceledOnTouchOutside(false);

				TextView title=new TextView(this);
				title.setText("Error");
				title.setPadding(10, 10, 10, 10);
				title.setGravity(Gravity.CENTER);
				title.setTextColor(Color.WHITE);
				title.setTextSize(20);
				title.setGravity(Gravity.CENTER);
				alertDialog.setCustomTitle(title);
		  
		  // Setting Dialog Message
				TextView myMsg = new TextView(this);		
				myMsg.setText("Sorry,no results found");
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				alertDialog.setView(myMsg);
			  
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Try Again", new DialogInterface.OnClickListener()  {
			    public void onClick(DialogInterface dialog, int which) {
			   	 Log.d("Alert-onClick","Try Again  btn pressed");
				
			    	dialog.dismiss();
			    	restartScanner();
					
			    }
			});

			  // Showing Alert Message
			alertDialog.show();
		
	 }

	/**
	 * Expects {"responseCode":0,"response":"<JSON text>"} where the parsed text holds
	 * children.products[0] with image and identifier; each missing level sets isInvalidData while
	 * null checks let later steps pass over it.
	 */
	public void gotHttpResponse(JSONObject responseObj)
	{
		Log.d("BatchScannerActivity-gotHttpResponse","call from gotHttpResponse json is:"+responseObj);
		boolean isInvalidData=false;
			try {
				JSONObject responseStrObj=null;
				String responseStr = null;
				String imageUrl=null;
				JSONObject childrenJson=null;
				JSONArray productsArray=null;
				JSONObject imageObj=null;
				
				if(responseObj.has("responseCode"))
				{
					// Any non-zero code marks the data invalid, but parsing continues and the
					// error alert is only shown at the end.
					int responseStatus=responseObj.getInt("responseCode");
					if(responseStatus!=0)
					{
						isInvalidData=true;
					}
				}
				if(responseObj.has("response"))
				{
					 responseStr=responseObj.getString("response");
					 // The response value is JSON stored as a string, so it is parsed a second
					 // time here.
					 responseStrObj = new JSONObject(responseStr);
				}
				else
				{
					isInvalidData=true;
				}
			
				if(responseStrObj != null) // checking for children key in response
				{
					if(responseStrObj.has("children"))
				    {
				    	childrenJson=responseStrObj.getJSONObject("children");
				        Log.d("BatchScannerActivity-gotHttpResponse","call from gotHttpResponse json is:"+responseObj);
				       
			               } 
				    else
				    {
				    	isInvalidData=true;
				    	
				    }
				
					
				}
					
					if((childrenJson != null)  && childrenJson.has("products"))
					{
						
					    productsArray=childrenJson.getJSONArray("products");
					    
						
					}
					else
					{
						isInvalidData=true;
				    	
					}
			
					if((productsArray !=null) && productsArray.length()>0 )
					{
						// Only the first product is used, even when the lookup returns several.
						imageObj=productsArray.getJSONObject(0);
						this.productsJsonObj=imageObj;
					}
					else
					{
						isInvalidData=true;
					}
					
					if((imageObj !=null)  && imageObj.has("image"))
					{
						 imageUrl=imageObj.getString("image");
						 Log.e("BatchScannerActivity-gotHttpResponse","imageUrl is:"+imageUrl);
					}
					else
					{
						isInvalidData=true;
					}
					
					if(imageUrl!=null)
					{
						Log.e("BatchScannerActivity-gotHttpResponse","imageUrl != null");
						
						// The identifier is added before its image is fetched; backFromAsyncTask
						// removes it again if no bitmap arrives.
						if(toggle.isChecked())
						{
							// a product without an identifier gets no slot
							if(imageObj.has("identifier"))
							 {
								Log.d("BatchScannerActivity-gotHttpResponse","productid is:"+imageObj.getString("identifier"));
								productIdList.add(imageObj.getString("identifier"));
								Log.d("BatchScannerActivity-gotHttpResponse","productid after add is:"+productIdList.size());
								Utilities.ImageTask imageTask=new Utilities.ImageTask(this);
								imageTask.execute(imageUrl);
  						 	}
							else
							{
								isInvalidData=true;
							}
						}
						else
						{
							// Single mode: exactly one identifier is reported, then
							// displayResponseAlert sends it and closes the activity.
							Log.e("BatchScannerActivity-gotHttpResponse","displaying ResponseAlert");
							productIdList.clear();
							if(imageObj.has("identifier"))
							 {
								Log.d("BatchScannerActivity-gotHttpResponse","productid is:"+imageObj.getString("identifier"));
								productIdList.add(imageObj.getString("identifier"));
								Log.d("BatchScannerActivity-gotHttpResponse","productid after add is:"+productIdList.size());
						 	 }
							displayResponseAlert();
							restartScanner();
							this.scannedImagesList.clear();
						}
					}
					else
					{
						Log.e("BatchScannerActivity-gotHttpResponse","imageUrl = null");
						isInvalidData=true;
					}
				
				// The flag collects every failed check, so at most one error alert is shown per
				// response.
				if(isInvalidData)
				{
					showAlertBox();
				}
				
		} catch (Exception e) {
			// Any JSON exception, such as a non-numeric responseCode or an unparsable response
			// string, also ends in the error alert.
			e.printStackTrace();
			showAlertBox();
		}
	}

    /**
     * Fills the next free slot with a received bitmap; null means the image could not be used and
     * the pending identifier is dropped.
     */
    public void backFromAsyncTask(Bitmap scannedimage)
    { 
    	Log.d("BatchScannerActivity-backFromAsyncTask","BatchScannerActivity-backFromAsyncTask");
    	if(scannedimage!=null)
    	{
    		Log.d("BatchScannerActivity-backFromAsyncTask","currentScannedIndex is:"+currentScannedIndex);
    		scannedImageViewList.get(currentScannedIndex).setImageBitmap(scannedimage);
    		// currentScannedIndex equals the list size here, so this insert appends at the end.
    		scannedImagesList.add(currentScannedIndex, scannedimage);
    		crossBtnList.get(currentScannedIndex).setVisibility(View.VISIBLE);
    		currentScannedIndex++;
    		// Once the fifth image fills the last slot the scanner is not restarted, so no sixth
    		// result can arrive while all slots are full.
    		if(scannedImagesList.size()<5)
    		{
    			restartScanner();
    		}
    	}
    	else
    	{
    		// the product whose image did not come is dropped, so the ids stay aligned with the slots
    		if(productIdList.size() > scannedImagesList.size())
    			productIdList.remove(productIdList.size() - 1);
    		showAlertBox();
    	}
    	
    }
    /**
     * Restarts the camera preview by handing a restart_preview message straight to the handler's
     * handleMessage on the calling thread, not through its queue.
     */
    public void restartScanner()
    {
    	Message message = new Message();
		message.what = R.id.restart_preview;
		if(handler !=null)
		{
			handler.handleMessage(message);
		}
		else
		{
			 // Without a handler the request is only logged and the preview stays as it was.
			 Log.d("BatchScannerActivity-restartScanner","handler null");
		}
    }
    
    /**
     * Removes one filled slot and shifts every later thumbnail and delete button down by one. With
     * four images, deleting index 1 moves images 2 and 3 into views 1 and 2, then clears view 3
     * and hides its button.
     */
    public void readjustImageViewsOnDelete(int deletedIndex)
    {
    	Log.e("BatchScannerActivity-readjustImageViewsOnDelete","in readjustImageViewsOnDelete");
    	crossBtnList.get(deletedIndex).setVisibility(View.INVISIBLE);
    	scannedImageViewList.get(deletedIndex).setImageBitmap(null);
    	Bitmap imageBitmap=null;
    	Log.e("BatchScannerActivity-readjustImageViewsOnDelete","scannedImagesList size is: - "+scannedImagesList.size());
    	int j=scannedImagesList.size();
    	
    	// The loop reads scannedImagesList with the old indices, so the list entry is removed only
    	// after it finishes.
    	for(int i=deletedIndex;i<j;i++)
    	{
    		Log.e("BatchScannerActivity-readjustImageViewsOnDelete","deleted index - "+deletedIndex+" :: "+i);
    		if(i<j-1)
    		{
    			imageBitmap=scannedImagesList.get(i+1);
        		if(imageBitmap!=null)
        		{
        			scannedImageViewList.get(i).setImageBitmap(imageBitmap);
        			
        			crossBtnList.get(i+1).setVisibility(View.INVISIBLE);
        			crossBtnList.get(i).setVisibility(View.VISIBLE);
        			scannedImageViewList.get(i+1).setImageBitmap(null);
        			
        		}
    		}
    		else
    		{
    			scannedImageViewList.get(i).setImageBitmap(null);
    			crossBtnList.get(i).setVisibility(View.INVISIBLE);
    		}
    		
    	}
    	 
    	// Removing at the same index from both lists keeps each identifier paired with its
    	// thumbnail.
    	scannedImagesList.remove(deletedIndex);
	   	currentScannedIndex--;
	   	productIdList.remove(deletedIndex);
	   	// A delete always leaves a free slot, so this also restarts a scanner left stopped after
	   	// the fifth image.
	   	if(scannedImagesList.size()<5)
	   	{
	   		restartScanner();
	   	}
	   	Log.e("BatchScannerActivity-readjustImageViewsOnDelete","readjustImageViewsOnDelete-this.productIdList size:"+productIdList.size());
	   
    	
    }
    
    /**
     * Builds the final result, sends it to the JavaScript callback and closes. An empty list gives
     * {"responseCode":false}; identifiers "A1" and "B2" give
     * {"responseCode":true,"responseMessage":["A1","B2"]}.
     */
    public void displayResponseAlert()
    {
    	
    	try{
    		Log.e("BatchScannerActivity-displayResponseAlert","in displayResponseAlert");
    		Log.e("BatchScannerActivity-displayResponseAlert","in displayResponseAlert - this.productIdList.size is:"+productIdList.size());
    		
    		JSONArray responseMsgArray=null;
    		JSONObject responseObj=new JSONObject();
    		
    		if(productIdList != null && productIdList.size() < 1 )
    		{
    			responseMsgArray = new JSONArray(productIdList);
    			Log.e("BatchScannerActivity-displayResponseAlert","in displayResponseAlert responseCode is:false");
    			responseObj.put("responseCode", false);
    		}
    		else if( productIdList != null)
    		{
    			responseMsgArray = new JSONArray(productIdList);
    			responseObj.put("responseCode", true);
    			responseObj.put("responseMessage", responseMsgArray);
    		}
    		else if( productIdList == null )
    		{
    			responseObj.put("responseCode", false);
    		}
    		
    		giveJSCallback(responseObj);
      		
    		Log.e("BatchScannerActivity-displayResponseAlert","!!!!!!!!!! calling finish");
    		this.finish();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    					
    }
    
    /**
     * Runs the stored JavaScript function in the linked tab with the response as a JSON string,
     * then closes; without both jscallback and webviewTabId it does nothing and callers close the
     * activity themselves.
     */
    public void giveJSCallback(JSONObject responseObj)
    {
    	Log.e("BatchScannerActivity-giveJSCallback","jscallback and webviewTabId is:"+this.jscallback+"and "+this.webviewTabId);
		if(this.jscallback!=null && this.webviewTabId !=null)
		{
			WebViewActivity wva=this.appObj.getWebviewObjectFromTabId(this.webviewTabId);
			Log.e("BatchScannerActivity-giveJSCallback","WebViewActivity is:"+wva);
			 
			wva.loadDataInJSFunction(this.jscallback, responseObj.toString());
			this.finish();
		}
    }
    
}
