package com.torvelor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.renvazo.catalog.WebViewActivity;
import com.renvazo.toolbar.ToolBarButtonView;
import com.torvelor.host.Host;
import com.torvelor.host.HostWebView;
import com.torvelor.store.StoreServer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The tab screen: the bar built from the config, tab clicks, badges, the web tab's toolbar. */
public class TabJobsTest extends AppRun {

    /**
     * Indexes count every tab view in the widget, including one with no title, so an index here
     * need not match a position in tabTitles.
     */
    private static View tab(TCPAppTabController tabs, int index) {
        return tabs.getTabHost().getTabWidget().getChildTabViewAt(index);
    }

    /**
     * Looks the web view up by tab id through the application rather than taking the current
     * activity, so the tab's page can be checked while another tab is showing.
     */
    private static HostWebView webViewOfTab(TCPAppTabController tabs, String tabId) {
        return webView(app().getWebviewObjectFromTabId(tabId));
    }

    @Test
    public void theCustomBarShowsTheConfigsTabsWithTheDefaultTabSelected() {
        StoreServer.setConfig("config_tabs.json");
        TCPAppTabController tabs = launchToTabs();
        // the site tab has an icon and no title
        assertEquals(Arrays.asList("Home", "Scan", "Shop", "Deals", "Looks", "Back"), tabTitles(tabs));
        assertEquals(7, tabs.getTabHost().getTabWidget().getTabCount());
        // The default tab is index 2, not the first one, so this shows the bar starts on the
        // config's default tab rather than on index 0.
        assertEquals(2, tabs.getTabHost().getCurrentTab());
        ImageView shopIcon = tab(tabs, 2).findViewById(R.id.icon);
        assertTrue(tab(tabs, 2).isSelected());
        // Compares against the drawable the state list is actually drawing, so the check fails if
        // the icon is still showing the drawable at state index 1.
        assertTrue(shopIcon.getDrawable().getCurrent() != ((android.graphics.drawable.StateListDrawable) shopIcon.getDrawable()).getStateDrawable(1));
        assertEquals(View.VISIBLE, tabs.findViewById(android.R.id.tabs).getVisibility());
    }

    @Test
    public void theBaseBarSelectsTheDefaultTabToo() {
        StoreServer.setConfig("config_tabs_base.json");
        TCPAppTabController tabs = launchToTabs();
        assertEquals(2, tabs.getTabHost().getCurrentTab());
        // The base bar (a config without customTab) also opens on index 2, and the activity there
        // is the one built from the tab JSON whose id is shop.
        assertEquals("shop", ((WebViewActivity) tabs.getLocalActivityManager().getCurrentActivity()).tabJson.optString("id"));
    }

    @Test
    public void withoutAShopTabTheSelectedTabStaysOnResume() {
        StoreServer.setConfig("config_no_shop.json");
        TCPAppTabController tabs = launchToTabs();
        tab(tabs, 2).performClick();
        // A pause and resume of the tab controller must leave the clicked tab selected; with no
        // shop tab nothing else should be reselected.
        Host.controller(tabs).pause().resume();
        assertEquals(2, tabs.getTabHost().getCurrentTab());
    }

    @Test
    public void theBarHidesWithASingleTab() {
        StoreServer.setConfig("config_single_tab.json");
        TCPAppTabController tabs = launchToTabs();
        // With only one tab the whole bar is GONE, not just empty.
        assertEquals(View.GONE, tabs.findViewById(android.R.id.tabs).getVisibility());
    }

