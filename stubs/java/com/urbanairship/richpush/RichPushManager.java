/*
 * Stand-in for the push SDK's RichPushManager. Its inbox is kept on the device; a refresh has no
 * server to ask, so it answers its listeners later on the main thread with what the inbox holds.
 */
package com.urbanairship.richpush;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RichPushManager {

    public interface Listener {
        void onUpdateMessages(boolean success);

        void onUpdateUser(boolean success);
    }

    private final RichPushInbox inbox = new RichPushInbox();
    private final List<Listener> listeners = new ArrayList<Listener>();

    public static boolean isRichPushMessage(Bundle extras) {
        return extras != null && extras.containsKey("_uamid");
    }

    public RichPushInbox getRichPushInbox() {
        return inbox;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Always reports success and never calls onUpdateUser, while the SDK fetches the inbox from
     * the push service and can report a failure.
     */
    public void refreshMessages() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (Listener listener : new ArrayList<Listener>(listeners)) {
                    listener.onUpdateMessages(true);
                }
            }
        });
    }
}
