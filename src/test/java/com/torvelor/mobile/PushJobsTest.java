/*
 * Delivers Urban Airship pushes and opens their notifications, then checks the dialogs,
 * notifications, tab changes and inbox screens the app shows in response. Messages are put
 * straight into the shared RichPushInbox, as the service's sync would, before a push names one by
 * its "_uamid". Tests reach the inbox tab through the tab controller's LocalActivityManager and
 * tell list from message by the fragment in the container. Some tests launch the tabs first,
 * others open a notification with no screen running, so the app starts from its splash.
 */
package com.torvelor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renvazo.catalog.R;
import com.torvelor.host.Host;
import com.torvelor.ua.UAInboxFragmentActivity;
import com.torvelor.ua.UANotificationBuilder;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import skuainbox.SKUAMessagePagerFragment;

/** Pushes while the app is open, opened notifications, and the inbox tab. */
public class PushJobsTest extends AppRun {

    private static final String HOST = "http://127.0.0.1:8765/";

    /**
     * The inbox belongs to the UAirship singleton, so messages added in one test step are seen by
     * every screen that reads it.
     */
    private static RichPushInbox inbox() {
        return UAirship.shared().getRichPushManager().getRichPushInbox();
    }

    /** The push service's inbox sync: a message the service holds for this device. */
    private static void serviceHolds(String id, String title, long sentMillis) {
        // The message body URL is built from its id: "msg-1" gives HOST + "web/msg-1.html".
        inbox().addMessage(new RichPushMessage(id, title, new Date(sentMillis), HOST + "web/" + id + ".html"));
    }

    private static Bundle push(String alert, String richId) {
        Bundle extras = new Bundle();
        extras.putString("com.urbanairship.push.ALERT", alert);
        // The push id comes from the alert's length: "Sale ends tonight" gives "p-17". Alerts of
        // equal length share an id, as the two identical pushes in the first test do.
        extras.putString("com.urbanairship.push.CANONICAL_PUSH_ID", "p-" + alert.length());
        // Without "_uamid" the push is a plain one, tied to no inbox message.
        if (richId != null) {
            extras.putString("_uamid", richId);
        }
        return extras;
    }

