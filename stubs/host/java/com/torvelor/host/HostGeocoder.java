/*
 * Host adapter for Robolectric: the Geocoder, which a run primes with the addresses the device's
 * geocoding service would answer (Robolectric's own can only be primed per instance, and the app
 * makes a new one for each lookup).
 */
package com.torvelor.host;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Geocoder.class)
public class HostGeocoder {

    private static List<Address> addresses = new ArrayList<>();

    public static void setAddresses(List<Address> answer) {
        addresses = answer;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Resetter
    public static void reset() {
        addresses = new ArrayList<>();
    }
}
