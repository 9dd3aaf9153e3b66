package com.torvelor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.renvazo.catalog.R;
import com.renvazo.catalog.WebViewActivity;
import com.torvelor.host.Host;
import com.torvelor.store.StoreServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import renvazo.com.apimanager.SKURLResponse;
import renvazo.com.apimanager.SKZipDownloader;

/** Catalogs a page asks for, the offline app's client content, the bundled zip, the zip downloader. */
public class CatalogJobsTest extends AppRun {

    private static final String HOST = "http://127.0.0.1:8765/";
    private static final String BEFORE = "New catalogs are available. Do you want to download them now?";
    /**
     * Alert shown once the download finishes; answering it positively installs the catalogs and
     * restarts the tab screen.
     */
    private static final String AFTER = "The catalogs have been downloaded. Do you want to install them now?";

    @After
    public void serveTheUsualClientVersion() {
        // Tests that swap clientversion.json would otherwise leave their file served to the next
        // test.
        StoreServer.setFile("/cat/clientversion.json", null);
    }

    /** Runs the main thread until an alert with this message shows, and returns it. */
    private static AlertDialog awaitAlert(String message) {
        // Waits for this exact message, since an earlier alert may still be the latest one. On a
        // timeout the assert reports the message actually shown.
        Host.runUntil(() -> alert() != null && alert().isShowing() && message.equals(message(alert())), 15000);
        assertEquals(message, message(alert()));
        return alert();
    }


    /** The catalog versions an earlier download left in the stored catalog state. */
    private static void earlierDownloadLeft(String versions) throws Exception {
        // Replaces the whole stored catalog state with one holding only the given server versions.
        app().getAppDataStore().put("catalogUpdateJson", new JSONObject().put("currentServerVersionConfig", new JSONObject(versions)));
    }

    private static File files(String path) {
        return new File(app().getFilesDir(), path);
    }

    @Test
    public void aPageDownloadsCatalogsIntoHtdocs() throws Exception {
        TCPAppTabController tabs = launchToTabs();
        WebViewActivity shop = currentWebTab(tabs);
        pageCalls(shop, "renvazo://getcatalog?catalogid=shoes,hats&partner=p1&jscallback=catalogs");
        AlertDialog before = awaitAlert(BEFORE);
        pageCalls(shop, "renvazo://getcatalog?catalogid=shoes&partner=p1&jscallback=again");
        // While the first request waits on its alert, a second request is refused at once with
        // responseCode 1 through its own callback.
        assertEquals("javascript:again({\"responseCode\":1,\"responseMessage\":\"Another catalog is being downloaded. Please try after some time.\"})", answer(shop));

        before.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(50);
        // Checked 50 ms after the positive answer, while the download is still in progress.
        assertEquals("The catalog is being downloaded. Please Wait ...", ((TextView) tabs.findViewById(R.id.mu_updatemessage)).getText().toString());
        awaitAlert(AFTER).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity restarted = Host.runUntilStarted(10000);
        assertTrue(restarted instanceof TCPAppTabController);

        assertEquals("<html><body>Shoes catalog</body></html>\n", FileUtils.readFileToString(files("skhtdocs/catalog/shoes/index.html"), "UTF-8"));
        assertTrue(files("skhtdocs/catalog/hats/index.html").isFile());
        // Unpacked files are moved into skhtdocs, so the unzipped folder is gone or empty and the
        // downloaded zip is deleted.
        assertFalse(files("unzipped").exists() && files("unzipped").list().length > 0);
        assertFalse(files("shoes_100.zip").exists());
        JSONObject catalogs = app().getAppDataStore().getJSONObject("catalogUpdateJson");
        assertEquals("100", catalogs.getJSONObject("currentServerVersionConfig").getJSONObject("shoes").getJSONObject("base").getString("name"));
        assertEquals(new JSONArray("[\"shoes\",\"hats\"]").toString(), catalogs.getJSONArray("catalogIdsList").toString());
        // The stored URL template keeps CATALOGID and SINCE for later checks. Shoes at 100 becomes
        // cat/p1/shoes/100.json, as a later test shows.
        assertEquals(HOST + "cat/p1/CATALOGID/SINCE.json", catalogs.getString("catalogUpdateUrl"));
    }

