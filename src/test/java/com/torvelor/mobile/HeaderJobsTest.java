/*
 * Drives the web tab's header row, its search row with suggestions, the page's JavaScript dialogs
 * and the mini browser through the shop tab that shopTab launches under config_header.json. Each
 * test acts as the page would, by calling WebView client callbacks and the SKWebViewJSInstance
 * bridge by hand. It then reads back the javascript: URLs the tab loads and the visibility of its
 * header views. Pages and suggestions come from the StoreServer at HOST, whose request log lets a
 * test wait for a fetch or prove one never happened.
 */
package com.torvelor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renvazo.catalog.MiniWebViewActivity;
import com.renvazo.catalog.R;
import com.renvazo.catalog.ScanActivity;
import com.renvazo.catalog.WebViewActivity;
import com.renvazo.search.SuggestionValue;
import com.torvelor.host.Host;
import com.torvelor.host.HostWebView;
import com.torvelor.store.StoreServer;
import com.torvelor.view.SKAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The web tab's header and search row, the page's dialogs and the mini browser. */
public class HeaderJobsTest extends AppRun {

    private static final String HOST = "http://127.0.0.1:8765/";

    /**
     * The server's config is picked before the app launches. The cast holds only while that config
     * makes the current web tab a TCPWebViewActivity; otherwise it throws ClassCastException.
     */
    private static TCPWebViewActivity shopTab() {
        StoreServer.setConfig("config_header.json");
        return (TCPWebViewActivity) currentWebTab(launchToTabs());
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for the view with this id in the tab, so tests
     * compare against those constants. A missing id throws NullPointerException.
     */
    private static int shown(WebViewActivity webTab, int id) {
        return webTab.findViewById(id).getVisibility();
    }

    @Test
    public void theHeaderFollowsWhetherThePageIsAHomePage() throws Exception {
        TCPWebViewActivity shop = shopTab();
        WebView view = shop.findViewById(R.id.webview);
        // The menu icon asks the page to open its menu rather than opening anything native.
        shop.findViewById(R.id.icn_menu).performClick();
        assertEquals("javascript:openMenu()", webView(shop).getLastLoadedUrl());

        // after each load the delegate asks the page whether it is a home page
        shadowOf(view).getWebViewClient().onPageFinished(view, HOST + "web/shop.html");
        assertEquals("javascript:(function(){SKWebViewJSInstance.nativeAction(Native.isHomePage);})()", webView(shop).getLastLoadedUrl());
        // Back history must exist before the page reports a non-home page, so the back button is
        // the one shown in place of the menu icon.
        webView(shop).setCanGoBack(true);
        bridge(shop, "SKWebViewJSInstance", "nativeAction", "false");
        assertEquals(View.VISIBLE, shown(shop, R.id.btn_back));
        assertEquals(View.GONE, shown(shop, R.id.icn_menu));
        bridge(shop, "SKWebViewJSInstance", "nativeAction", "true");
        assertEquals(View.GONE, shown(shop, R.id.btn_back));
        assertEquals(View.VISIBLE, shown(shop, R.id.icn_menu));

        // This puts the header back into non-home mode so the back button can be clicked.
        bridge(shop, "SKWebViewJSInstance", "nativeAction", "false");
        shop.findViewById(R.id.btn_back).performClick();
        assertEquals(1, webView(shop).getGoBackInvocations());
        // With no history left, a back click restores the home header: menu shown, back hidden.
        webView(shop).setCanGoBack(false);
        shop.findViewById(R.id.btn_back).performClick();
        assertEquals(View.VISIBLE, shown(shop, R.id.icn_menu));
        assertEquals(View.GONE, shown(shop, R.id.btn_back));

        TCPAppTabController tabs = (TCPAppTabController) app().getTabControllerActivity();
        // Tab 1's header title comes from the config, here "Stores".
        tabs.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        TextView storeTitle = currentWebTab(tabs).findViewById(R.id.titletext);
        assertEquals("Stores", storeTitle.getText().toString());
    }

    /**
     * Collects the value of every adapter row in order, section headings included. It throws
     * ClassCastException if a row is not a SuggestionValue.
     */
    private static List<String> dropdown(SKAutoCompleteTextView box) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = box.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((SuggestionValue) adapter.getItem(i)).getValue());
        }
        return rows;
    }

    @Test
    public void typingFetchesSuggestionsAndPickingOneSearchesThePage() throws Exception {
        TCPWebViewActivity shop = shopTab();
        // Opening search shows row two and asks the page for its suggestion URL template, which
        // the bridge call then supplies.
        shop.findViewById(R.id.btn_search).performClick();
        assertEquals(View.VISIBLE, shown(shop, R.id.rowtwo));
        assertEquals("javascript:getSearchSuggestionAPI()", webView(shop).getLastLoadedUrl());
        // <searchterm> in the template marks where the typed text goes.
        bridge(shop, "SKWebViewJSInstance", "setSearchSuggestionAPI", HOST + "suggest?term=<searchterm>");

        SKAutoCompleteTextView box = shop.findViewById(R.id.searchbox);
        // the typed text goes into the request whole: "shoe#l" suggests nothing
        box.setText("shoe#l");
        Host.runUntil(() -> StoreServer.requests().contains("GET /suggest"), 5000);
        // The extra run lets the answer reach the adapter before the rows are read.
        Host.run(300);
        assertFalse(dropdown(box).contains("shoe laces|||3"));
        // This counts the requests so far, so the next wait matches only a new GET /suggest; the
        // earlier one would satisfy it at once.
        int asked = StoreServer.requests().size();
        box.setText("sho");
        Host.runUntil(() -> requestsSince(asked).contains("GET /suggest"), 5000);
        Host.run(300);
        // Headings ("did you mean", "keywords", "popular", "categories") sit between their
        // entries. Values keep their markup and "|||count" suffix, so "<b>shoe</b>s|||12" is one
        // row.
        assertEquals(Arrays.asList("did you mean", "shoes", "keywords", "<b>shoe</b>s|||12", "shoe laces|||3",
                "popular", "running shoes", "categories", "Shoes"), dropdown(box));
        assertTrue(box.isPopupShowing());
        assertEquals(View.VISIBLE, shown(shop, R.id.clearSearchBox));

        box.performCompletion();
        // Position 1 is "shoes" in the list above. Picking it runs the page's search with that
        // text and hides row two.
        box.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("javascript:onSearchButtonClicked(\"shoes\")", webView(shop).getLastLoadedUrl());
        assertEquals(View.GONE, shown(shop, R.id.rowtwo));

        shop.findViewById(R.id.btn_search).performClick();
        box.setText("socks");
        // The keyboard's search action searches with the box's text, like picking a row.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("javascript:onSearchButtonClicked(\"socks\")", webView(shop).getLastLoadedUrl());

        shop.findViewById(R.id.btn_search).performClick();
        box.setText("x");
        shop.findViewById(R.id.clearSearchBox).performClick();
        assertEquals("", box.getText().toString());
        // Closing the search row brings back the search button.
        shop.findViewById(R.id.btn_search_close).performClick();
        assertEquals(View.GONE, shown(shop, R.id.rowtwo));
        assertEquals(View.VISIBLE, shown(shop, R.id.btn_search));
    }

    @Test
    public void withNoNetworkNoSuggestionIsAskedFor() throws Exception {
        TCPWebViewActivity shop = shopTab();
        shop.findViewById(R.id.btn_search).performClick();
        bridge(shop, "SKWebViewJSInstance", "setSearchSuggestionAPI", HOST + "suggest?term=<searchterm>");
        goOffline();
        // Request counts are longs from Stream.count, so both sides of the later assertEquals use
        // the long overload.
        long asked = StoreServer.requests().stream().filter(r -> r.startsWith("GET /suggest")).count();
        ((SKAutoCompleteTextView) shop.findViewById(R.id.searchbox)).setText("sho");
        // 800 ms is long enough for an online request to have gone out. Offline, the count stays
        // the same and no popup opens.
        Host.run(800);
        assertEquals(asked, StoreServer.requests().stream().filter(r -> r.startsWith("GET /suggest")).count());
        assertFalse(((SKAutoCompleteTextView) shop.findViewById(R.id.searchbox)).isPopupShowing());
    }

    @Test
    public void theBarcodeButtonStartsTheScannerWithTheScanTab() throws Exception {
        TCPWebViewActivity shop = shopTab();
        shop.findViewById(R.id.btn_search).performClick();
        shop.findViewById(R.id.barcodebutton).performClick();
        // getLoadedUrls is searched rather than the last URL, as the tab may load other URLs after
        // the page callback.
        assertTrue(webView(shop).getLoadedUrls().contains("javascript:callBackFromNativeForScanButtonClick()"));
        assertEquals(View.GONE, shown(shop, R.id.rowtwo));
        // getNextStartedActivity removes the intent it returns from the started-activity queue.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner gets its tab description as JSON in the "viewDetails" bundle, and its id is
        // "scan".
        assertEquals("scan", new JSONObject(scan.getBundleExtra("viewDetails").getString("tabJson")).getString("id"));
    }

    /** A JavaScript dialog's result, as the page would wait on it. */
    private static class PageResult implements JsResult.ResultReceiver {
        /**
         * Stays null until the dialog is confirmed or cancelled, so a test reads it only after the
         * dialog's button is clicked and the host has run.
         */
        JsResult result;

        public void onJsResultComplete(JsResult result) {
            this.result = result;
        }
    }

    @Test
    public void thePagesDialogsAreNativeAndAnswerThePage() {
        TCPWebViewActivity shop = shopTab();
        WebView view = shop.findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();

        PageResult alerted = new PageResult();
        chrome.onJsAlert(view, HOST + "web/shop.html", "Added to bag", new JsResult(alerted));
        AlertDialog alert = alert();
        // The alert's title is the host part of the page's URL, not the message.
        assertEquals("127.0.0.1", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The short run lets queued work finish before the result is read.
        Host.run(50);
        assertTrue(alerted.result.getResult());

        JsResult confirmed = new JsResult(new PageResult());
        chrome.onJsConfirm(view, HOST + "web/shop.html", "Empty the bag?", confirmed);
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(50);
        // Negative on a confirm cancels the JsResult rather than confirming it with false.
        assertTrue(shadowOf(confirmed).wasCancelled());

        PageResult prompted = new PageResult();
        chrome.onJsPrompt(view, HOST + "web/shop.html", "Your zipcode?", "", new JsPromptResult(prompted));
        ((EditText) shadowOf(alert()).getView().findViewById(R.id.js_prompt_input_field)).setText("10001");
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(50);
        // The prompt's typed text reaches the page as the string result.
        assertEquals("10001", ((JsPromptResult) prompted.result).getStringResult());
    }

    @Test
    public void theMiniBrowserBrowsesAndHandsMailSmsAndCallsToTheirApps() {
        TCPWebViewActivity shop = shopTab();
        // Uri.encode escapes ':' and '/', so the whole page URL travels as a single url value.
        pageCalls(shop, "renvazo://openInMiniWebview?url=" + android.net.Uri.encode(HOST + "web/index.html"));
        MiniWebViewActivity mini = (MiniWebViewActivity) Host.runUntilStarted(5000);
        WebView view = mini.findViewById(R.id.webview_mini);
        // The view's shadow, as a HostWebView, records loads, history and back, forward and reload
        // calls.
        HostWebView page = (HostWebView) org.robolectric.shadow.api.Shadow.extract(view);
        assertEquals(HOST + "web/index.html", page.getLastLoadedPage());
        // The progress bar shows while loading and is hidden by onPageFinished.
        assertEquals(View.VISIBLE, mini.findViewById(R.id.progressBar_mini).getVisibility());
        shadowOf(view).getWebViewClient().onPageFinished(view, HOST + "web/index.html");
        assertEquals(View.GONE, mini.findViewById(R.id.progressBar_mini).getVisibility());

        // Two history entries give both back and forward something to move to.
        page.pushEntryToHistory(HOST + "web/index.html");
        page.pushEntryToHistory(HOST + "web/men.html");
        mini.findViewById(R.id.backbtnid_mini).performClick();
        assertEquals(1, page.getGoBackInvocations());
        mini.findViewById(R.id.forwardbtnid_mini).performClick();
        assertEquals(1, page.getGoForwardInvocations());
        mini.findViewById(R.id.reloadbtnid_mini).performClick();
        assertEquals(1, page.getReloadInvocations());

        // Each link is claimed by the client (true) and handed to another activity with the same
        // data URI. One started intent is taken from the queue per link, in order.
        for (String link : new String[] {"mailto:shop@example.com", "sms:5551234", "tel:5551234"}) {
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
            assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
        // a page's confirm dismissed with back answers the page; a location request waits for the user
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        JsResult confirmed = new JsResult(new PageResult());
        chrome.onJsConfirm(view, HOST + "web/index.html", "Leave?", confirmed);
        alert().cancel();
        Host.run(50);
        assertTrue(shadowOf(confirmed).wasCancelled());
        List<Boolean> allowed = new ArrayList<>();
        // The callback records each answer, so an empty list proves no answer is given before the
        // user picks one.
        chrome.onGeolocationPermissionsShowPrompt(HOST, (origin, allow, retain) -> allowed.add(allow));
        assertTrue(allowed.isEmpty());
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(50);
        assertEquals(Arrays.asList(false), allowed);

        // Cancel finishes the mini browser activity.
        mini.findViewById(R.id.cancelbtnid_mini).performClick();
        assertTrue(mini.isFinishing());
    }
}
