/*
 * Exercises the scan tab, the camera scanners, the batch scanner and the RedLaser scanner end to
 * end against the StoreServer at HOST. frame draws a real barcode into an NV21 preview buffer, and
 * showCamera opens the scanner's camera and feeds it that buffer through the shadow camera's
 * preview callback, so the app's own decoder reads it. A scan's outcome is read from the shop
 * tab's last loaded URL, from an alert, or from the scanner's result and finishing state.
 * onActivityResult is called by hand to route a finished scan back to the tab that started it.
 */
package com.torvelor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.SurfaceView;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ebay.redlasersdk.BarcodeResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.renvazo.camera.CameraManager;
import com.renvazo.catalog.BatchScannerActivity;
import com.renvazo.catalog.HybridApplication;
import com.renvazo.catalog.R;
import com.renvazo.catalog.ScanActivity;
import com.renvazo.catalog.ScanIntroActivity;
import com.renvazo.catalog.WebViewActivity;
import com.renvazo.redlaser.RLScannerActivity;
import com.torvelor.host.Host;
import com.torvelor.store.StoreServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The scan tab, the camera scanners and what their scans lead to. */
public class ScanJobsTest extends AppRun {

    private static final String HOST = "http://127.0.0.1:8765/";
    /**
     * The preview size that frame draws and that cameraOfPreviewSize sets on the camera; the two
     * must match for a frame to be read correctly.
     */
    private static final int PREVIEW_WIDTH = 320;
    private static final int PREVIEW_HEIGHT = 240;

