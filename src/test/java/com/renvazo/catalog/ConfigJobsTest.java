/*
 * Launches the app through the splash against StoreServer and picks the config the server hands
 * out with StoreServer.setConfig. Each test then checks the alerts, the stored app data and the
 * tab titles that result. Every test starts from config.json, set by AppRun before each test. Tab
 * title "Shop" marks config.json and "Store" marks the newer configs.
 */
package com.renvazo.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.torvelor.host.Host;
import com.torvelor.mobile.AppRun;
import com.torvelor.mobile.TCPActivity;
import com.torvelor.mobile.TCPAppTabController;
import com.torvelor.store.StoreServer;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

/** The splash and the config updater: which config the tab screen is built from. */
public class ConfigJobsTest extends AppRun {

    /**
     * The retry form of the failure message, shown when no config is stored. With a stored config
     * the same text ends in "continue?" instead.
     */
    private static final String UPDATE_FAILED = "The application failed to update. This could be because you are currently offline. Do you want to retry?";

    @Test
    public void aNewConfigIsStoredWithTheIconsForTheDensity() throws Exception {
        TCPAppTabController tabs = launchToTabs();
        JSONObject store = app().getAppDataStore();
        assertEquals("1", store.getJSONObject("appConfig").getString("version"));
        // The image map may be stored either as an object or as a string, so it is turned into
        // text and parsed again. Only the mdpi icon is mapped and saved, because the test device's
        // density is mdpi.
        JSONObject imageMapper = new JSONObject(store.get("imageMapper").toString());
        assertEquals("shop_mdpi.png", imageMapper.getString("http://127.0.0.1:8765/img/shop_mdpi.png"));
        assertFalse(imageMapper.has("http://127.0.0.1:8765/img/shop_hdpi.png"));
        assertTrue(new File(app().getFilesDir(), "shop_mdpi.png").isFile());
        assertTrue(store.getLong("LastUpateDate") > 0);
        assertTrue(new File(app().getFilesDir(), "appdatastore.json").isFile());
        ImageView icon = tabs.getTabHost().getTabWidget().getChildTabViewAt(1).findViewById(com.torvelor.mobile.R.id.icon);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void aStoredConfigIsReusedWithinTheUpdateIntervalWithoutAsking() {
        launchToTabs();
        // Counts the config requests so far. A second launch inside the update interval must not
        // ask again, so config_v2 stays unseen and the first tab is still "Shop".
        long asked = configRequests();
        StoreServer.setConfig("config_v2.json");
        TCPAppTabController tabs = launchToTabs();
        assertEquals(asked, configRequests());
        assertEquals("Shop", tabTitles(tabs).get(0));
    }

    @Test
    public void withNoConfigAtAllTheFailureAlertRetries() {
        StoreServer.setConfig(null);
        Host.launch(TCPActivity.class);
        AlertDialog alert = awaitAlert();
        assertEquals(UPDATE_FAILED, message(alert));
        StoreServer.setConfig("config.json");
        // Counted after the good config is restored, so a rise proves that the retry button sent a
        // new request.
        long asked = configRequests();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Shop", tabTitles(throughTips(Host.runUntilStarted(30000))).get(0));
        assertTrue(configRequests() > asked);
    }

    @Test
    public void withAStoredConfigTheFailureAlertGoesOnWithIt() {
        launchToTabs();
        // Resets the last check time so this launch checks again even though a config is stored.
        app().putLastCheckTimeStamp(0, true);
        StoreServer.setConfig(null);
        Host.launch(TCPActivity.class);
        AlertDialog alert = awaitAlert();
        assertEquals("The application failed to update. This could be because you are currently offline. Do you want to continue?", message(alert));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Shop", tabTitles(throughTips(Host.runUntilStarted(10000))).get(0));
    }

    @Test
    public void aBrokenConfigStopsAtTheFailureAlertWithNothingStored() {
        // one whose asset icons are missing, one with no tabs, one whose second tab has no type
        for (String broken : new String[] {"config_asset_missing.json", "config_no_tabs.json", "config_no_type.json"}) {
            StoreServer.setConfig(broken);
            Host.launch(TCPActivity.class);
            AlertDialog alert = awaitAlert();
            assertEquals(UPDATE_FAILED, message(alert));
            // A null result within 2000 ms means the splash never moved on. With nothing stored,
            // the next loop pass starts from scratch.
            assertNull(Host.runUntilStarted(2000));
            assertFalse(app().getAppDataStore().has("appConfig"));
            alert.dismiss();
        }
    }

    @Test
    public void leavingDuringTheSettingsLoadLoadsThemOnReturn() throws Exception {
        // The latch blocks AsyncTask's serial executor, so the splash's settings load waits in the
        // queue while the splash is paused and stopped. Counting down before the restart lets the
        // load run, and the splash must still reach the tab screen.
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
            }
        });
        TCPActivity splash = Host.launch(TCPActivity.class);
        Host.controller(splash).pause().stop();
        busy.countDown();
        Host.controller(splash).restart().resume();
        assertNotNull(AppRun.throughTips(Host.runUntilStarted(30000)));
    }

    @Test
    public void anOptionalUpgradeCanBeDeclinedForTheNewConfig() {
        StoreServer.setConfig("config_upgrade.json");
        Host.launch(TCPActivity.class);
        AlertDialog alert = awaitAlert();
        assertEquals("New version", shadowOf(alert).getTitle().toString());
        assertEquals("Version 1.2 is out.", message(alert));
        // The negative button declines the optional upgrade and goes on with the new config, whose
        // first tab is "Store".
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("Store", tabTitles(throughTips(Host.runUntilStarted(30000))).get(0));
    }

    @Test
    public void aForcedUpgradeWithAOneLetterTitleShowsTheDefaults() {
        StoreServer.setConfig("config_upgrade_forced.json");
        Host.launch(TCPActivity.class);
        AlertDialog alert = awaitAlert();
        // Both the title and the message fall back to the default texts. A forced upgrade labels
        // its negative button "Exit".
        assertEquals("Application Upgrade", shadowOf(alert).getTitle().toString());
        assertEquals("A new version of the app is available now. Do you want to update?", message(alert));
        assertEquals("Exit", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void aChangedConfigIsAnnouncedWhenTheTabScreenResumes() throws Exception {
        TCPAppTabController tabs = launchToTabs();
        StoreServer.setConfig("config_v2.json");
        // A pause and resume of the tab screen makes it check the config. Version 2 is stored
        // before any restart, and the next launch builds its tabs from it.
        Host.controller(tabs).pause().resume();
        assertEquals("An updated version of the application is available. Press OK to exit and restart the application.", message(awaitAlert()));
        assertEquals("2", app().getConfigDetails().getString("version"));
        // the restart that OK asks for
        assertEquals("Store", tabTitles(launchToTabs()).get(0));
    }

    @Test
    public void theTipsPageAndAreShownOnlyOnce() throws Exception {
        Host.launch(TCPActivity.class);
        Activity tips = Host.runUntilStarted(30000);
        ViewPager pager = tips.findViewById(R.id.pager);
        // The tips pager has two pages, and the dot indicator follows the selected page from 0 to
        // 1.
        assertEquals(2, pager.getAdapter().getCount());
        PageIndicator dots = (PageIndicator) ((ImageView) tips.findViewById(R.id.pageindicatorview)).getDrawable();
        assertEquals(0, dots.selectedPos);
        pager.setCurrentItem(1);
        assertEquals(1, dots.selectedPos);
        tips.findViewById(R.id.closeBtn).performClick();
        assertTrue(Host.runUntilStarted(10000) instanceof TCPAppTabController);
        // Closing the tips sets this flag, so the next launch goes straight to the tab screen.
        assertTrue(app().getAppDataStore().getBoolean("chalkTalkShowned"));
        Host.launch(TCPActivity.class);
        assertTrue(Host.runUntilStarted(30000) instanceof TCPAppTabController);
    }

    @Test
    public void theLaunchSetsTheCountryCookieFromTheShippingCookie() {
        // Serves the ca image under the us path, so the launch reads the ca shipping cookie and
        // sets appca. The finally block restores the usual file, so the next launch sets appus.
        StoreServer.setFile("/cookie/us/loading.gif", "cookie/ca/loading.gif");
        try {
            Host.launch(TCPActivity.class);
            Host.runUntilStarted(30000);
            assertEquals("skTcpSiteEnv=appca", CookieManager.getInstance().getCookie(".shop.example"));
        } finally {
            StoreServer.setFile("/cookie/us/loading.gif", null);
        }
        Host.launch(TCPActivity.class);
        Host.runUntilStarted(30000);
        assertEquals("skTcpSiteEnv=appus", CookieManager.getInstance().getCookie(".shop.example"));
    }

    @Test
    public void aPageSwitchesToALocaleThatStringsAndConfigHold() throws Exception {
        TCPAppTabController tabs = launchToTabs();
        // "de" is not among the strings' languages, so no new tab screen starts within 200 ms and
        // no CurrentLocale is stored.
        pageCalls(currentWebTab(tabs), "renvazo://setlocale?locale=de");
        Host.run(100);
        assertNull(Host.runUntilStarted(200));
        assertFalse(app().getAppDataStore().has("CurrentLocale"));

        pageCalls(currentWebTab(tabs), "renvazo://setlocale?locale=fr");
        // "fr" is supported, so the app starts a new tab screen with French titles and French
        // strings.
        TCPAppTabController french = (TCPAppTabController) Host.runUntilStarted(10000);
        Host.run(300);
        assertEquals("Boutique", tabTitles(french).get(0));
        assertEquals("fr", app().getAppDataStore().getString("CurrentLocale"));
        assertEquals("Erreur", app().getLocalizer().getObjectForKey("_STR_ALERT_ERROR_ALERT_TITLE_"));
    }
}
