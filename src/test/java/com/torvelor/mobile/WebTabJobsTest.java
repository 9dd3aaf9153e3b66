package com.torvelor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvazo.catalog.MiniWebViewActivity;
import com.renvazo.catalog.R;
import com.renvazo.catalog.WebViewActivity;
import com.torvelor.host.Host;
import com.torvelor.host.HostGeocoder;
import com.torvelor.host.HostWebView;
import com.torvelor.store.StoreServer;
import com.urbanairship.UAirship;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

/** A web tab, and the native work its page asks for through renvazo:// URLs. */
public class WebTabJobsTest extends AppRun {

    /**
     * Address of the local store server; every expected page URL in these tests is built from it.
     */
    private static final String HOST = "http://127.0.0.1:8765/";

    private static WebView view(WebViewActivity webTab) {
        return webTab.findViewById(R.id.webview);
    }

    private static WebViewClient client(WebViewActivity webTab) {
        // The client is read off the Robolectric shadow so the tests can call its callbacks by
        // hand.
        return shadowOf(view(webTab)).getWebViewClient();
    }


    /** The shop tab once its page has loaded. */
    private static WebViewActivity shopTab() {
        // The config must be set before launchToTabs, which downloads it and builds the tabs.
        StoreServer.setConfig("config_web.json");
        WebViewActivity shop = currentWebTab(launchToTabs());
        // The Robolectric web view runs no page and fires no client callbacks itself, so the
        // finished load is reported by hand; later checks rely on the page counting as loaded.
        client(shop).onPageFinished(view(shop), HOST + "web/shop.html");
        return shop;
    }

    private static Intent nextStarted() {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // started activity, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theWebTabLoadsItsPageAndShowsTheErrorPageOnFailure() {
        WebViewActivity shop = shopTab();
        HostWebView page = webView(shop);
        // The tab adds ?src=app to the configured page URL before loading it.
        assertEquals(HOST + "web/shop.html?src=app", page.getLastLoadedPage());
        String userAgent = view(shop).getSettings().getUserAgentString();
        assertTrue(userAgent.endsWith(" RenvazoMobileApp") || userAgent.endsWith(" RenvazoTabletApp"));
        assertNotNull(page.getJavascriptInterface("SKWebViewJSInstance"));
        assertFalse(HostWebView.isContentsDebuggingEnabled());
        // a certificate error is never passed over, whatever name the certificate is issued to
        boolean[] proceeded = {false};
        client(shop).onReceivedSslError(view(shop), new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("CN=sc.email.retailstore.example", "CN=Unknown CA", new java.util.Date(0), new java.util.Date())));
        // The handler's proceed is overridden to record a call, so a false here shows the error
        // was not passed over.
        assertFalse(proceeded[0]);
        assertTrue(message(alert()).startsWith("The certificate for this server is invalid."));
        assertNotNull(page.getJavascriptInterface("SKAndroidJSInstance"));
        // The tab is registered in the application under its tab id shop.
        assertEquals(shop, app().getWebviewObjectFromTabId("shop"));