    /** A camera preview frame (NV21) with the barcode drawn in the middle of a white picture. */
    static byte[] frame(String contents, BarcodeFormat format) throws Exception {
        // The matrix may come out wider than asked, so the offsets below use its real size. At 280
        // by 120 inside 320 by 240, left is 20 and top is 60.
        BitMatrix code = new MultiFormatWriter().encode(contents, format, 280, 120);
        // NV21 is a full-size luma plane followed by half-size chroma: 320*240 = 76800 luma bytes
        // plus 38400 chroma bytes, 115200 in all.
        byte[] nv21 = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2];
        // 128 leaves the chroma neutral. The luma plane is rewritten below, so only the chroma
        // keeps this fill.
        Arrays.fill(nv21, (byte) 128);
        int left = (PREVIEW_WIDTH - code.getWidth()) / 2;
        int top = (PREVIEW_HEIGHT - code.getHeight()) / 2;
        for (int y = 0; y < PREVIEW_HEIGHT; y++) {
            for (int x = 0; x < PREVIEW_WIDTH; x++) {
                boolean inCode = x >= left && x < left + code.getWidth() && y >= top && y < top + code.getHeight();
                // Dark modules become luma 0 and everything else 255, giving black bars on white.
                nv21[y * PREVIEW_WIDTH + x] = (byte) (inCode && code.get(x - left, y - top) ? 0 : 255);
            }
        }
        return nv21;
    }

    /** Opens the scanner's camera as its surface appears, then shows the camera the frame. */
    static void showCamera(ScanActivity scanner, byte[] frame) {
        openCamera(scanner);
        showFrame(scanner, frame);
    }

    private static void openCamera(ScanActivity scanner) {
        // The scanner gets time to set up before its surface callback is driven by hand.
        Host.run(700);
        SurfaceView preview = scanner.findViewById(R.id.camera_view_preview_view);
        scanner.surfaceCreated(preview.getHolder());
    }

    private static void showFrame(ScanActivity scanner, byte[] frame) {
        // The camera is read from CameraManager's private "camera" field, and the frame goes to
        // the preview callback the scanner registered on it.
        shadowOf((android.hardware.Camera) ReflectionHelpers.getField(CameraManager.get(), "camera")).invokePreviewCallback(frame);
        // Waits up to 3 s for the scanner to finish after a decode. It returns either way, so
        // callers assert the outcome.
        Host.runUntil(() -> scanner.isFinishing(), 3000);
    }

    /** The tab screen, with the shop page loaded. */
    private static TCPAppTabController tabsOf(String config) {
        StoreServer.setConfig(config);
        TCPAppTabController tabs = launchToTabs();
        android.webkit.WebView page = currentWebTab(tabs).findViewById(R.id.webview);
        // Finishing the page load puts the shop tab in its loaded state before a scan is routed to
        // it.
        shadowOf(page).getWebViewClient().onPageFinished(page, HOST + "web/shop.html");
        return tabs;
    }

    private static ScanIntroActivity scanTab(TCPAppTabController tabs, int index) {
        tabs.getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
        // Throws ClassCastException unless the tab at index is a ScanIntroActivity.
        return (ScanIntroActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    /** The scanner that the tab's scan button starts. */
    private static Activity scannerFrom(ScanIntroActivity scanTab) {
        scanTab.findViewById(R.id.scanbtn).performClick();
        return Host.runUntilStarted(5000);
    }

    private static void enter(ScanIntroActivity scanTab, String code) {
        // The manual button flips to the entry form. The run after submit lets the lookup and tab
        // switch complete.
        scanTab.findViewById(R.id.manualscanbtn).performClick();
        ((EditText) scanTab.findViewById(R.id.editText1)).setText(code);
        scanTab.findViewById(R.id.submitbtnid).performClick();
        Host.run(300);
    }

    private static String shopPage() {
        // The shop tab is found by its id "shop", whichever tab is current.
        return webView(app().getWebviewObjectFromTabId("shop")).getLastLoadedUrl();
    }

    @Test
    public void theScanTabIsBuiltFromItsConfigAndTakesATypedCode() {
        TCPAppTabController tabs = tabsOf("config_scan.json");
        assertEquals(HybridApplication._ORIENTATION_PORTRAIT_, app().getScanOrientation()); // the settings allow portrait alone
        ScanIntroActivity scan = scanTab(tabs, 1);
        assertEquals("Scan a product's barcode", ((TextView) scan.findViewById(R.id.scanTextView)).getText().toString());
        assertNotNull(((android.widget.ImageButton) scan.findViewById(R.id.manualscanbtn)).getDrawable());

        scan.findViewById(R.id.manualscanbtn).performClick();
        assertEquals(1, ((ViewFlipper) scan.findViewById(R.id.viewFlipper)).getDisplayedChild());
        // Submitting an empty box is rejected with the numbers-only alert.
        scan.findViewById(R.id.submitbtnid).performClick();
        assertEquals("Please enter a valid barcode. Only numbers allowed.", message(alert()));
        scan.findViewById(R.id.cancelbtnid).performClick();

        // scanResultType 0: the stand-in's scan server answers with the product's page
        enter(scan, "012345678905");
        // A found product switches to the shop tab (0) and loads its page there.
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        assertEquals(HOST + "web/p1.html", shopPage());
        // An unknown code shows the no-product alert instead.
        enter(scanTab(tabs, 1), "999");
        assertEquals("No product has this barcode.", message(alert()));

        // The brand image opens the about page in an outside browser.
        scanTab(tabs, 1).findViewById(R.id.brandImgView).performClick();
        Host.run(100);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HOST + "web/about.html", browser.getDataString());
    }

    @Test
    public void theCameraScannerDecodesABarcodeInAPreviewFrame() throws Exception {
        TCPAppTabController tabs = tabsOf("config_scan_1.json");
        ScanIntroActivity scan = scanTab(tabs, 1);
        ScanActivity scanner = (ScanActivity) scannerFrom(scan);
        showCamera(scanner, frame("012345678905", BarcodeFormat.UPC_A));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The decoded result and the captured image are kept on the application, where the tab
        // reads them.
        assertEquals("012345678905", app().getScannedRawResult().getText());
        assertNotNull(app().getScannedImage());

        // scanResultType 1: the tab named in data loads its URL with the code in place
        scan.onActivityResult(1, Activity.RESULT_OK, null);
        Host.run(100);
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        assertEquals(HOST + "web/product.html?code=012345678905", shopPage());
    }

    @Test
    public void theCameraScannersButtonsCancelAndShowHelp() {
        TCPAppTabController tabs = tabsOf("config_scan.json");
        ScanActivity scanner = (ScanActivity) scannerFrom(scanTab(tabs, 1));
        Host.run(700);
        scanner.findViewById(R.id.scanhelpinfobtnid).performClick();
        ViewFlipper pages = scanner.findViewById(R.id.viewFlippercameracapture);
        assertEquals(1, pages.getDisplayedChild());
        assertEquals("file:///android_asset/scan-help.html", shadowOf((android.webkit.WebView) scanner.findViewById(R.id.scanhelpwebview)).getLastLoadedUrl());
        scanner.findViewById(R.id.scanhelpdonebtnid).performClick();
        assertEquals(0, pages.getDisplayedChild());
        scanner.findViewById(R.id.scanhelpcancelbtnid).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    @Test
    public void aScanGoesToThePagesFunctionAndALinkIsConfirmedFirst() throws Exception {
        TCPAppTabController tabs = tabsOf("config_scan_2.json");
        enter(scanTab(tabs, 1), "012345678905");
        assertEquals(0, tabs.getTabHost().getCurrentTab());
        // The argument of onScan is a JSON object, taken by stripping "javascript:onScan(" and the
        // final ")".
        JSONObject scanned = new JSONObject(shopPage().substring("javascript:onScan(".length(), shopPage().length() - 1));
        assertEquals("012345678905", scanned.getString("scannedData"));
        assertEquals("success", scanned.getString("resultCode"));
        // the page's engine percent-decodes a javascript: URL before it runs it
        enter(scanTab(tabs, 1), "12%22x");
        String decoded = android.net.Uri.decode(shopPage());
        // Decoding the URL once gives back "12%22x" unchanged, so the code's own '%' was encoded
        // as well and cannot turn into a quote.
        assertEquals("12%22x", new JSONObject(decoded.substring("javascript:onScan(".length(), decoded.length() - 1)).getString("scannedData"));

        enter(scanTab(tabs, 1), "http://127.0.0.1:8765/web/men.html");
        AlertDialog confirm = alert();
        // A code that is a URL is not passed on until the user confirms opening it.
        assertEquals("The barcode holds the link http://127.0.0.1:8765/web/men.html. Do you want to open it?", message(confirm));
    }

    @Test
    public void aScanErrorFromAWebTabShowsItsAlert() {
        TCPAppTabController tabs = tabsOf("config_scan.json");
        // A stored result with no lookup behind it, routed to a web tab, makes the tab show the
        // no-product alert.
        app().setScannedRawResult(new com.google.zxing.Result("999", null, null, BarcodeFormat.UPC_A));
        currentWebTab(tabs).onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("No product has this barcode.", message(alert()));
    }

    /** The shop page, whose zipcode cookie is set, starts the batch scanner with these arguments. */
    private static BatchScannerActivity batchScannerFrom(WebViewActivity shop, String arguments) {
        // The zipcode cookie is set on the shop page before the page call, so it is in place once
        // the batch scanner starts.
        CookieManager.getInstance().setCookie(HOST + "web/shop.html", "zipcode=10001");
        pageCalls(shop, "renvazo://batchScanner?" + arguments);
        return (BatchScannerActivity) Host.runUntilStarted(5000);
    }

    /** Starts the batch scanner from the shop page and switches it to batch mode. */
    private static BatchScannerActivity batchModeScannerFrom(WebViewActivity shop) {
        BatchScannerActivity batch = batchScannerFrom(shop, "batchScan=1&jscallback=products");
        // The wait lets the scanner finish starting before its toggle switches it to batch mode.
        Host.run(700);
        batch.findViewById(R.id.togglebutton).performClick();
        return batch;
    }

    @Test
    public void theBatchScannerLooksCodesUpAndHandsThePageTheProducts() throws Exception {
        WebViewActivity shop = currentWebTab(tabsOf("config_scan.json"));
        BatchScannerActivity batch = batchModeScannerFrom(shop);
        showCamera(batch, frame("012345678905", BarcodeFormat.UPC_A));
        Host.runUntil(() -> ((ImageView) batch.findViewById(R.id.scanimg1)).getDrawable() != null, 5000);
        assertNotNull(((ImageView) batch.findViewById(R.id.scanimg1)).getDrawable());
        assertTrue(StoreServer.requests().contains("GET /lookup"));
        batch.findViewById(R.id.donebtn).performClick();
        Host.run(100);
        // jscallback names the page function, here products, which gets the looked-up product ids
        // in a JSON object.
        assertEquals("javascript:products({\"responseCode\":true,\"responseMessage\":[\"P1\"]})", webView(shop).getLastLoadedUrl());
    }

    /** Hands the batch scanner a decoded code and waits for its "no results" alert. */
    private static boolean noResultsFor(BatchScannerActivity batch, String code) {
        // The previous alert is kept so a dialog left over from an earlier step cannot count as
        // this code's alert.
        AlertDialog before = alert();
        batch.handleDecode(new com.google.zxing.Result(code, null, null, BarcodeFormat.UPC_A), null);
        Host.runUntil(() -> alert() != before && alert().isShowing(), 5000);
        // The condition is checked again because runUntil may have timed out. Dismissing the alert
        // lets the next code be handled.
        boolean shown = alert() != before && alert().isShowing();
        if (shown) {
            alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.run(100);
        }
        return shown;
    }

    @Test
    public void theBatchScannerGivesASlotOnlyToAProductWithItsIdAndPicture() throws Exception {
        WebViewActivity shop = currentWebTab(tabsOf("config_scan.json"));
        BatchScannerActivity batch = batchModeScannerFrom(shop);
        assertTrue(noResultsFor(batch, "111111111117")); // its picture does not come
        assertTrue(noResultsFor(batch, "222222222224")); // it has no identifier
        // The lookup returns a PNG in place of JSON, which must also give no results.
        StoreServer.setFile("/lookup", "img/shop_mdpi.png"); // an answer that is not JSON
        try {
            assertTrue(noResultsFor(batch, "012345678905"));
        } finally {
            StoreServer.setFile("/lookup", null);
        }
        batch.handleDecode(new com.google.zxing.Result("012345678905", null, null, BarcodeFormat.UPC_A), null);
        Host.runUntil(() -> ((ImageView) batch.findViewById(R.id.scanimg1)).getDrawable() != null, 5000);
        Host.run(300);
        // None of the three failed codes took a slot, so the one good product fills slot 1 and
        // slot 2 stays empty.
        assertNull(((ImageView) batch.findViewById(R.id.scanimg2)).getDrawable());
        batch.findViewById(R.id.donebtn).performClick();
        Host.run(100);
        assertEquals("javascript:products({\"responseCode\":true,\"responseMessage\":[\"P1\"]})", webView(shop).getLastLoadedUrl());
    }

    @Test
    public void theCameraScannerOpensTheCameraAgainAfterAPause() throws Exception {
        ScanActivity scanner = (ScanActivity) scannerFrom(scanTab(tabsOf("config_scan_1.json"), 1));
        openCamera(scanner);
        // The frame after pause and resume is still decoded, which needs the camera open again.
        Host.controller(scanner).pause().resume();
        showFrame(scanner, frame("012345678905", BarcodeFormat.UPC_A));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    }

    @Test
    public void aCodeOfAnotherLengthFindsNothingAndOfflineTheErrorPageShows() throws Exception {
        WebViewActivity shop = currentWebTab(tabsOf("config_scan.json"));
        BatchScannerActivity batch = batchScannerFrom(shop, "jscallback=products");
        // A 13-digit EAN code finds no product, and its alert offers "Try Again".
        showCamera(batch, frame("5012345678900", BarcodeFormat.EAN_13));
        assertEquals("Try Again", alert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        goOffline();
        // Counting lookups before the offline decode shows that no request went out.
        long looked = StoreServer.requests().stream().filter(r -> r.contains("/lookup")).count();
        batch.handleDecode(new com.google.zxing.Result("012345678905", null, null, BarcodeFormat.UPC_A), null);
        Host.run(300);
        assertTrue(batch.isFinishing());
        // Offline, the scanner finishes and the shop tab shows the bundled error page instead.
        assertEquals("file:///android_asset/offline/errorpage.html", webView(shop).getLastLoadedUrl());
        assertEquals(looked, StoreServer.requests().stream().filter(r -> r.contains("/lookup")).count());
    }

    @Test
    public void theRedLaserScannerReportsAndHandsItsFirstResultOn() throws Exception {
        TCPAppTabController tabs = tabsOf("config_scan.json");
        ScanIntroActivity rlTab = scanTab(tabs, 3);
        RLScannerActivity scanner = (RLScannerActivity) scannerFrom(rlTab);
        scanner.surfaceCreated(scanner.getPreviewView().getHolder());
        byte[] blank = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2];
        // An all-white frame holds no barcode: the hint stays up and the count stays at 0.
        Arrays.fill(blank, (byte) 255);
        scanner.onPreviewFrame(blank, cameraOfPreviewSize());
        assertEquals("Hold the barcode steady inside the frame", ((TextView) scanner.findViewById(R.id.hint_text)).getText().toString());
        assertEquals("0 Barcodes Found", ((TextView) scanner.findViewById(R.id.num_found_text)).getText().toString());
        scanner.onPreviewFrame(frame("012345678905", BarcodeFormat.UPC_A), cameraOfPreviewSize());
        Host.run(100);
        assertEquals("1 Barcodes Found", ((TextView) scanner.findViewById(R.id.num_found_text)).getText().toString());
        assertTrue(scanner.isFinishing());
        // The scanner's results go back in the result intent as a parcelable BarcodeResult list.
        ArrayList<BarcodeResult> results = shadowOf(scanner).getResultIntent().getParcelableArrayListExtra("com.ebay.redlasersdk.results");
        assertEquals("012345678905", results.get(0).barcodeString);

        // Handing the tab that intent routes the first result to the page's onScan, with the code
        // as scannedData.
        rlTab.onActivityResult(1, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        Host.run(100);
        assertTrue(shopPage().startsWith("javascript:onScan("));
        assertTrue(shopPage().contains("\"scannedData\":\"012345678905\""));
    }

    /** A camera whose preview frames are of the size the test draws. */
    private static android.hardware.Camera cameraOfPreviewSize() {
        android.hardware.Camera camera = android.hardware.Camera.open();
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        // The preview size is set so onPreviewFrame reads each buffer at the dimensions frame
        // drew.
        parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        camera.setParameters(parameters);
        return camera;
    }

    @Test
    public void thePageStartsTheScanners() throws Exception {
        TCPAppTabController tabs = tabsOf("config_scan.json");
        WebViewActivity shop = currentWebTab(tabs);
        // with the bar shown, the page's scanner is the scan tab
        pageCalls(shop, "renvazo://openscanner?jscallback=scanned");
        // The openscanner call selects tab 3.
        assertEquals(3, tabs.getTabHost().getCurrentTab());
        tabs.getTabHost().getTabWidget().getChildTabViewAt(0).performClick();
        // scanrl starts the RedLaser scanner directly rather than switching tabs.
        pageCalls(shop, "renvazo://scanrl");
        assertEquals(RLScannerActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
