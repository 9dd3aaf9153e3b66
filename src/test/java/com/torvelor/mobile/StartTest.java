package com.torvelor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabWidget;
import android.webkit.WebView;

import com.renvazo.catalog.ChalkTalkActivity;
import com.renvazo.catalog.R;
import com.torvelor.host.Host;
import com.torvelor.host.HostWebView;
import com.torvelor.store.StoreServer;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startStore() throws Exception {
        StoreServer.start(new File("stubs/store/data"));
    }

    /** Launcher → splash → config download → tips → tab screen with the served tabs. */
    @Test
    public void launchReachesTheTabScreenOfTheServedConfig() {
        Host.giveDeviceACamera();
        Host.launch(TCPActivity.class);
        Activity screen = Host.runUntilStarted(30000);
        assertTrue(screen instanceof ChalkTalkActivity);
        screen.findViewById(R.id.closeBtn).performClick();
        screen = Host.runUntilStarted(10000);
        assertTrue(screen instanceof TCPAppTabController);
        Host.run(500);

        TabWidget tabWidget = ((TCPAppTabController) screen).getTabHost().getTabWidget();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            titles.addAll(Host.shownTexts(tabWidget.getChildTabViewAt(i)));
        }
        assertEquals(Arrays.asList("Shop", "Scan", "Deals", "Site"), titles);
        Activity webTab = ((TCPAppTabController) screen).getLocalActivityManager().getCurrentActivity();
        assertTrue(webTab instanceof TCPWebViewActivity);
        WebView webView = webTab.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:8765/web/shop.html", ((HostWebView) Shadow.extract(webView)).getLastLoadedPage());
    }
}
