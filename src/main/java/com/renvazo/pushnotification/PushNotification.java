/*
 * Keeps one shared push-notification object, created lazily by getInstance and held in the public
 * static instance field. The init, update and lifecycle methods take their arguments and return
 * without acting on them. showAndroidPreferences always answers false and getApid always yields
 * null, whatever the call order.
 */
package com.renvazo.pushnotification;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class PushNotification {
    public static PushNotification instance;

    /**
     * The first call creates the object, and later calls return that same object.
     */
    public static PushNotification getInstance() {
        if (instance == null) {
            instance = new PushNotification();
        }

        return instance;
    }

    public void init(Application application, Class<BroadcastReceiver> gcmBroadcastReceiverClass, Class<?> intentClass){

    }
    public void init(Application application, Class<BroadcastReceiver> gcmBroadcastReceiverClass, Class<?> intentClass, HashMap<String, Object> configDetails) {

    }
    public void updatePNInfo(JSONObject request) throws Exception {

    }
    public void onResume() {

    }

    public void onPause() {

    }

    public void start() {

    }

    public void stop() {

    }

    public void reStart() {

    }

    public void destroy() {

    }

    public boolean showAndroidPreferences(Context currentContext) {
        return false;
    }
    public String getApid(){
        return null;
    }
}
