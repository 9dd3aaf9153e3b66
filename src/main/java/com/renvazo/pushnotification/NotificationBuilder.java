package com.renvazo.pushnotification;

import android.app.Notification;
import android.os.Bundle;

/**
 * defines the action builder to trigger the notification
 *
 */
public interface NotificationBuilder {
	/**
	 * Builds the notification to show for the given alert message and push extras.
	 */
	public Notification buildNotification( String alertMsg, Bundle extras);
	
	public int getNetToken();

}
