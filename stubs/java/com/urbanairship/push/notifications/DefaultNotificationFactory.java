/* Stand-in for the push SDK's DefaultNotificationFactory: the alert as a big-text notification. */
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

public class DefaultNotificationFactory extends NotificationFactory {

    private int largeIcon;
    /**
     * Starts at 0 in this stub, while the SDK's factory starts with the app's own icon.
     */
    private int smallIconId;

    public DefaultNotificationFactory(Context context) {
        super(context);
    }

    public void setLargeIcon(int drawableRes) {
        largeIcon = drawableRes;
    }

    public void setSmallIconId(int drawableRes) {
        smallIconId = drawableRes;
    }

    @Override
    public Notification createNotification(PushMessage message, int notificationId) {
        String alert = message.getAlert();
        if (alert == null || alert.length() == 0) {
            return null;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                .setContentTitle(getTitle(message))
                .setContentText(alert)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alert))
                .setSmallIcon(smallIconId)
                .setAutoCancel(true);
        if (largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), largeIcon));
        }
        return builder.build();
    }
}