    @Test
    public void aPageLearnsOfUpdatesNoUpdatesAndItsOwnCancel() throws Exception {
        TCPAppTabController tabs = launchToTabs();
        WebViewActivity shop = currentWebTab(tabs);
        // Only requests made after this count are examined.
        int served = StoreServer.requests().size();
        pageCalls(shop, "renvazo://hascatalogupdates?catalogid=shoes&partner=p1&jscallback=has");
        Host.runUntil(() -> answer(shop).startsWith("javascript:has("), 5000);
        // substring(15, length - 1) strips the 15 characters of "javascript:has(" and the closing
        // parenthesis, leaving the JSON answer. Its responseCode is read as a boolean.
        assertTrue(new JSONObject(answer(shop).substring(15, answer(shop).length() - 1)).getBoolean("responseCode"));
        // Checking for updates fetches version data only, not the catalog zip.
        assertFalse(requestsSince(served).contains("GET /cat/z/shoes_100.zip"));

        pageCalls(shop, "renvazo://getcatalog?catalogid=shoes&partner=p1&jscallback=cat");
        awaitAlert(BEFORE).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(50);
        assertTrue(answer(shop).contains("\"responseMessage\":\"User Cancelled download\""));

        // an earlier download left the shoes catalog at 100
        app().getAppDataStore().getJSONObject("catalogUpdateJson").put("currentServerVersionConfig",
                new JSONObject("{\"shoes\":{\"base\":{\"name\":\"100\",\"files\":[]}}}"));
        // With shoes stored at 100, the app asks for shoes/100.json and answers "No updates to
        // download" without showing an alert.
        pageCalls(shop, "renvazo://getcatalog?catalogid=shoes&partner=p1&jscallback=cat");
        Host.runUntil(() -> answer(shop).contains("No updates"), 5000);
        assertTrue(answer(shop).contains("\"responseMessage\":\"No updates to download\""));
        assertTrue(StoreServer.requests().contains("GET /cat/p1/shoes/100.json"));
    }

    @Test
    public void aNewDefaultCatalogBaseAsksForTheOthersFromTheStart() throws Exception {
        TCPAppTabController tabs = launchToTabs();
        WebViewActivity shop = currentWebTab(tabs);
        // an earlier download left the default catalog at 50 and shoes at 100
        earlierDownloadLeft("{\"default\":{\"base\":{\"name\":\"50\"}},\"shoes\":{\"base\":{\"name\":\"100\"}}}");
        int served = StoreServer.requests().size();
        pageCalls(shop, "renvazo://getcatalog?catalogid=default,shoes&partner=p1&jscallback=cat");
        awaitAlert(BEFORE);
        List<String> asked = requestsSince(served);
        assertTrue(asked.contains("GET /cat/p1/default/50.json"));
        // The default catalog is asked from its stored 50. Shoes is asked from 0 although 100 is
        // stored, because the default catalog's base is new.
        assertTrue(asked.contains("GET /cat/p1/shoes/0.json"));
    }