    @Test
    public void tabClicksSwitchAndDoTheirTabsAction() {
        StoreServer.setConfig("config_tabs.json");
        TCPAppTabController tabs = launchToTabs();
        tab(tabs, 0).performClick();
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        HostWebView home = webViewOfTab(tabs, "home");
        // loaded when the tab opened, and again by doActionOnSingleClick 2
        assertEquals(2, home.getLoadedUrls().stream().filter(u -> u.startsWith("http://127.0.0.1:8765/web/index.html")).count());
        tab(tabs, 0).performClick();
        // A second click on the tab that is already showing clears the web view's history.
        assertTrue(home.wasClearHistoryCalled());

        tab(tabs, 2).performClick();
        // Clicking the shop tab reloads its page exactly once.
        assertEquals(1, webViewOfTab(tabs, "shop").getReloadInvocations());

        tab(tabs, 6).performClick();
        // The site tab starts an outside activity, taken from the application's queue of started
        // intents.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8765/web/index.html", browser.getDataString());
        // the link, toggle and back tabs show a toolbar whose image takes clicks
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ToolBarImage).hasOnClickListeners());

        ImageView looks = tab(tabs, 4).findViewById(R.id.icon);
        android.graphics.drawable.Drawable menIcon = looks.getDrawable();
        tab(tabs, 4).performClick();
        // The toggle tab swaps its own title and icon on click.
        assertEquals("Women", ((TextView) tab(tabs, 4).findViewById(R.id.title)).getText().toString());
        // only the new icon shows: nothing is drawn under it
        assertTrue(looks.getDrawable() != menIcon);
        assertNull(looks.getBackground());
        // The toggle does not select its own tab: the bar stays on the shop tab at index 2, and
        // the shop page loads women.html instead.
        assertEquals(2, tabs.getTabHost().getCurrentTab());
        assertEquals("http://127.0.0.1:8765/web/women.html", webViewOfTab(tabs, "shop").getLastLoadedPage());
        // The toggle tab's activity is kept in the application's toggle JSON under its tab id, and
        // it too gets a clickable toolbar image.
        assertTrue(((android.app.Activity) app().getToggleTabJSON().opt("looks")).findViewById(R.id.ToolBarImage).hasOnClickListeners());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBackTabGoesBackInTheTabBeforeItAndIsDimmedWhenItCannot() {
        StoreServer.setConfig("config_tabs.json");
        TCPAppTabController tabs = launchToTabs();
        ImageView backIcon = tab(tabs, 5).findViewById(R.id.icon);
        tab(tabs, 2).performClick();
        assertFalse(tab(tabs, 5).isEnabled());
        // The icon is drawn into a real bitmap (native graphics mode) so the dimming is measured
        // as the alpha of the centre pixel, not as a view flag.
        Bitmap drawn = Bitmap.createBitmap(backIcon.getWidth(), backIcon.getHeight(), Bitmap.Config.ARGB_8888);
        backIcon.draw(new Canvas(drawn));
        assertEquals(30, Color.alpha(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)));

        // Once the shop page can go back, a click on the shop tab makes the back tab enabled
        // again.
        webViewOfTab(tabs, "shop").setCanGoBack(true);
        tab(tabs, 2).performClick();
        assertTrue(tab(tabs, 5).isEnabled());
        tab(tabs, 5).performClick();
        // The back tab calls goBack on the shop web view once and leaves the shop tab selected.
        assertEquals(1, webViewOfTab(tabs, "shop").getGoBackInvocations());
        assertEquals(2, tabs.getTabHost().getCurrentTab());
    }

    @Test
    public void aPageSetsTheCustomBarsBadgeOnItsTabWithoutACamera() {
        // The camera feature has to be switched off before the launch, because the tab list is
        // built when the config is applied.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        StoreServer.setConfig("config_tabs.json");
        TCPAppTabController tabs = launchToTabs();
        // with no camera the scan tab is left out, and the shop tab is second
        assertEquals("Shop", tabTitles(tabs).get(1));
        WebViewActivity shop = currentWebTab(tabs);
        pageCalls(shop, "renvazo://updateBadge?tabId=shop&value=3&jscallback=badgeDone");
        // The badge is looked up by view id 1 inside the tab view, the index of the shop tab now
        // that scan is left out.
        TextView badge = tab(tabs, 1).findViewById(1);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The page's callback named in jscallback is answered with a success status once the badge
        // is set.
        assertEquals("javascript:badgeDone({\"status\":\"success\"})", webView(shop).getLastLoadedUrl());
        pageCalls(shop, "renvazo://updateBadge?tabId=shop&value=0");
        // A value of 0 hides the same badge view rather than showing "0".
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aPageSetsTheBaseBarsBadge() {
        // a config that does not say customTab, with an icon-only scan tab
        StoreServer.setConfig("config_tabs_base.json");
        TCPAppTabController tabs = launchToTabs();
        pageCalls(currentWebTab(tabs), "renvazo://updateBadge?tabId=deals&value=7");
        // The base bar puts a BadgeView somewhere inside the tab view, so it is found by searching
        // the tree.
        BadgeView badge = findBadge(tab(tabs, 3));
        assertEquals("7", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    /**
     * Depth-first search for the first BadgeView under a view, the view itself included; returns
     * null when there is none.
     */
    private static BadgeView findBadge(View view) {
        if (view instanceof BadgeView) {
            return (BadgeView) view;
        }
        // For a view that is not a ViewGroup the loop runs zero times and the search falls through
        // to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BadgeView badge = findBadge(((ViewGroup) view).getChildAt(i));
            if (badge != null) {
                return badge;
            }
        }
        return null;
    }

    @Test
    public void theToolbarButtonsActOnTheWebTab() {
        StoreServer.setConfig("config_tabs.json");
        TCPAppTabController tabs = launchToTabs();
        WebViewActivity shop = currentWebTab(tabs);
        HostWebView shopView = webView(shop);
        // back-or-reload reloads the page when it cannot go back, goes back when it can
        shop.findViewById(3).performClick();
        // Without back history this button reloads the page, so the reload count goes to 1.
        assertEquals(1, shopView.getReloadInvocations());
        shopView.setCanGoBack(true);
        shop.findViewById(3).performClick();
        assertEquals(1, shopView.getGoBackInvocations());
        // View 4 loads the shop page again; startsWith lets a query string follow the URL.
        shop.findViewById(4).performClick();
        assertTrue(shopView.getLastLoadedPage().startsWith("http://127.0.0.1:8765/web/shop.html"));

        tab(tabs, 0).performClick();
        WebViewActivity home = currentWebTab(tabs);
        // The bag count set by the home page shows as text on toolbar button 5 of that same tab.
        pageCalls(home, "renvazo://updatebag?count=4");
        ToolBarButtonView cart = home.findViewById(5);
        assertEquals("4", cart.getText().toString());
        // white over the orange bag icon
        assertEquals(Color.WHITE, cart.getCurrentTextColor());
        cart.performClick();
        // Clicking the cart button loads bag.html in the home tab's web view.
        assertEquals("http://127.0.0.1:8765/web/bag.html", webView(home).getLastLoadedPage());
        webView(home).setCanGoBack(true);
        // View 1 on the home tab's toolbar goes back once the page can go back.
        home.findViewById(1).performClick();
        assertEquals(1, webView(home).getGoBackInvocations());
    }

    @Test
    public void thePageHidesAndShowsTheBar() {
        StoreServer.setConfig("config_tabs.json");
        TCPAppTabController tabs = launchToTabs();
        TabWidget bar = tabs.findViewById(android.R.id.tabs);
        pageCalls(currentWebTab(tabs), "renvazo://hideTabbar?hide=1");
        // hide=1 hides the bar and hide=0 shows it again.
        assertEquals(View.GONE, bar.getVisibility());
        pageCalls(currentWebTab(tabs), "renvazo://hideTabbar?hide=0");
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void withAModalViewTheBarWaitsForTheStartUpPage() {
        StoreServer.setConfig("config_modal.json");
        TCPAppTabController tabs = launchToTabs();
        TabWidget bar = tabs.findViewById(android.R.id.tabs);
        // With a modal view in the config the bar is hidden right after launch and stays so until
        // the modal page is dismissed.
        assertEquals(View.GONE, bar.getVisibility());
        pageCalls(currentWebTab(tabs), "renvazo://showModalView?url=%2Fscan-help.html");
        // The modal is its own activity, so the test waits up to 5000 for it to start before
        // reading its web view.
        WebViewActivity modal = (WebViewActivity) Host.runUntilStarted(5000);
        // The modal URL /scan-help.html, sent encoded as %2Fscan-help.html, is loaded from the
        // app's assets, not from the server.
        assertEquals("file:///android_asset/scan-help.html", webView(modal).getLastLoadedPage());
        pageCalls(modal, "renvazo://dismiss");
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Dismissing shows the bar again and finishes the modal activity.
        assertTrue(modal.isFinishing());
    }
}
