/*
 * The start's run under Robolectric: launches TCPActivity on a device with a camera, lets the
 * splash load the settings, look up the cookie and download the config, closes the first-run
 * tips as a user would, reaches the tab screen and opens the Deals (inbox) tab. For each screen
 * it writes a PNG under target/screens and prints what the screen shows.
 */
package com.torvelor.start;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TabWidget;

import com.renvazo.catalog.ChalkTalkActivity;
import com.renvazo.catalog.R;
import com.torvelor.host.Host;
import com.torvelor.host.HostWebView;
import com.torvelor.mobile.TCPActivity;
import com.torvelor.mobile.TCPAppTabController;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/**
 * Native graphics let Host.screenshot draw real pixels into the PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRun {

    @Test
    public void launch() throws Exception {
        // Set before the launch, so the app sees a camera from its first screen on.
        Host.giveDeviceACamera();
        Activity screen = Host.launch(TCPActivity.class);
        show("splash", screen);
        // Waits up to 30 s of real time; if the splash starts nothing, screen is null and the
        // check below fails with "but null".
        screen = Host.runUntilStarted(30000);
        // When the splash starts the tab screen directly, screen already holds it and the tips
        // step is skipped.
        if (screen instanceof ChalkTalkActivity) {
            show("tips", screen);
            screen.findViewById(R.id.closeBtn).performClick();
            screen = Host.runUntilStarted(10000);
        }
        if (!(screen instanceof TCPAppTabController)) {
            throw new AssertionError("the tab screen was not reached, but " + screen);
        }
        Host.run(1500);
        TCPAppTabController tabs = (TCPAppTabController) screen;
        show("tabs", tabs);
        TabWidget tabWidget = tabs.getTabHost().getTabWidget();
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            System.out.println("  tab " + i + ": " + Host.shownTexts(tabWidget.getChildTabViewAt(i)));
        }
        Activity current = tabs.getLocalActivityManager().getCurrentActivity();
        // Null when the current tab has no such view, and then only its class name is printed.
        WebView webView = current.findViewById(R.id.webview);
        System.out.println("  current tab: " + current.getClass().getSimpleName()
                + (webView == null ? "" : ", web view loaded " + ((HostWebView) Shadow.extract(webView)).getLastLoadedPage()));
        // the Deals tab shows the push inbox
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            // Needs a shown text that is exactly "Deals"; with no such tab no inbox PNG is made
            // and the test still passes, and with several each is clicked and the last PNG wins.
            if (Host.shownTexts(tabWidget.getChildTabViewAt(i)).contains("Deals")) {
                tabWidget.getChildTabViewAt(i).performClick();
                Host.run(500);
                show("inbox", tabs);
            }
        }
    }

    /**
     * Writes the PNG first, then prints the screen's class, its visible non-empty texts in layout
     * order, and the file's path.
     */
    private static void show(String name, Activity screen) throws Exception {
        File png = Host.screenshot(screen, new File("target/screens/" + name + ".png"));
        System.out.println("Screen " + name + " (" + screen.getClass().getSimpleName() + "): "
                + Host.shownTexts(screen.getWindow().getDecorView()) + " -> " + png);
    }
}
