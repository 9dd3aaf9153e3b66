/* Stand-in for the push SDK's CustomLayoutNotificationFactory: the push in the app's own layout. */
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.urbanairship.push.PushMessage;

public class CustomLayoutNotificationFactory extends NotificationFactory {

    public int layout;
    public int layoutIconDrawableId;
    public int layoutIconId;
    public int layoutSubjectId;
    public int layoutMessageId;

    public CustomLayoutNotificationFactory(Context context) {
        super(context);
    }

    @Override
    public Notification createNotification(PushMessage message, int notificationId) {
        String alert = message.getAlert();
        if (alert == null || alert.length() == 0) {
            return null;
        }
        RemoteViews contentView = new RemoteViews(getContext().getPackageName(), layout);
        contentView.setTextViewText(layoutSubjectId, getTitle(message));
        contentView.setTextViewText(layoutMessageId, alert);
        contentView.setImageViewResource(layoutIconId, layoutIconDrawableId);
        return new NotificationCompat.Builder(getContext())
                .setContent(contentView)
                .setSmallIcon(layoutIconDrawableId)
                .setAutoCancel(true)
                .build();
    }
}