        client(shop).onPageStarted(view(shop), HOST + "web/shop.html", null);
        // A page start shows the progress bar, and the load error that follows hides it.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.progressBar).getVisibility());
        client(shop).onReceivedError(view(shop), -2, "host lookup", HOST + "web/shop.html");
        assertEquals(View.GONE, shop.findViewById(R.id.progressBar).getVisibility());
        assertTrue(page.getLastLoadData().data.contains("href=\"renvazo://reloadPage\""));
        client(shop).shouldOverrideUrlLoading(view(shop), "renvazo://reloadPage");
        // Following that link loads the original page again, with its ?src=app.
        assertEquals(HOST + "web/shop.html?src=app", page.getLastLoadedUrl());
    }

    @Test
    public void doActionOpensPagesTabsAndOtherApps() throws Exception {
        WebViewActivity shop = shopTab();
        // The target URL is encoded so its own colons and slashes survive as a single url
        // parameter.
        pageCalls(shop, "renvazo://doAction?actiontype=52&url=" + Uri.encode(HOST + "web/index.html"));
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(HOST + "web/index.html", browser.getDataString());
        pageCalls(shop, "renvazo://doAction?actiontype=54&url=shop%40example.com");
        // The url parameter is decoded first, %40 becoming @, and then prefixed with mailto:.
        assertEquals("mailto:shop@example.com", nextStarted().getDataString());
        pageCalls(shop, "renvazo://doAction?actiontype=55&url=5551234");
        assertEquals("sms:5551234", nextStarted().getDataString());
        pageCalls(shop, "renvazo://doAction?actiontype=56&url=5551234");
        assertEquals("tel:5551234", nextStarted().getDataString());
        pageCalls(shop, "renvazo://doAction?actiontype=58&url=geo%3A0%2C0");
        assertEquals("geo:0,0", nextStarted().getDataString());
        pageCalls(shop, "renvazo://doAction?actiontype=57&title=Note&message=Saved");
        assertEquals("Saved", message(alert()));

        // 51 here, with the query kept for 60
        pageCalls(shop, "renvazo://doAction?actiontype=51&url=%3CbundlePath%3E%2Foffline%2Ferrorpage.html%3Fitem%3D7");
        assertEquals("file:///android_asset/offline/errorpage.html", webView(shop).getLastLoadedUrl());
        pageCalls(shop, "renvazo://doAction?actiontype=60&jscallback=gotQuery");
        // The dropped query item=7 from the last actiontype 51 load is handed back to the page, as
        // a quoted string, by actiontype 60.
        assertEquals("javascript:gotQuery('item=7');", answer(shop));

        TCPAppTabController tabs = (TCPAppTabController) app().getTabControllerActivity();
        pageCalls(shop, "renvazo://doAction?actiontype=53");
        // After actiontype 53 the bar is on tab 2.
        assertEquals(2, tabs.getTabHost().getCurrentTab());
        // 51 in another tab: the page there is loaded once the tab's own page has finished
        pageCalls(shop, "renvazo://doAction?actiontype=51&tabId=home&url=" + Uri.encode(HOST + "web/men.html"));
        // A tabId makes actiontype 51 switch to that tab, here home at index 1, before anything is
        // loaded there.
        assertEquals(1, tabs.getTabHost().getCurrentTab());
        WebViewActivity home = app().getWebviewObjectFromTabId("home");
        client(home).onPageFinished(view(home), HOST + "web/index.html");
        // The requested page is loaded only after the home tab's own page finishes, so it is the
        // last load rather than being overwritten by index.html.
        assertEquals(HOST + "web/men.html", webView(home).getLastLoadedUrl());
        // 59 switches through TCPApplication.switchTabForAction
        pageCalls(home, "renvazo://doAction?actiontype=59&tabId=shop&jscallback=onShown");
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        // The callback goes to the shop page, the tab now shown, not to the home page that asked
        // for the switch.
        assertEquals("javascript:onShown()", answer(shop));
    }

    @Test
    public void otherNavigationActionsAndTheBridgeFromItsOwnThread() throws Exception {
        WebViewActivity shop = shopTab();
        View navbar = shop.findViewById(R.id.topnavigationbar);
        pageCalls(shop, "renvazo://showNavbar");
        assertEquals(View.VISIBLE, navbar.getVisibility());
        pageCalls(shop, "renvazo://hideNavbar");
        assertEquals(View.GONE, navbar.getVisibility());
        pageCalls(shop, "renvazo://cangoback?jscallback=back");
        // A freshly loaded page has no back history, so cangoback answers false.
        assertEquals("javascript:back({\"cangoback\":false})", answer(shop));
        pageCalls(shop, "renvazo://setstoreinfo?defaultqueryparams=store%3D12");
        // The store parameters the page sends are kept in the application's config details.
        assertEquals("store=12", app().getConfigDetails().getString("defaultqueryparams"));
        pageCalls(shop, "renvazo://openInMiniWebview?url=" + Uri.encode(HOST + "web/index.html"));
        Intent mini = nextStarted();
        assertEquals(MiniWebViewActivity.class.getName(), mini.getComponent().getClassName());
        // The mini web view gets its URL inside the viewDetails bundle under the key URL.
        assertEquals(HOST + "web/index.html", mini.getBundleExtra("viewDetails").getString("URL"));

        // the page's bridge object is called on the bridge's thread, not the UI thread
        bridge(shop, "SKAndroidJSInstance", "setNativeCallUrl", "renvazo://cangoback?jscallback=fromBridge");
        assertEquals("javascript:fromBridge({\"cangoback\":false})", answer(shop));
    }

    @Test
    public void thePageAsksForDeviceFacts() throws Exception {
        WebViewActivity shop = shopTab();
        pageCalls(shop, "renvazo://getDeviceName?jscallback=cb");
        // The device name answered is Build.MODEL.
        assertEquals(android.os.Build.MODEL, json(answer(shop)).getString("deviceName"));
        pageCalls(shop, "renvazo://getDeviceIp?jscallback=cb");
        // Only the presence of responseCode is checked, since the address depends on the machine
        // running the test.
        assertTrue(json(answer(shop)).has("responseCode"));
        pageCalls(shop, "renvazo://getAppVersion?jscallback=cb");
        assertEquals("1.0", json(answer(shop)).getString("versionName"));
        pageCalls(shop, "renvazo://getNetworkStatus?jscallback=cb");
        assertTrue(json(answer(shop)).getBoolean("isconnected"));
        pageCalls(shop, "renvazo://getProperties?propertyName=store_title&jscallback=cb");
        assertEquals("Stores", json(answer(shop)).getString("propertyValue"));
        pageCalls(shop, "renvazo://getProperties?propertyName=default_orientation&jscallback=cb");
        // default_orientation is answered as a number in responseValue, not in propertyValue.
        assertEquals(1, json(answer(shop)).getInt("responseValue"));
        pageCalls(shop, "renvazo://getProperties?propertyName=no_such_property&jscallback=cb");
        // An unknown property is answered with responseCode false rather than left unanswered.
        assertFalse(json(answer(shop)).getBoolean("responseCode"));
        pageCalls(shop, "renvazo://hideInitialSplashImage?jscallback=cb");
        assertEquals(View.GONE, shop.findViewById(R.id.relative_bg).getVisibility());
        // Hiding the splash image hides the tab's relative_bg view and reports success.
        assertTrue(json(answer(shop)).getBoolean("responseCode"));
    }

    /** The JSON argument of a javascript:fn(json) answer. */
    private static JSONObject json(String answer) throws Exception {
        answer = Uri.decode(answer); // as the web view does with a javascript: URL
        // Takes the text from the first '(' to the last ')'. For javascript:cb({"a":1}) that gives
        // {"a":1}; an answer whose first argument is a quoted string, as getzip sends, cannot be
        // read this way.
        return new JSONObject(answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')')));
    }

    private static void primeLocation(double latitude, double longitude, String postalCode) {
        Address address = new Address(Locale.US);
        address.setPostalCode(postalCode);
        // The geocoder is primed with one address carrying only a postal code, so any lookup finds
        // that zipcode.
        HostGeocoder.setAddresses(Arrays.asList(address));
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The GPS provider is enabled so the app can get fixes from it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static void fix(double latitude, double longitude) {
        // A fresh time stamp is set so the fix counts as current.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        // The host runs for 100 after the simulated fix so that the checks that follow see it
        // handled.
        Host.run(100);
    }

    @Test
    public void thePageGetsTheCoordinatesAndZipcodeOfANewFix() throws Exception {
        WebViewActivity shop = shopTab();
        pageCalls(shop, "renvazo://getzip?jscallback=zip");
        // Before any fix, getzip answers an empty zipcode and an empty object.
        assertEquals("javascript:zip('',{})", answer(shop));
        primeLocation(40.75, -73.99, "10001");
        pageCalls(shop, "renvazo://getcoords?refresh=1&jscallback=coords");
        // refresh=1 asks for a new fix; none has come yet, so no zipcode is known.
        assertEquals("Zipcode Not Found", json(answer(shop)).getString("responseMessage"));
        fix(40.75, -73.99);
        pageCalls(shop, "renvazo://getcoords?jscallback=coords");
        assertEquals(40.75, json(answer(shop)).getDouble("latitude"), 0.001);
        pageCalls(shop, "renvazo://getzip?jscallback=zip");
        // After the fix the zipcode comes from the primed geocoder address.
        assertEquals("javascript:zip('10001')", answer(shop));
    }

    @Test
    public void withTrackUserLocationOnStartTheZipcodeIsLookedUpAtStart() throws Exception {
        // an earlier run stored a config that asks for it
        JSONObject config = new JSONObject(IOUtils.toString(new java.io.FileInputStream("stubs/store/data/config_web.json"), "UTF-8"));
        config.put("trackUserLocationOnStart", "1");
        // The stored config is written to appdatastore.json in the files dir, under appConfig,
        // before launch so the app starts as if a past run had saved it.
        try (FileWriter out = new FileWriter(new File(app().getFilesDir(), "appdatastore.json"))) {
            out.write(new JSONObject().put("appConfig", config).toString());
        }
        primeLocation(45.5, -73.6, "90210");
        StoreServer.setConfig("config_web.json");
        // The launcher activity is started directly, and the fix arrives only after 300 of run
        // time, so the zipcode is looked up after the start.
        Host.launch(com.torvelor.mobile.TCPActivity.class);
        Host.run(300);
        fix(45.5, -73.6);
        // The zipcode from the geocoder is kept in the app data store.
        assertEquals("90210", app().getAppDataStore().getString("zipcode"));
    }

    @Test
    public void thePageSavesReadsAndDeletesFilesAndMailsThem() throws Exception {
        WebViewActivity shop = shopTab();
        // The contents are decoded once: %20 becomes a space and %2520 becomes the literal %20, so
        // the file holds "milk and bread%20x".
        pageCalls(shop, "renvazo://saveFile?fileName=list.png&contents=milk%20and%20bread%2520x&jscallback=saved");
        // Saving is not done at once, so the host runs before the file and the answer are checked.
        Host.run(300);
        File saved = new File(app().getFilesDir(), "sksaved/list.png");
        assertTrue(saved.isFile());
        assertTrue(json(answer(shop)).getBoolean("responseCode"));
        pageCalls(shop, "renvazo://getFile?fileName=list.png&jscallback=got");
        Host.run(300);
        // The file reads back with %20 still literal, which shows the contents were decoded
        // exactly once, on the way in.
        assertEquals("milk and bread%20x", json(answer(shop)).getString("contents"));
        // The name decodes to ../../escape.txt; from sksaved that would reach the parent of the
        // files dir, which is where the next check looks.
        pageCalls(shop, "renvazo://saveFile?fileName=..%2F..%2Fescape.txt&contents=x&jscallback=saved");
        Host.run(300);
        assertFalse(json(answer(shop)).getBoolean("responseCode"));
        assertFalse(new File(app().getFilesDir().getParentFile(), "escape.txt").exists());

        pageCalls(shop, "renvazo://sendMail?subject=List&body=See%20attached&attachments=" + Uri.encode(saved.getPath()));
        Intent chooser = nextStarted();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The attachment is offered as a CachedFileProvider content URI named after the file, not
        // as the file path.
        assertEquals("content://com.renvazo.catalog.CachedFileProvider/list.png", attachments.get(0).toString());
        // Reading through the content resolver shows the provider serves the saved bytes.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(attachments.get(0))) {
            assertEquals("milk and bread%20x", IOUtils.toString(in, "UTF-8"));
        }

        File other = new File(app().getFilesDir(), "other.txt");
        other.createNewFile();
        // A file outside sksaved is refused: it stays and the answer is false.
        pageCalls(shop, "renvazo://deleteMedia?fileName=" + Uri.encode(other.getPath()) + "&jscallback=deleted");
        assertTrue(other.exists());
        assertFalse(json(answer(shop)).getBoolean("responseCode"));
        pageCalls(shop, "renvazo://deleteMedia?fileName=" + Uri.encode(saved.getPath()) + "&jscallback=deleted");
        // A file inside sksaved is deleted and the answer is true.
        assertFalse(saved.exists());
        assertTrue(json(answer(shop)).getBoolean("responseCode"));

        pageCalls(shop, "renvazo://loadMedia?jscallback=picked");
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker asks for videos and images, in that order.
        assertEquals(Arrays.asList("video/*", "image/*"), Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        Uri picked = Uri.parse("content://com.example.gallery/images/5");
        // The content resolver is given a cursor for the picked URI, so its file path can be
        // looked up.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, new PathCursor("/sdcard/DCIM/five.jpg"));
        // The picker's result is delivered by hand with request code 2, the picked URI as data.
        shop.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("/sdcard/DCIM/five.jpg", json(answer(shop)).getString("fileName"));
    }

    /** The media store's answer for one picked picture: its file path. */
    private static class PathCursor extends BaseCursor {
        /**
         * One row whose every column is this path; getString ignores the column index, so any
         * column the app asks for returns it.
         */
        private final String path;

        PathCursor(String path) {
            this.path = path;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean moveToFirst() {
            // Always succeeds, as the single row is always there.
            return true;
        }

        @Override
        public String getString(int column) {
            return path;
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void thePagesHttpRequestIsAnswered() throws Exception {
        WebViewActivity shop = shopTab();
        // a request without headers is sent too
        String data = new JSONObject().put("url", HOST + "api/hello.json").put("method", "get")
                .put("jscallback", "gotHello").toString();
        pageCalls(shop, "renvazo://doHTTP?data=" + Uri.encode(data));
        // HTTP requests are answered after the request runs, so the test waits up to 5000 for the
        // callback.
        Host.runUntil(() -> answer(shop).startsWith("javascript:gotHello"), 5000);
        JSONObject reply = json(answer(shop));
        assertEquals(0, reply.getInt("responseCode"));
        // The body comes back as a string in response, which is parsed again to read the greeting.
        assertEquals("hello", new JSONObject(reply.getString("response")).getString("greeting"));
        // an empty body is answered as an empty response
        data = new JSONObject().put("url", HOST + "api/empty.json").put("method", "get")
                .put("headers", new JSONObject()).put("jscallback", "gotEmpty").toString();
        pageCalls(shop, "renvazo://doHTTP?data=" + Uri.encode(data));
        Host.runUntil(() -> answer(shop).startsWith("javascript:gotEmpty"), 5000);
        assertEquals(0, json(answer(shop)).getInt("responseCode"));
        assertEquals("", json(answer(shop)).getString("response"));
        // a data that is not JSON is answered through the call's own callback
        pageCalls(shop, "renvazo://doHTTP?data=" + Uri.encode("{not json") + "&jscallback=gotError");
        assertEquals("javascript:gotError({\"responseCode\":1})", answer(shop));
    }

    @Test
    public void tapsAndTheLaunchAreReportedToTheDefaultTabsPage() throws Exception {
        WebViewActivity shop = shopTab();
        TCPAppTabController tabs = (TCPAppTabController) app().getTabControllerActivity();
        tabs.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        // A tap on tab 1 is reported to the default tab's page as a Footer Elements onclick event
        // labelled with the tapped tab's id home.
        assertTrue(webView(shop).getLoadedUrls().contains(
                "javascript:callBackFromNativeAppForAnalytics({\"category\":\"Footer Elements\",\"label\":\"home\",\"action\":\"onclick\",\"value\":\"1\"})"));
        app().trackAppLaunch();
        // The launch report arrives later, so the test waits up to 40000 for it.
        Host.runUntil(() -> webView(shop).getLastLoadedUrl().contains("applaunch"), 40000);
        assertEquals("javascript:callBackFromNativeAppForAnalytics({\"action\":\"applaunch\"})", webView(shop).getLastLoadedUrl());
    }

    @Test
    public void thePageSendsPushEventsTagsAndDetails() throws Exception {
        WebViewActivity shop = shopTab();
        String data = "{\"events\":[{\"name\":\"viewed_deal\",\"value\":\"10\"},{\"name\":\"opened\"}],\"tags\":[{\"name\":\"deal_fan\"}]}";
        pageCalls(shop, "renvazo://sendUAEvent?data=" + Uri.encode(data));
        UAirship airship = UAirship.shared();
        assertEquals("viewed_deal", airship.getAnalytics().getEvents().get(0).getEventName());
        // The value sent as the string "10" is recorded as the number 10; an event without a value
        // is recorded too.
        assertEquals(10, airship.getAnalytics().getEvents().get(0).getEventValue().intValue());
        assertEquals("opened", airship.getAnalytics().getEvents().get(1).getEventName());
        assertTrue(airship.getPushManager().getTags().contains("deal_fan"));

        // setuadetails replaces the tags; a data without tags changes nothing
        pageCalls(shop, "renvazo://setuadetails?data=" + Uri.encode("{\"tags\":[{\"name\":\"shopper\"},{\"name\":\"vip\"}]}"));
        // The previous tag deal_fan is gone, so the new list replaces the tags rather than adding
        // to them.
        assertEquals(new HashSet<>(Arrays.asList("shopper", "vip")), airship.getPushManager().getTags());
        pageCalls(shop, "renvazo://setuadetails?data=" + Uri.encode("{\"alias\":\"shopper7\"}"));
        assertEquals(new HashSet<>(Arrays.asList("shopper", "vip")), airship.getPushManager().getTags());
    }
}
