/* Stand-in for the push SDK's PushMessage: reads a push's extras. */
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_TITLE = "com.urbanairship.title";
    public static final String EXTRA_RICH_PUSH_ID = "_uamid";
    public static final String EXTRA_CANONICAL_PUSH_ID = "com.urbanairship.push.CANONICAL_PUSH_ID";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public String getTitle() {
        return pushBundle.getString(EXTRA_TITLE);
    }

    public String getRichPushMessageId() {
        return pushBundle.getString(EXTRA_RICH_PUSH_ID);
    }

    public String getCanonicalPushId() {
        return pushBundle.getString(EXTRA_CANONICAL_PUSH_ID);
    }
}
