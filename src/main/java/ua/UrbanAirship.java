/*
 * Keeps one shared listener for the push SDK, created on the first getInstance call. The tab
 * screen's onResume and onPause flip a flag that gates which received pushes are passed to the
 * application. The page's tag request is parsed here into a set of names that replaces the
 * device's tags.
 */
package ua;

import android.content.Context;
import android.os.Bundle;

import com.renvazo.helper.SKHelper;
import com.renvazo.pushnotification.PushNotification;
import com.torvelor.mobile.TCPApplication;
import com.torvelor.ua.PushReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's push object on the push SDK. It listens to the SDK's push manager from the moment the
 * SDK is ready: a received push that posted a notification goes to TCPApplication.onPushReceived
 * while the tab screen is in the foreground, and an opened notification to PushReceiver.onMessage
 * at any time.
 */
public class UrbanAirship extends PushNotification implements PushManager.PushListener {

    /**
     * Kept for the life of the process, so every caller reads and writes the same inForeground
     * flag.
     */
    private static UrbanAirship urbanAirship;

    /** Set by the tab screen's onResume and cleared by its onPause. */
    private boolean inForeground;

    public static UrbanAirship getInstance() {
        if (urbanAirship == null) {
            urbanAirship = new UrbanAirship();
        }
        return urbanAirship;
    }

    @Override
    public void onResume() {
        inForeground = true;
    }

    @Override
    public void onPause() {
        inForeground = false;
    }

    /** The page's setuadetails: the names under data's "tags" become the device's tag set. */
    @Override
    public void updatePNInfo(JSONObject request) throws Exception {
        // The "data" value is itself a JSON string and is parsed a second time. If "data" or its
        // "tags" is absent, the method returns without touching the tags.
        String dataString = SKHelper.getString(request, "data", null);
        if (dataString != null) {
            JSONArray tags = SKHelper.getJSONArray(new JSONObject(dataString), "tags", null);
            if (tags != null) {
                // A HashSet drops duplicate names, and entries with no "name" are skipped. For
                // example, [{name:a},{name:a},{}] becomes {a}, and an empty "tags" array sets an
                // empty tag set.
                Set<String> names = new HashSet<String>();
                for (int i = 0; i < tags.length(); i++) {
                    // getJSONObject throws if an element is not an object, and the exception
                    // leaves the method before setTags runs.
                    String name = SKHelper.getString(tags.getJSONObject(i), "name", null);
                    if (name != null) {
                        names.add(name);
                    }
                }
                UAirship.shared().getPushManager().setTags(names);
            }
        }
    }

    @Override
    public void onPushReceived(PushMessage message, int notificationId) {
        // A notificationId of -1 means no notification was posted. Such pushes are dropped, and so
        // is every push that arrives while the tab screen is paused.
        if (inForeground && notificationId != -1) {
            ((TCPApplication) UAirship.getApplicationContext()).onPushReceived(message);
        }
    }

    @Override
    public void onNotificationOpened(PushMessage message, int notificationId) {
        Context context = UAirship.getApplicationContext();
        Bundle extras = message.getPushBundle();
        // A fresh PushReceiver gets the application context and the push's bundle for every opened
        // notification, whether or not the app is in the foreground.
        new PushReceiver().onMessage(context, extras);
    }
}
