/* Stand-in for the push SDK's location manager: keeps whether location updates are enabled. */
package com.urbanairship.location;

public class UALocationManager {

    private boolean locationUpdatesEnabled;

    public void setLocationUpdatesEnabled(boolean enabled) {
        // Only stores the flag, while the SDK also starts or stops its location updates.
        locationUpdatesEnabled = enabled;
    }
}