    private static UAInboxFragmentActivity inboxTab(TCPAppTabController tabs) {
        // Throws ClassCastException unless the inbox tab is the current tab.
        return (UAInboxFragmentActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    private static Fragment shownFragment(UAInboxFragmentActivity inboxTab) {
        // Returns null before any fragment is placed in the container.
        return inboxTab.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aRichPushWhileOpenIsPostedAndItsDialogOpensTheMessage() {
        TCPAppTabController tabs = launchToTabs();
        serviceHolds("msg-1", "Weekend deals", 1000);
        // deliverPush returns the id under which the notification was posted, used to look it up
        // and to open it.
        int id = UAirship.shared().getPushManager().deliverPush(push("New deals inside", "msg-1"));
        Host.run(100);
        Notification posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals("New deals inside", shadowOf(posted).getContentText().toString());

        AlertDialog dialog = alert();
        assertEquals("Would you like to view this Notification?", shadowOf(dialog).getTitle().toString());
        assertEquals("New deals inside", message(dialog));
        // Declining leaves the app on tab 0.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertEquals(0, tabs.getTabHost().getCurrentTab());

        // The same push again brings back the dialog so it can be accepted this time.
        UAirship.shared().getPushManager().deliverPush(push("New deals inside", "msg-1"));
        Host.run(100);
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(300);
        // Accepting switches to tab 2, opens the message in the pager and marks it read.
        assertEquals(2, tabs.getTabHost().getCurrentTab());
        assertTrue(shownFragment(inboxTab(tabs)) instanceof SKUAMessagePagerFragment);
        assertTrue(inbox().getMessage("msg-1").isRead());
    }

    @Test
    public void aPlainPushWhileOpenShowsItsAlert() {
        launchToTabs();
        UAirship.shared().getPushManager().deliverPush(push("Sale ends tonight", null));
        Host.run(100);
        assertEquals("Sale ends tonight", shadowOf(alert()).getTitle().toString());
        // A push with no inbox message gets an alert titled with its text and a single "Ok"
        // button.
        assertEquals("Ok", alert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aNotificationOpenedOnAColdStartLeadsThroughTheSplashToTheMessage() {
        // the push started the app's process: no screen has started
        serviceHolds("msg-2", "Fresh offers", 2000);
        int id = UAirship.shared().getPushManager().deliverPush(push("Fresh offers inside", "msg-2"));
        Host.run(100);
        // Opening the notification launches the splash TCPActivity. Its intent carries the flag
        // and the message id that lead the app on to the inbox.
        UAirship.shared().getPushManager().openNotification(id);
        Host.run(100);
        TCPActivity splash = (TCPActivity) Host.runUntilStarted(5000);
        assertTrue(splash.getIntent().getBooleanExtra("loadFromUANotification", false));
        assertEquals("msg-2", splash.getIntent().getStringExtra("com.urbanairship.richpush.MESSAGE_ID_RECEIVED"));
        // throughTips takes the started screen on to the tab controller, allowing up to 30 s for
        // it to start.
        TCPAppTabController reopened = throughTips(Host.runUntilStarted(30000));
        assertEquals(2, reopened.getTabHost().getCurrentTab());
        assertTrue(shownFragment(inboxTab(reopened)) instanceof SKUAMessagePagerFragment);
        assertTrue(inbox().getMessage("msg-2").isRead());
    }

    @Test
    public void aNotificationForAMessageTheInboxDoesNotHoldYetLeavesTheInboxShown() {
        // msg-3 is never added to the inbox, so the app has no message to open.
        int id = UAirship.shared().getPushManager().deliverPush(push("Fresh offers inside", "msg-3"));
        Host.run(100);
        UAirship.shared().getPushManager().openNotification(id);
        Host.run(100);
        Host.runUntilStarted(5000);
        UAInboxFragmentActivity inboxTab = inboxTab(throughTips(Host.runUntilStarted(30000)));
        // The list stays shown in list mode: header checkbox shown, back button hidden.
        assertTrue(shownFragment(inboxTab) instanceof com.torvelor.ua.UAInboxFragment);
        assertEquals(View.VISIBLE, inboxTab.findViewById(R.id.hdr_checkbox).getVisibility());
        assertEquals(View.GONE, inboxTab.findViewById(R.id.btn_back).getVisibility());
    }

    @Test
    public void anOpenMessageStaysOpenWhenTheInboxIsRecreated() {
        launchToTabs();
        serviceHolds("a", "Older", 1000);
        // setup() drives the screen through create, start and resume, so the message can be opened
        // on a live screen.
        org.robolectric.android.controller.ActivityController<UAInboxFragmentActivity> inboxScreen = org.robolectric.Robolectric.buildActivity(UAInboxFragmentActivity.class).setup();
        inboxScreen.get().onMessageOpen(inbox().getMessage("a"));
        Host.run(100);
        // recreate destroys and rebuilds the screen. The open message, and its back button, must
        // survive this.
        inboxScreen.recreate();
        Host.run(100);
        UAInboxFragmentActivity inboxTab = inboxScreen.get();
        assertTrue(shownFragment(inboxTab) instanceof SKUAMessagePagerFragment);
        assertEquals(View.VISIBLE, inboxTab.findViewById(R.id.btn_back).getVisibility());
        // Back from the message returns to the list and its header checkbox.
        inboxTab.findViewById(R.id.btn_back).performClick();
        Host.run(100);
        assertTrue(shownFragment(inboxTab) instanceof com.torvelor.ua.UAInboxFragment);
        assertEquals(View.VISIBLE, inboxTab.findViewById(R.id.hdr_checkbox).getVisibility());
    }

    @Test
    public void theInboxListsSelectsMarksDeletesAndOpensMessages() throws Exception {
        TCPAppTabController tabs = launchToTabs();
        tabs.getTabHost().getTabWidget().getChildTabViewAt(2).performClick();
        UAInboxFragmentActivity inboxTab = inboxTab(tabs);
        Host.run(200);
        TextView empty = inboxTab.findViewById(android.R.id.empty);
        assertEquals("No messages", empty.getText().toString());

        serviceHolds("a", "Older", 1000);
        serviceHolds("b", "Newer", 5000);
        Host.run(100);
        ListView list = inboxTab.findViewById(android.R.id.list);
        // Rows are ordered newest first, so "b" (sent at 5000) comes before "a" (sent at 1000).
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Newer", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        // The expected date uses the same pattern and default time zone as the row, so the test
        // holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(5000)), ((TextView) newest.findViewById(R.id.date_sent)).getText().toString());
        // An unread message's indicator is a yellow ColorDrawable.
        assertEquals(Color.YELLOW, ((ColorDrawable) newest.findViewById(R.id.unread_indicator).getBackground()).getColor());

        // a row's checkbox selects its message; the row, reused for the other message, keeps it
        ((CheckBox) newest.findViewById(R.id.message_checkbox)).setChecked(true);
        // Passing newest as convertView reuses it for row 1. The unchecked box and the selection
        // still being ["b"] show that selection follows the message, not the row.
        View reused = list.getAdapter().getView(1, newest, list);
        assertFalse(((CheckBox) reused.findViewById(R.id.message_checkbox)).isChecked());
        assertEquals(java.util.Arrays.asList("b"), ((com.torvelor.ua.UAInboxFragment) shownFragment(inboxTab)).getSelectedMessages());
        CheckBox all = inboxTab.findViewById(R.id.hdr_checkbox);
        // the header spans the tab, its checkbox at the right, clear of the menu button at the left
        View header = inboxTab.findViewById(R.id.rowone);
        assertEquals(inboxTab.getWindow().getDecorView().getWidth(), header.getWidth());
        assertEquals(header.getWidth(), all.getRight());
        assertTrue(inboxTab.findViewById(R.id.icn_menu).getRight() <= all.getLeft());
        // Checking then unchecking the header clears every selection, so row 0 ("b") is checked
        // again to leave exactly one selected message.
        all.setChecked(true);
        all.setChecked(false);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.message_checkbox)).setChecked(true);

        inboxTab.findViewById(R.id.icn_menu).performClick();
        // The menu is the latest dialog shown, and its actions apply to the selected messages.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.mark_read).performClick();
        assertTrue(inbox().getMessage("b").isRead());
        assertFalse(inbox().getMessage("a").isRead());

        inboxTab.findViewById(R.id.icn_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.refresh).performClick();
        SwipeRefreshLayout refresh = inboxTab.findViewById(R.id.swipe_container);
        // Refresh shows the spinner at once, and it stops after a short run.
        assertTrue(refresh.isRefreshing());
        Host.run(100);
        assertFalse(refresh.isRefreshing());

        inboxTab.findViewById(R.id.icn_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // Deleting removes "b" from the inbox itself, and the list drops to one row.
        assertNull(inbox().getMessage("b"));
        assertEquals(1, list.getAdapter().getCount());

        // Clicking the remaining row opens "a" in the pager and marks it read; the back press
        // returns to the list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Host.run(200);
        assertTrue(shownFragment(inboxTab) instanceof SKUAMessagePagerFragment);
        assertTrue(inbox().getMessage("a").isRead());
        inboxTab.onBackPressed();
        Host.run(100);
        assertTrue(shownFragment(inboxTab) instanceof com.torvelor.ua.UAInboxFragment);
    }

    @Test
    public void theInboxStyleNotificationSummarisesUnreadMessages() throws Exception {
        launchToTabs();
        serviceHolds("m1", "First", 1000);
        serviceHolds("m2", "Second", 2000);
        serviceHolds("m3", "Third", 3000);
        UANotificationBuilder builder = new UANotificationBuilder(RuntimeEnvironment.getApplication(), TCPActivity.class);
        // Three unread messages: the title counts all 3. The lines are the push alert and then the
        // two newest titles, "Third" and "Second". "First" is left out and counted in "+1 more".
        Notification inboxStyle = builder.createNotification(new PushMessage(push("Three new deals", "m3")), 1);
        assertEquals("3 new messages", inboxStyle.extras.getString(Notification.EXTRA_TITLE));
        CharSequence[] lines = inboxStyle.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Three new deals", lines[0].toString());
        assertEquals("Third", lines[1].toString());
        assertEquals("Second", lines[2].toString());
        assertEquals("+1 more", inboxStyle.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        assertNotNull(inboxStyle.contentIntent);

        // A push with no inbox message is built on the custom notification layout instead.
        Notification custom = builder.createNotification(new PushMessage(push("Sale ends tonight", null)), 2);
        assertEquals(com.torvelor.mobile.R.layout.notification_layout, custom.contentView.getLayoutId());
    }

    @Test
    public void aPushShowsItsDialogOnlyOnTheResumedTabScreenAndOnlyWithANotification() {
        TCPAppTabController tabs = launchToTabs();
        PushManager pushManager = UAirship.shared().getPushManager();
        // an empty alert posts no notification
        assertEquals(-1, pushManager.deliverPush(push("", null)));
        Host.run(100);
        assertNull(alert());

        // Pausing the tab screen stops pushes from showing their dialog.
        Host.controller(tabs).pause();
        int id = pushManager.deliverPush(push("While away", null));
        Host.run(100);
        assertNotNull(shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id));
        assertNull(alert());
        // its notification is still heard
        pushManager.openNotification(id);
        Host.run(100);
        // Opening a notification still starts the splash while the tab screen is paused.
        assertTrue(Host.runUntilStarted(5000) instanceof TCPActivity);

        Host.controller(tabs).resume();
        // Once resumed, a push shows its dialog again.
        pushManager.deliverPush(push("Back again", null));
        Host.run(100);
        assertEquals("Back again", shadowOf(alert()).getTitle().toString());
    }
}
