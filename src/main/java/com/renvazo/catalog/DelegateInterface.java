/*
 * Declares the callbacks through which web view events and network or tablet alerts are passed to
 * a pluggable handler. Each page callback receives the WebViewActivity and HybridApplication
 * explicitly, so an implementation works without holding its own references to them.
 */
package com.renvazo.catalog;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface DelegateInterface {
	public void passToDelegateObject (Object object, Object state);
	public void showNetworkUnavailablePage(WebView webview);
	public void showTabletAlertDialog (Context contextObj, HybridApplication appObj, WebViewActivity webviewObj);
	/**
	 * The meaning of the returned boolean is left to the implementation and to the caller that
	 * acts on it.
	 */
	public boolean shouldOverrideUrlLoading( WebView webview, String urlString, WebViewActivity webviewObj,HybridApplication appObj);
	void onPageFinished(WebView webview, String url, WebViewActivity webviewObj,HybridApplication appObj);
    void onPageStarted(WebViewActivity webviewObj,WebView webview, String url, Bitmap favicon);
    void onReceivedError(WebView webview, int errorCode, String description, String failingUrl,WebViewActivity webviewObj,HybridApplication appObj);
    void onReceivedHttpAuthRequest(WebView webview,HttpAuthHandler handler, String host, String realm,WebViewActivity webviewObj,HybridApplication appObj);
    void onReceivedSslError (WebView webview, SslErrorHandler handler, SslError error,WebViewActivity webviewObj,HybridApplication appObj);
}
