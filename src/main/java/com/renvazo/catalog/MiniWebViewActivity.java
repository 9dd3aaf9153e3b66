/*
 * Shows a single web page in an in-app browser. The page's URL comes from the launching intent's
 * extras. Back, forward, reload and cancel buttons drive the WebView's own history. A
 * WebViewClient sends mailto:, sms: and tel: links to other apps and shows or hides the shared
 * progress bar as pages start, finish or fail. A WebChromeClient turns JavaScript alert, confirm
 * and prompt calls, and location permission requests, into native dialogs, and each dialog
 * resolves the page's pending result when it closes.
 */
package com.renvazo.catalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvazo.helper.Localizer;
import com.renvazo.helper.Log;

import java.net.URL;

public class MiniWebViewActivity extends Activity implements View.OnClickListener
{
	/**
	 * The one WebView for the activity's lifetime; the button handler and both client classes all
	 * act on it.
	 */
	private WebView mWebView_mini;
	/**
	 * Made visible in onCreate and again by onPageStarted, and hidden by onPageFinished or
	 * onReceivedError.
	 */
	private ProgressBar progBar_mini;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Any failure during setup, including missing extras, is only printed, and the activity
		// stays open with whatever was set up before the failure.
		try
		{
			Log.d( "WebViewActivity - oncreate", " setting miniwebview");
			setContentView( R.layout.miniwebview);
			mWebView_mini = (WebView) findViewById( R.id.webview_mini);
			progBar_mini = (ProgressBar) findViewById( R.id.progressBar_mini);
			WebSettings settings = mWebView_mini.getSettings();
			settings.setJavaScriptEnabled( true);
			settings.setDomStorageEnabled( true);
			// Both clients are attached before loadUrl, so the first page already passes through
			// the scheme check and the progress callbacks.
			mWebView_mini.setWebViewClient( new miniWebViewClient());
			mWebView_mini.setWebChromeClient( new newWebChromeViewClient());
			progBar_mini.setVisibility( View.VISIBLE);
			findViewById( R.id.forwardbtnid_mini).setOnClickListener( this);
			findViewById( R.id.backbtnid_mini).setOnClickListener( this);
			findViewById( R.id.reloadbtnid_mini).setOnClickListener( this);
			findViewById( R.id.cancelbtnid_mini).setOnClickListener( this);
			// Expects the extras to hold a Bundle under "viewDetails" with a String under "URL";
			// if the extras or that inner Bundle are absent, the chain throws
			// NullPointerException, caught below, and no page is loaded.
			String url = getIntent().getExtras().getBundle( "viewDetails").getString( "URL");
			Log.e( "MiniWebViewActivity - onCreate", "The url - " + url);
			mWebView_mini.loadUrl(url);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * onclick listener on the buttons in the webview
	 */
	public void onClick( View v)
	{
		int id = v.getId();
		if( id == R.id.forwardbtnid_mini)
		{
			/* moving to the next page in forward history */
			if( mWebView_mini.canGoForward())
				mWebView_mini.goForward();
		}
		else if( id == R.id.backbtnid_mini)
		{
			/* moving to the previous page in backward history */
			if( mWebView_mini.canGoBack())
				mWebView_mini.goBack();
		}
		// These checks are not chained with else, but the button ids differ, so at most one branch
		// runs per click.
		if( id == R.id.reloadbtnid_mini)
		{
			/* refresh the page */
			mWebView_mini.reload();
		}
		if( id == R.id.cancelbtnid_mini)
		{
			/* closing the activity */
			mWebView_mini.stopLoading();
			// Loading is stopped and history cleared before finish, so the closing view stops
			// fetching and drops its back/forward list.
			mWebView_mini.clearHistory();
			mWebView_mini.clearView();
			finish();
		}
	}

	/**
	 * An inner class to override callbacks of webview. It extends WebviewClient
	 */
	private class miniWebViewClient extends WebViewClient
	{

		/**
		 * called when url of webview is updated. Override to specify if contents of the url should be displayed in webview or in default browser
		 */
		@Override
		public boolean shouldOverrideUrlLoading( WebView webView, String urlString)
		{
			// Stays false for ordinary links so the WebView loads them itself; true means another
			// app was asked to handle the URL.
			boolean isOverridden = false;
			Log.e( "miniWebViewClient - shouldOverrideUrlLoading", "" + urlString);
			// Only these three schemes leave the WebView, and startsWith is case sensitive, so
			// "TEL:" would load in place.
			if( urlString.startsWith( "mailto:") || urlString.startsWith( "sms:") || urlString.startsWith( "tel:"))
			{

				Intent intent = new Intent( android.content.Intent.ACTION_VIEW);
				intent.setData( Uri.parse( urlString));
				startActivity( intent);
				isOverridden = true;
			}
			return isOverridden;
		}

		/**
		 * called when resource of webview is loaded. Onverride this method if action to be taken when resource of current page is loaded
		 */
		@Override
		public void onLoadResource( WebView webView, String urlString)
		{
			Log.e( "miniWebViewClient - onLoadResource", "" + urlString);
			// Every sub-resource URL goes through the same scheme check; the returned flag is
			// ignored, so the only effect is a possible external intent.
			shouldOverrideUrlLoading( webView, urlString);
		}

		/**
		 * called when webview page is started to be loaded. takes URL string as parameter
		 */
		@Override
		public void onPageStarted( WebView view, String url, Bitmap favicon)
		{
			Log.e( "miniWebViewClient - onPageStarted", "" + url);
			progBar_mini.setVisibility( View.VISIBLE);
		}

		/**
		 * called when webview has finished loading url. takes URL as parameter
		 */
		@Override
		public void onPageFinished( WebView view, String url)
		{
			// Deletes the app database file named webview.db after every finished page;
			// deleteDatabase just returns false when the file is not there.
			deleteDatabase( "webview.db");
			Log.e( "miniWebViewClient - onPageFinished", "" + url);
			progBar_mini.setVisibility( View.GONE);
		}

		/**
		 * override this webviewclient method if event is to be fired when an error occurs while accssing the page
		 */
		@Override
		public void onReceivedError( WebView view, int errorCode, String description, String failingUrl)
		{
			Log.e( "miniWebViewClient - onReceivedError", "" + failingUrl);
			// Hides the bar on error too, so a failed load does not leave it showing.
			progBar_mini.setVisibility( View.GONE);
		}
	}

	/**
	 * An inner class to override callbacks of webview. It extends WebChromeClient
	 */
	private class newWebChromeViewClient extends WebChromeClient
	{

		/**
		 * override to get notification when a javascript triggers an alert call. This alert call is displayed as native android dialog
		 */
		@Override
		public boolean onJsAlert( WebView view, String url, final String message, final JsResult result)
		{
			// Returning true tells the WebView the alert is handled here; false, kept when
			// anything throws, leaves the alert to the WebView's default handling.
			boolean dialogOpeningSuccessful = false;
			Log.d( "WebViewActivity-onJsAlert", "Received call");
			try
			{
				/* get domainname to display as title on alert dialog */
				String domainName = (new URL( url)).getHost();
				// A finishing activity cannot show a dialog, so the result is cancelled instead,
				// which releases the script waiting on alert().
				if( !isFinishing())
				{
					// The dialog cannot be cancelled, so back cannot dismiss it; OK is the only
					// way out, and it always confirms.
					new AlertDialog.Builder( MiniWebViewActivity.this).setTitle( domainName).setMessage( message).setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface dialog, int which)
						{
							result.confirm();
						}
					}).setCancelable( false).create().show();
				}
				else
					result.cancel();
				dialogOpeningSuccessful = true;
			}
			catch (Exception e)
			{
				// A url that java.net.URL cannot parse ends up here before any dialog is built.
				Log.e( "WebViewActivity-webchromeclient-onJsAlert", "Exception : " + e.toString());
			}
			return dialogOpeningSuccessful;
		}

		/**
		 * override to get notification when a javascript triggers a confirm call. This confirm call is displayed as native android dialog
		 */
		@Override
		public boolean onJsConfirm( WebView view, String url, final String message, final JsResult result)
		{
			Log.d( "WebViewActivity-onJsConfirm", "Received call");
			boolean dialogOpeningSuccessful = false;
			try
			{
				/* get domainname to display as title on alert dialog */
				String domainName = (new URL( url)).getHost();
				if( !isFinishing())
				{
					// The script's confirm() gets true only from OK; Cancel and dismissing with
					// back both call cancel, so every way out resolves the result.
					new AlertDialog.Builder( MiniWebViewActivity.this).setTitle( domainName).setMessage( message).setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface dialog, int which)
						{
							result.confirm();
						}
					}).setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface dialog, int which)
						{
							result.cancel();
						}
					}).setOnCancelListener( new DialogInterface.OnCancelListener()
					{
						public void onCancel( DialogInterface dialog)
						{
							result.cancel();
						}
					}).create().show();
				}
				else
					result.cancel();
				dialogOpeningSuccessful = true;
			}
			catch (Exception e)
			{
				Log.e( "WebViewActivity-webchromeclient-onJsConfirm", "Exception : " + e.toString());
			}
			return dialogOpeningSuccessful;
		}

		/**
		 * override to get notification when a javascript triggers a prompt call. This prompt call is displayed as native android dialog
		 */
		@Override
		public boolean onJsPrompt( WebView view, String url, final String message, final String defaultValue, final JsPromptResult result)
		{
			Log.d( "WebViewActivity-onJsPrompt", "Received call");
			boolean dialogOpeningSuccessful = false;
			try
			{
				/* get domainname to display as title on alert dialog */
				String domainName = (new URL( url)).getHost();
				LayoutInflater factory = LayoutInflater.from( MiniWebViewActivity.this);

				final View v = factory.inflate( R.layout.js_prompt_dialog, (ViewGroup) findViewById( R.id.js_prompt));
				((TextView) v.findViewById( R.id.js_prompt_text)).setText( message);
				((EditText) v.findViewById( R.id.js_prompt_input_field)).setText( defaultValue);

				if( !isFinishing())
				{
					// Follows the same OK/Cancel/back pattern as onJsConfirm, but OK passes the
					// typed text on through confirm(value).
					new AlertDialog.Builder( MiniWebViewActivity.this).setTitle( domainName).setView( v).setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface dialog, int whichButton)
						{
							// The field is read when OK is pressed, so the user's edits are
							// returned rather than defaultValue.
							String value = ((EditText) v.findViewById( R.id.js_prompt_input_field)).getText().toString();
							result.confirm( value);
						}
					}).setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface dialog, int whichButton)
						{
							result.cancel();
						}
					}).setOnCancelListener( new DialogInterface.OnCancelListener()
					{
						public void onCancel( DialogInterface dialog)
						{
							result.cancel();
						}
					}).show();
				}
				else
					result.cancel();
				dialogOpeningSuccessful = true;
			}
			catch (Exception e)
			{
				Log.e( "WebViewActivity-webchromeclient-onJsPrompt", "Exception : " + e.toString());
			}
			return dialogOpeningSuccessful;
		}

		/**
		 * callback from browser to get permission to access location through javascript
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt( final String origin, final GeolocationPermissions.Callback callback)
		{
			Log.d( "WebViewActivity-onGeolocationPermissions", "Received call : " + origin);
			/* the user decides whether the page may read the device location */
			new AlertDialog.Builder( MiniWebViewActivity.this).setTitle( origin).setMessage( Localizer.getObjectForKey( "_STR_ALERT_LOCATION_REQUEST_")).setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int which)
				{
					// The third argument false means the choice is not kept, so the next request
					// from this origin asks the user again.
					callback.invoke( origin, true, false);
				}
			}).setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int which)
				{
					callback.invoke( origin, false, false);
				}
			}).setOnCancelListener( new DialogInterface.OnCancelListener()
			{
				public void onCancel( DialogInterface dialog)
				{
					callback.invoke( origin, false, false);
				}
			}).show();
		}
	}
}
