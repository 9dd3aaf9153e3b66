package com.torvelor.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.renvazo.catalog.DelegateInterface;
import com.renvazo.catalog.HybridApplication;
import com.renvazo.catalog.WebViewActivity;
import com.renvazo.helper.Log;

import org.json.JSONObject;

public class TCPWebDelegate implements DelegateInterface{
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url, final WebViewActivity wvCtx, final HybridApplication appObj) {		
		
		// Returning true tells the WebView this URL was handled and must not be loaded, so any
		// other URL returns false.
		boolean retValue = false; //Default value should be false, Webview delegate class to override only specific URL's which is not handled by controller.
		if (url.startsWith("renvazo://")) {		
			
			Log.d("shouldOverrideUrlLoading", "url starts with renvazo :  "+url);
			// The scheme is parsed by the activity's own parser, and the resulting JSON decides
			// which native actions run.
			JSONObject argumentsJson = wvCtx.schemeParser.parseURLScheme(url);
			wvCtx.checkAndPerformActions(argumentsJson);
			
			retValue = true; 
		}
		return retValue;
	}

	@Override
	public void onPageFinished(WebView view, String url,
			final WebViewActivity wvCtx, final HybridApplication appObj) {
		
		try{

			// Runs on every finished page, whatever its URL, and any failure is only printed, so
			// page loading is never interrupted.
			wvCtx.executeJSfunctionWithFullname("javascript:(function(){SKWebViewJSInstance.nativeAction(Native.isHomePage);})()");	  
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPageStarted(WebViewActivity wvact, WebView view, String url,
			Bitmap favicon) {
		
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl,WebViewActivity wvCtx,HybridApplication appObj) {
		
	}

	@Override
	public void showTabletAlertDialog(Context context,
			HybridApplication appObj, WebViewActivity wvAct) {
		
	}

	@Override
	public void showNetworkUnavailablePage(WebView wView){
		
	}

	@Override
	public void passToDelegateObject(Object object, Object state) {		
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm,
			WebViewActivity wvCtx, HybridApplication appObj) {
		
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error, WebViewActivity wvCtx, HybridApplication appObj) {
		
	}	
}
