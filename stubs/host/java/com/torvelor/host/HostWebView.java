/*
 * Host adapter for Robolectric: its WebView fake, which fetches no page and runs no script, also
 * keeping every URL the app loaded, in order (Robolectric keeps only the last). As on a device, a
 * javascript: URL runs in the page and does not change the page's URL, and a load from a thread
 * other than the main one throws. No page is fetched, so a page counts as loaded once asked for.
 * Whether the app turned on the debugging of web contents is kept too.
 */
package com.torvelor.host;

import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    private final List<String> loadedUrls = new ArrayList<>();
    private static boolean contentsDebuggingEnabled;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        contentsDebuggingEnabled = enabled;
    }

    public static boolean isContentsDebuggingEnabled() {
        return contentsDebuggingEnabled;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName()
                    + "'. All WebView methods must be called on the same thread.");
        }
        loadedUrls.add(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected String getUrl() {
        return getLastLoadedPage();
    }

    @Implementation
    protected int getProgress() {
        // Always 100, as no page is fetched; Android's WebView reports the current load's progress
        // from 0 to 100.
        return 100;
    }

    public List<String> getLoadedUrls() {
        return loadedUrls;
    }

    /** The last page the view loaded, leaving out the scripts run in it. */
    public String getLastLoadedPage() {
        for (int i = loadedUrls.size() - 1; i >= 0; i--) {
            if (!loadedUrls.get(i).startsWith("javascript:")) {
                return loadedUrls.get(i);
            }
        }
        return null;
    }
}
