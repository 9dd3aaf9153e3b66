/*
 * parseURLScheme turns a native call URL into a JSONObject holding the action and its query
 * parameters. The action methods all run through perform, which runs an Action on the UI thread,
 * logs any failure and may show the invalid-response alert. After a successful action it may
 * finish the calling screen. The browser, e-mail, SMS, call and other-link kinds differ only in
 * the scheme that view puts in front of args.url before starting the caller's intent.
 */
package com.renvazo.helper;

import java.net.URLDecoder;

import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.renvazo.catalog.HybridApplication;
import com.renvazo.catalog.WebViewActivity;

/**
 * Turns the native calls a page makes, renvazo://action?key=value&..., into
 * {"action": action, key: value, ...}, and carries out the doAction kinds that leave the page:
 * another tab, the browser, e-mail, SMS, a call, an alert or any other link.
 */
public class UrlSchemeParser {

	/**
	 * Compared with startsWith, so the prefix must match exactly, case included.
	 */
	private static final String SCHEME = "renvazo://";
	private final HybridApplication appObj;

	public UrlSchemeParser(HybridApplication appObj) {
		this.appObj = appObj;
	}

	/** Returns null for a URL that is not a renvazo:// call. Values are URL-decoded. */
	public JSONObject parseURLScheme(String url) {
		if (url == null || !url.startsWith(SCHEME)) {
			return null;
		}
		try {
			String call = url.substring(SCHEME.length());
			int queryStart = call.indexOf('?');
			String action = queryStart < 0 ? call : call.substring(0, queryStart);
			// Only one trailing slash is removed.
			if (action.endsWith("/")) {
				action = action.substring(0, action.length() - 1);
			}
			JSONObject argumentsJson = new JSONObject();
			argumentsJson.put("action", action);
			if (queryStart >= 0) {
				for (String pair : call.substring(queryStart + 1).split("&")) {
					int eq = pair.indexOf('=');
					// Empty pieces, from "&&" or a trailing "&", are skipped.
					if (pair.length() > 0) {
						// A key with no "=" gets an empty string; for a repeated key the last
						// value wins, because put replaces.
						argumentsJson.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
					}
				}
			}
			return argumentsJson;
		} catch (Exception e) {
			Log.e("UrlSchemeParser", "parseURLScheme " + url, e);
			return null;
		}
	}

	private static String decode(String text) {
		try {
			// URLDecoder turns "+" into a space and decodes %XX escapes; a malformed escape makes
			// it throw, and the raw text is returned instead.
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception badEscape) {
			return text;
		}
	}

	/** Opens args.url in the tab args.tabId names, or else in the default tab. */
	public void openInWebView(final JSONObject args, final Activity activity, final boolean shouldShowAlert, final boolean shouldDestroy) {
		perform(activity, shouldShowAlert, shouldDestroy, new Action() {
			public void run() throws Exception {
				// A tabId in the arguments wins; otherwise the configured defaultTabId is used.
				String tabId = args.has("tabId") ? args.getString("tabId") : appObj.getConfigDetails().getString("defaultTabId");
				appObj.switchTabFor(tabId, args.getString("url").replaceAll("<bundlePath>", "file:///android_asset"));
			}
		});
	}

	public void openInAndroidBrowser(JSONObject args, Intent intent, Activity activity, boolean shouldShowAlert, boolean shouldDestroy) {
		view(args, "", intent, activity, shouldShowAlert, shouldDestroy);
	}

	public void openEmail(JSONObject args, Intent intent, Activity activity, boolean shouldShowAlert, boolean shouldDestroy) {
		view(args, "mailto:", intent, activity, shouldShowAlert, shouldDestroy);
	}

	public void openSMS(JSONObject args, Intent intent, Activity activity, boolean shouldShowAlert, boolean shouldDestroy) {
		view(args, "sms:", intent, activity, shouldShowAlert, shouldDestroy);
	}

	public void makeCall(JSONObject args, Intent intent, Activity activity, boolean shouldShowAlert, boolean shouldDestroy) {
		view(args, "tel:", intent, activity, shouldShowAlert, shouldDestroy);
	}

	public void otherActions(JSONObject args, Intent intent, Activity activity, boolean shouldShowAlert, boolean shouldDestroy) {
		view(args, "", intent, activity, shouldShowAlert, shouldDestroy);
	}

	/** An alert with args.title and args.message. */
	public void showAlert(final JSONObject args, final Activity activity, final boolean shouldShowAlert, final boolean shouldDestroy) {
		// shouldDestroy is always passed as false here, so an alert never closes the screen.
		perform(activity, shouldShowAlert, false, new Action() {
			public void run() throws Exception {
				// The title may be missing (null); a missing message throws JSONException and
				// takes perform's failure path.
				new AlertDialog.Builder(activity).setTitle(args.optString("title", null)).setMessage(args.getString("message"))
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	/** Starts the intent on args.url, with the scheme put in front when the url lacks it. */
	private void view(final JSONObject args, final String scheme, final Intent intent, final Activity activity, boolean shouldShowAlert, boolean shouldDestroy) {
		perform(activity, shouldShowAlert, shouldDestroy, new Action() {
			public void run() throws Exception {
				String url = args.getString("url");
				// Example: scheme "tel:" turns "123" into "tel:123" and leaves "tel:123" as it is;
				// an empty scheme leaves any url unchanged. The caller's intent is changed in
				// place.
				intent.setData(Uri.parse(url.startsWith(scheme) ? url : scheme + url));
				activity.startActivity(intent);
			}
		});
	}

	private interface Action {
		void run() throws Exception;
	}

	/**
	 * Runs the action on the UI thread. A failure shows the invalid-response alert when
	 * shouldShowAlert is set; shouldDestroy finishes the calling screen, but never a web tab.
	 */
	private void perform(final Activity activity, final boolean shouldShowAlert, final boolean shouldDestroy, final Action action) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Any exception, a missing url argument included, ends up in the catch below.
					action.run();
				} catch (Exception e) {
					Log.e("UrlSchemeParser", "action failed", e);
					if (shouldShowAlert) {
						appObj.showAlertDialog(appObj.getLocalizer().getObjectForKey("_STR_ALERT_SCAN_INVALID_RESPONSE_"), activity);
					}
					// Returning here skips finish, so a failed action leaves the screen open.
					return;
				}
				// A WebViewActivity is never finished, whatever shouldDestroy says.
				if (shouldDestroy && !(activity instanceof WebViewActivity)) {
					activity.finish();
				}
			}
		});
	}
}
