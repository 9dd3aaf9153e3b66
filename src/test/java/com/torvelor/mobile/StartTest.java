/*
 * Launches the app against the default served config and checks that it reaches the tab screen:
 * four titled tabs, with the current tab a web tab showing the served shop page.
 */
package com.torvelor.mobile;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppRun {

    /** Launcher → splash → config download → tips → tab screen with the served tabs. */
    @Test
    public void launchReachesTheTabScreenOfTheServedConfig() {
        TCPAppTabController tabs = launchToTabs();
        assertEquals(Arrays.asList("Shop", "Scan", "Deals", "Site"), tabTitles(tabs));
        assertEquals(TCPWebViewActivity.class, currentWebTab(tabs).getClass());
        assertEquals("http://127.0.0.1:8765/web/shop.html", webView(currentWebTab(tabs)).getLastLoadedPage());
    }
}
