/*
 * Notification factory for incoming pushes. A rich-push message becomes an inbox-style
 * notification about the unread inbox: a title with the unread count, the push alert in bold, up
 * to two unread message titles, and a summary counting the rest. If the inbox has no unread
 * messages the result is null. Any other push is rendered with a custom layout through
 * CustomLayoutNotificationFactory, and getNextId derives each notification id from the clock.
 */
package com.torvelor.ua;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.renvazo.ualib.R;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.CustomLayoutNotificationFactory;
import com.urbanairship.push.notifications.NotificationFactory;
import com.urbanairship.richpush.RichPushManager;
import com.urbanairship.richpush.RichPushMessage;

import java.util.List;

public class UANotificationBuilder extends NotificationFactory {

    /**
     * The maximum number of unread titles listed under the alert line.
     */
    private static final int EXTRA_MESSAGES_TO_SHOW = 2;

    private Class notificationClass;
    /**
     * @param context           the context passed to the base factory
     * @param notificationClass activity launched when an inbox notification is tapped, may be null
     */
    public UANotificationBuilder(Context context, Class notificationClass) {
        super(context);
        this.notificationClass = notificationClass;
    }

    @Nullable
    @Override
    public Notification createNotification(PushMessage message, int notificationId) {
        Notification notification = null;
        UAirship.shared();
        Context context = UAirship.getApplicationContext();


        if (RichPushManager.isRichPushMessage(message.getPushBundle())) {
            List<RichPushMessage> unreadMessages = UAirship.shared().getRichPushManager().getRichPushInbox().getUnreadMessages();
            int unreadCount = unreadMessages.size();
            if (unreadCount >  0)
            {
                int totalUnreadCount = unreadCount;
                UAirship.shared();
                Resources res = UAirship.getApplicationContext().getResources();
                // The unread count both selects the plural form and fills its placeholder.
                String title = res.getQuantityString(R.plurals.inbox_notification_title, totalUnreadCount, totalUnreadCount);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                                .setSmallIcon(com.renvazo.catalog.R.drawable.icon)
                                .setContentTitle(title)
                                .setContentText(message.getAlert());
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.addLine(Html.fromHtml("<b>" + message.getAlert() + "</b>"));
                // Example: 5 unread gives the bold alert, 2 titles and a summary of 5 - 2 = 3
                // more. 1 unread gives the alert and 1 title with no summary, since 1 > 2 is
                // false.
                int showCount = Math.min(EXTRA_MESSAGES_TO_SHOW, unreadCount);

                for (int i = 0; i < showCount; i++) {
                    inboxStyle.addLine(unreadMessages.get(i).getTitle());
                }

                // The summary appears only when some unread titles were left out.
                if (unreadCount > EXTRA_MESSAGES_TO_SHOW) {
                    inboxStyle.setSummaryText(context.getString(com.torvelor.mobile.R.string.inbox_summary, unreadCount - EXTRA_MESSAGES_TO_SHOW));
                }

                // With a null class no content intent is set on the notification.
                if(notificationClass!=null){
                    Intent intent = new Intent(context,notificationClass );
                    PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent, 0);
                    mBuilder.setContentIntent(pIntent);

                }
                inboxStyle.setBuilder(mBuilder);


                notification = inboxStyle.build();
                // Plain assignment replaces any flags the builder set, so only FLAG_AUTO_CANCEL
                // remains.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            }


        }else{
            // Non-rich pushes use the app's notification layout; the fields map the icon, subject
            // and message views to their ids.
            CustomLayoutNotificationFactory nb = new CustomLayoutNotificationFactory(context);
            nb.layout = com.torvelor.mobile.R.layout.notification_layout;
            nb.layoutIconDrawableId =com.renvazo.catalog.R.drawable.icon;
            nb.layoutIconId = R.id.icon;
            nb.layoutSubjectId = com.torvelor.mobile.R.id.subject;
            nb.layoutMessageId = com.torvelor.mobile.R.id.message;
            notification = nb.createNotification(message,notificationId);

        }


        return notification;

    }



    @Override
    public int getNextId(PushMessage message) {
        // The cast keeps the low 32 bits of the millisecond clock, so the id may be negative, and
        // two pushes in the same millisecond get the same id. Masking with ~0, all bits set,
        // leaves the value unchanged.
        int id = (int)System.currentTimeMillis();

        return id & ~0;
    }
}
