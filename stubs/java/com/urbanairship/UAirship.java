/*
 * Stand-in for the push SDK's UAirship (6.x line), which no registry serves. It keeps the SDK's
 * managers for the app; the push service's servers are not rebuilt.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.location.UALocationManager;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushManager;

public class UAirship {

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static UAirship sharedAirship;
    private static Application application;

    private final PushManager pushManager;
    private final RichPushManager richPushManager = new RichPushManager();
    private final UALocationManager locationManager = new UALocationManager();
    private final Analytics analytics = new Analytics();

    private UAirship(Application app) {
        pushManager = new PushManager(app);
    }

    /** Builds the managers for the app's process and calls back on the calling thread. */
    public static void takeOff(Application app, AirshipConfigOptions options, OnReadyCallback callback) {
        // The options are never read in this stub, while the SDK takes its app keys and settings
        // from them.
        application = app;
        sharedAirship = new UAirship(app);
        if (callback != null) {
            callback.onAirshipReady(sharedAirship);
        }
    }

    public static UAirship shared() {
        if (sharedAirship == null) {
            throw new IllegalStateException("takeOff must be called first");
        }
        return sharedAirship;
    }

    public static Context getApplicationContext() {
        return application;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public RichPushManager getRichPushManager() {
        return richPushManager;
    }

    public UALocationManager getLocationManager() {
        return locationManager;
    }

    public Analytics getAnalytics() {
        return analytics;
    }
}
