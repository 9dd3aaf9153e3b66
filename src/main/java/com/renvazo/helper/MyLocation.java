/*
 * getLocation registers one listener with every enabled provider and posts a 20-second timeout.
 * Whichever comes first, the first fix or the timeout with the last known fix, goes through
 * finish. finish runs once: it stops updates, drops the timeout and calls gotLocation. done is
 * never reset, so each instance delivers a result only once.
 */
package com.renvazo.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One location fix from the GPS or network provider. The first fix that comes in is handed to
 * gotLocation; after 20 seconds without one, the last known fix is (which may be null).
 */
public class MyLocation {

	private static final long TIMEOUT_MS = 20000;

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	private LocationManager locationManager;
	private LocationResult locationResult;
	/**
	 * Both the timeout and the location updates run on the main looper, so done is read and set on
	 * one thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean done;

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			finish(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/** Returns false, and asks nothing, when neither provider is enabled or allowed. */
	public boolean getLocation(Context context, LocationResult result) {
		// Stored before any provider is registered, since a callback can only come after that.
		locationResult = result;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!gps && !network) {
				return false;
			}
			if (gps) {
				// Minimum time and distance of 0 ask for every update; the first one ends the
				// request.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
			}
			if (network) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			Log.e("MyLocation", "no location permission", e);
			return false;
		}
		// The timeout is posted only when at least one provider was registered.
		handler.postDelayed(new Runnable() {
			public void run() {
				finish(lastKnownLocation());
			}
		}, TIMEOUT_MS);
		return true;
	}

	private Location lastKnownLocation() {
		Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// Takes the newer fix by getTime. Example: GPS at 1000 and network at 2000 gives the
		// network fix. Only network gives network, only GPS gives GPS, and none gives null.
		if (gps == null || (network != null && network.getTime() > gps.getTime())) {
			return network;
		}
		return gps;
	}

	private void finish(Location location) {
		// A late update racing the timeout, or the reverse, is dropped here.
		if (done) {
			return;
		}
		done = true;
		locationManager.removeUpdates(listener);
		// Removes the pending timeout, so it cannot call finish again.
		handler.removeCallbacksAndMessages(null);
		locationResult.gotLocation(location);
	}
}