    @Test
    public void anOfflineAppLoadsItsClientContentAndChecksItsCatalogsOnResume() throws Exception {
        // The server offers client version 2 while the offline config is served.
        StoreServer.setFile("/cat/clientversion.json", "cat/clientversion_2.json");
        StoreServer.setConfig("config_offline.json");
        Host.launch(TCPActivity.class);
        TCPAppTabController first = throughTips(Host.runUntilStarted(30000));
        // The tab screen shows this message while the client content is being extracted.
        assertEquals("The application content is being extracted. Please Wait ...", ((TextView) first.findViewById(R.id.mu_updatemessage)).getText().toString());
        awaitAlert(BEFORE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitAlert(AFTER).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TCPAppTabController tabs = (TCPAppTabController) Host.runUntilStarted(10000);
        Host.run(300);
        assertTrue(files("skhtdocs/js/app.js").isFile());
        assertEquals("file:///" + app().getFilesDir() + "/skhtdocs/index.html", webView(currentWebTab(tabs)).getLastLoadedPage());
        // The accepted client version is kept in the stored catalog state.
        assertEquals("2", app().getAppDataStore().getJSONObject("catalogUpdateJson").getJSONObject("currentClientVersionConfig").getString("version"));

        // catalogs stored by an earlier download are checked when the tab screen comes back
        app().getAppDataStore().getJSONObject("catalogUpdateJson").put("catalogUpdateUrl", HOST + "cat/p1/CATALOGID/SINCE.json")
                .put("catalogIdsList", new JSONArray("[\"shoes\"]"))
                .put("currentServerVersionConfig", new JSONObject("{\"shoes\":{\"base\":{\"name\":\"100\",\"files\":[]}}}"));
        int served = StoreServer.requests().size();
        // Resuming the tab screen checks the stored catalogs from their stored versions, so shoes
        // is asked as 100.json.
        Host.controller(tabs).pause().resume();
        Host.runUntil(() -> requestsSince(served).contains("GET /cat/p1/shoes/100.json"), 5000);
        assertTrue(requestsSince(served).contains("GET /cat/p1/shoes/100.json"));
    }

    @Test
    public void anOfflineAppsFirstLaunchDeploysItsBundledZipWhenNoNewerClientIsTaken() throws Exception {
        StoreServer.setConfig("config_offline.json");
        // the user cancels the newer client the server offers
        StoreServer.setFile("/cat/clientversion.json", "cat/clientversion_2.json");
        Host.launch(TCPActivity.class);
        throughTips(Host.runUntilStarted(30000));
        // Declining the newer client makes the app deploy the bundled zip instead.
        awaitAlert(BEFORE).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTheTabsLoadTheBundledZip();

        // a first launch again, and the server offers no newer client
        StoreServer.setFile("/cat/clientversion.json", null);
        // Clearing the deployed flag and the htdocs folder makes the next launch act as a first
        // launch.
        app().putIsHtdocsDeployed(false);
        FileUtils.deleteDirectory(files("skhtdocs"));
        launchToTabs();
        assertTheTabsLoadTheBundledZip();
    }

    private static void assertTheTabsLoadTheBundledZip() {
        TCPAppTabController tabs = (TCPAppTabController) Host.runUntilStarted(10000);
        Host.run(300);
        assertTrue(files("skhtdocs/css/shop.css").isFile());
        // The bundled zip is removed once it has been unpacked into skhtdocs.
        assertFalse(files("htdocs.zip").exists());
        assertEquals("file:///" + app().getFilesDir() + "/skhtdocs/index.html", webView(currentWebTab(tabs)).getLastLoadedPage());
    }

    @Test
    public void theDefaultCatalogIsJudgedByItsOwnAnswerWhereverItIsListed() throws Exception {
        TCPAppTabController tabs = launchToTabs();
        WebViewActivity shop = currentWebTab(tabs);
        // an earlier download left the default catalog at 60 and shoes at 100
        earlierDownloadLeft("{\"default\":{\"base\":{\"name\":\"60\"}},\"shoes\":{\"base\":{\"name\":\"100\"}}}");
        FileUtils.write(files("skhtdocs/catalog/default/index.html"), "default", "UTF-8");
        FileUtils.write(files("skhtdocs/catalog/shoes/index.html"), "shoes", "UTF-8");
        // Lists hats ahead of default, with default stored at 60 and shoes at 100. The default
        // catalog is judged by its own answer wherever it is listed, and the existing folders must
        // still be there after the install.
        pageCalls(shop, "renvazo://getcatalog?catalogid=hats,default&partner=p1&jscallback=cat");
        awaitAlert(BEFORE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitAlert(AFTER).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntilStarted(10000) instanceof TCPAppTabController);
        assertTrue(files("skhtdocs/catalog/hats/index.html").isFile());
        assertTrue(files("skhtdocs/catalog/default/index.html").isFile());
        assertTrue(files("skhtdocs/catalog/shoes/index.html").isFile());
    }

    @Test
    public void noCatalogCallLeavesTheUpdaterLocked() throws Exception {
        TCPAppTabController tabs = launchToTabs();
        WebViewActivity shop = currentWebTab(tabs);
        // an earlier download left the default catalog at 50
        earlierDownloadLeft("{\"default\":{\"base\":{\"name\":\"50\"}}}");
        // This call has no partner and does not produce the alert. The next calls must still run,
        // so it must not leave the updater marked busy.
        pageCalls(shop, "renvazo://getcatalog?catalogid=shoes&jscallback=noPartner");
        pageCalls(shop, "renvazo://hascatalogupdates?catalogid=default,shoes&partner=p1&jscallback=has");
        Host.runUntil(() -> answer(shop).startsWith("javascript:has("), 5000);
        // A successful update check followed by a download that reaches its alert shows that no
        // earlier call holds the lock.
        assertTrue(new JSONObject(answer(shop).substring(15, answer(shop).length() - 1)).getBoolean("responseCode"));
        pageCalls(shop, "renvazo://getcatalog?catalogid=shoes&partner=p1&jscallback=cat");
        awaitAlert(BEFORE);
    }

    @Test
    public void theZipDownloaderReportsProgressAndReplacesAnEarlierDownload() throws Exception {
        Activity screen = Host.launch(TCPActivity.class);
        File target = files("catalog.zip");
        for (String zip : new String[] {"shoes_100", "hats_200"}) {
            List<Integer> progress = new ArrayList<>();
            // One-element arrays let the anonymous downloader record its result for the waiting
            // test.
            SKURLResponse[] done = {null};
            // Nothing is called on the downloader after it is built. The test waits up to 5000 ms
            // for onDownloadTaskComplete to fill done[0].
            new SKZipDownloader(screen, HOST + "cat/z/" + zip + ".zip", target.getPath()) {
                public void noNetworkAvailable() {
                }

                public void onDownloadTaskStarted() {
                }

                public void onDownloadTaskProgress(int percentage) {
                    progress.add(percentage);
                }

                public void onDownloadTaskComplete(SKURLResponse urlResponse) {
                    done[0] = urlResponse;
                }
            };
            Host.runUntil(() -> done[0] != null, 5000);
            assertNull(done[0].getError());
            // The last reported progress must be 100.
            assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
            // Both downloads write the same target, so the second zip must hold its own entry. For
            // example, "hats_200".split("_")[0] gives catalog/hats/index.html.
            assertTrue(new java.util.zip.ZipFile(target).getEntry("catalog/" + zip.split("_")[0] + "/index.html") != null);
        }
    }
}
