/* Stand-in for the push SDK's NotificationFactory: turns a push into a Notification. */
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;

public abstract class NotificationFactory {

    private final Context context;
    private int nextId = 1000;

    public NotificationFactory(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract Notification createNotification(PushMessage message, int notificationId);

    /**
     * Ignores the message's canonical push id, which the SDK hashes into the id so that a later
     * push with the same canonical id replaces the earlier notification.
     */
    public int getNextId(PushMessage message) {
        return nextId++;
    }

    /** The title a push gives, or else the app's name. */
    protected String getTitle(PushMessage message) {
        if (message.getTitle() != null) {
            return message.getTitle();
        }
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
