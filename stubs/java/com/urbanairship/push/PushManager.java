/*
 * Stand-in for the push SDK's PushManager. The push service's servers are not rebuilt:
 * deliverPush is the service's delivery and openNotification the user's tap on a notification,
 * which a run calls in their place. The listener hears both on the main thread.
 */
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushManager {

    public interface PushListener {
        void onPushReceived(PushMessage message, int notificationId);

        void onNotificationOpened(PushMessage message, int notificationId);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, PushMessage> postedMessages = new HashMap<Integer, PushMessage>();
    private NotificationFactory notificationFactory;
    private boolean userNotificationsEnabled;
    private Set<String> tags = new HashSet<String>();
    private PushListener pushListener;

    public PushManager(Context context) {
        this.context = context;
    }

    public void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    /**
     * Only stores the flag, which gates deliverPush here, while the SDK also updates its
     * registration with the push service.
     */
    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public Set<String> getTags() {
        return new HashSet<String>(tags);
    }

    /**
     * Only keeps a copy, while the SDK also sends the tags to the push service with its
     * registration.
     */
    public void setTags(Set<String> tags) {
        this.tags = new HashSet<String>(tags);
    }

    public void setPushListener(PushListener listener) {
        pushListener = listener;
    }

    /**
     * Builds the push's notification with the factory and posts it when notifications are
     * enabled, then tells the listener. Returns the notification id, or -1 when none was posted.
     */
    public int deliverPush(Bundle extras) {
        final PushMessage message = new PushMessage(extras);
        int id = -1;
        if (userNotificationsEnabled && notificationFactory != null) {
            int nextId = notificationFactory.getNextId(message);
            Notification notification = notificationFactory.createNotification(message, nextId);
            if (notification != null) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(nextId, notification);
                postedMessages.put(nextId, message);
                id = nextId;
            }
        }
        final int notificationId = id;
        mainHandler.post(new Runnable() {
            public void run() {
                if (pushListener != null) {
                    pushListener.onPushReceived(message, notificationId);
                }
            }
        });
        return id;
    }

    /** The user opens a posted notification: it is cleared and the listener is told. */
    public void openNotification(final int notificationId) {
        final PushMessage message = postedMessages.remove(notificationId);
        if (message == null) {
            return;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
        mainHandler.post(new Runnable() {
            public void run() {
                if (pushListener != null) {
                    pushListener.onNotificationOpened(message, notificationId);
                }
            }
        });
    }
}
