/* Stand-in for the push SDK's Logger: writes to the Android log. */
package com.urbanairship;

import android.util.Log;

public class Logger {

    public static void debug(String message) {
        Log.d("UALib", message);
    }
}
