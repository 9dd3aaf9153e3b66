/*
 * Turns an opened push notification into a launch of TCPActivity. onMessage reads the rich-push
 * flag and the message id from the push extras and passes both on as intent extras, along with a
 * marker that the launch came from a notification, so the activity knows which inbox message to
 * show.
 */
package com.torvelor.ua;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvelor.mobile.TCPActivity;
import com.urbanairship.Logger;
import com.urbanairship.richpush.RichPushManager;

public class PushReceiver {
    public static final String ACTIVITY_NAME_KEY = "activity";
    public static final String EXTRA_MESSAGE_ID_KEY = "_uamid";

    public void onMessage(Context context, Bundle msgExtras) {


        boolean isRichPushMessage = RichPushManager.isRichPushMessage(msgExtras);
        String messageId = msgExtras.getString(EXTRA_MESSAGE_ID_KEY);

        Logger.debug("Notified of a notification opened with id " + messageId);

        Intent messageIntent = new Intent(context, TCPActivity.class);
        if (messageId != null){
            messageIntent.putExtra("com.urbanairship.richpush.MESSAGE_ID_RECEIVED", messageId);
        }
        messageIntent.putExtra("loadFromUANotification",true);
        messageIntent.putExtra("isRichPushMessage",isRichPushMessage);
        // NEW_TASK lets the start work from a non-activity Context. With CLEAR_TOP plus
        // SINGLE_TOP, an existing TCPActivity receives this intent through onNewIntent instead of
        // a second instance being created.
        messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(messageIntent);


    }
}
