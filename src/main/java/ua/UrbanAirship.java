package ua;

import android.content.Context;
import android.os.Bundle;

import com.renvazo.pushnotification.PushNotification;
import com.torvelor.mobile.TCPApplication;
import com.torvelor.ua.PushReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

/**
 * The app's push object on the push SDK. It listens to the SDK's push manager: a received push
 * goes to TCPApplication.onPushReceived, an opened notification to PushReceiver.onMessage.
 */
public class UrbanAirship extends PushNotification implements PushManager.PushListener {

    private static UrbanAirship urbanAirship;

    public static UrbanAirship getInstance() {
        if (urbanAirship == null) {
            urbanAirship = new UrbanAirship();
        }
        return urbanAirship;
    }

    /** Registers with the SDK once it has taken off; the tab screen's lifecycle calls get here. */
    private void listenToPushManager() {
        UAirship.shared().getPushManager().setPushListener(this);
    }

    @Override
    public void start() {
        listenToPushManager();
    }

    @Override
    public void onResume() {
        listenToPushManager();
    }

    @Override
    public void onPushReceived(PushMessage message, int notificationId) {
        ((TCPApplication) UAirship.getApplicationContext()).onPushReceived(message);
    }

    @Override
    public void onNotificationOpened(PushMessage message, int notificationId) {
        Context context = UAirship.getApplicationContext();
        Bundle extras = message.getPushBundle();
        new PushReceiver().onMessage(context, extras);
    }
}
