package com.torvelor.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TabWidget;

import com.renvazo.catalog.ChalkTalkActivity;
import com.renvazo.catalog.R;
import com.renvazo.catalog.WebViewActivity;
import com.torvelor.host.Host;
import com.torvelor.host.HostWebView;
import com.torvelor.store.StoreServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app from its own start, on a device with a camera, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {



    @BeforeClass
    public static void startStore() throws Exception {
        // Serves files from stubs/store/data for every test in the class.
        StoreServer.start(new File("stubs/store/data"));
    }

    @Before
    public void setUpDevice() {
        // Every test begins with config.json served; tests that need another config set it after
        // this.
        StoreServer.setConfig("config.json");
        Host.giveDeviceACamera();
    }

    public static TCPApplication app() {
        return (TCPApplication) RuntimeEnvironment.getApplication();
    }

    /** Launches the app, closes the first-run tips if they show, and returns the tab screen. */
    public static TCPAppTabController launchToTabs() {
        Host.launch(TCPActivity.class);
        return throughTips(Host.runUntilStarted(30000));
    }

    /** From the screen the splash went to, closes the tips if they show and returns the tab screen. */
    public static TCPAppTabController throughTips(Activity screen) {
        // The tips screen shows only until it has been closed once. Closing it starts the tab
        // screen, which becomes the screen returned.
        if (screen instanceof ChalkTalkActivity) {
            screen.findViewById(R.id.closeBtn).performClick();
            screen = Host.runUntilStarted(10000);
        }
        // Lets the tab screen settle for 300 ms. The cast fails if the splash went anywhere but
        // the tab screen.
        Host.run(300);
        return (TCPAppTabController) screen;
    }

    public static List<String> tabTitles(TCPAppTabController tabs) {
        TabWidget tabWidget = tabs.getTabHost().getTabWidget();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            // A tab view can show more than one text, so index 0 is the first text of the first
            // tab.
            titles.addAll(Host.shownTexts(tabWidget.getChildTabViewAt(i)));
        }
        return titles;
    }

    public static WebViewActivity currentWebTab(TCPAppTabController tabs) {
        // The tab screen hosts its tabs through a LocalActivityManager, and the current activity
        // is the web tab on show.
        return (WebViewActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    public static HostWebView webView(WebViewActivity webTab) {
        WebView view = webTab.findViewById(R.id.webview);
        return (HostWebView) Shadow.extract(view);
    }

    /** Runs the main thread until an alert shows, and returns it. */
    public static AlertDialog awaitAlert() {
        // Waits up to 15000 ms. On a timeout the latest alert is still returned, which may be null
        // or not showing.
        Host.runUntil(() -> alert() != null && alert().isShowing(), 15000);
        return alert();
    }

    /** The newest alert shown, or null. */
    public static AlertDialog alert() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String message(AlertDialog alert) {
        return shadowOf(alert).getMessage().toString();
    }

    /** Hands the page's renvazo:// URL to the web tab's client, as the page would. */
    public static void pageCalls(WebViewActivity webTab, String url) {
        WebView view = webTab.findViewById(R.id.webview);
        // Calls the web view's client directly with the URL, then runs the main thread for 100 ms
        // so the posted work finishes.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        Host.run(100);
    }

    /** What the page got back last: the javascript: URL the app loaded. */
    public static String answer(WebViewActivity webTab) {
        return webView(webTab).getLastLoadedUrl();
    }

    /** Calls a method of one of the page's bridge objects, from the bridge's own thread. */
    public static void bridge(WebViewActivity webTab, String object, String method, String argument) throws Exception {
        Object instance = webView(webTab).getJavascriptInterface(object);
        // getMethod finds only a public method taking one String. setAccessible allows the call
        // even when the bridge class itself is not public.
        java.lang.reflect.Method call = instance.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        // Bridge methods run off the main thread. join waits for the call, then Host.run(100) runs
        // whatever it posted to the main thread.
        Thread javaBridge = new Thread(() -> {
            try {
                call.invoke(instance, argument);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        javaBridge.start();
        javaBridge.join();
        Host.run(100);
    }

    /** The device loses its network connection. */
    public static void goOffline() {
        // A null active network info makes the device read as having no connection.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The requests the store stand-in served after the first `served` ones. */
    public static List<String> requestsSince(int served) {
        // A view of the request list from index served to the end. For example, served 5 of 8
        // gives the last 3 requests.
        return StoreServer.requests().subList(served, StoreServer.requests().size());
    }

    public static long configRequests() {
        // Counts only exact "GET /config.json" entries.
        return StoreServer.requests().stream().filter(r -> r.equals("GET /config.json")).count();
    }
}
