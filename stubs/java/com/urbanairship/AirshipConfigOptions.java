/*
 * Stand-in for the push SDK's AirshipConfigOptions: the app keys of the push service, which the
 * stand-in does not reach, so it holds none.
 */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

    /**
     * Ignores the context and returns empty options, unlike the SDK, which reads them from the
     * app's airshipconfig.properties asset.
     */
    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        return new AirshipConfigOptions();
    }
}
