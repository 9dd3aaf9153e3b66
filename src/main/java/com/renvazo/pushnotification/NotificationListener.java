package com.renvazo.pushnotification;

import android.content.Context;
import android.os.Bundle;

/**
 * Callback for received push messages.
 */
public interface NotificationListener {
	/**
	 * Invoked on receipt of a push message.
	 */
	public boolean onMessage(Context context, Bundle message);
}
