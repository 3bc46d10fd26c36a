/*
 * A single shared listener, reached through getInstance, registers itself with each provider
 * enabled at connect time and unregisters from all of them at disconnect. The connected flag turns
 * a repeated connect into a no-op until disconnect runs. Both methods are synchronized on the
 * instance, so the flag and the registrations change together.
 */
package com.ibm.br.epod.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;

/**
 * Follows the device position through the system LocationManager while a screen is in front:
 * connect on resume, disconnect on pause. Every fix goes to NavegacaoBusiness.setCurrentLocation.
 * Nothing is asked for while the location permission is not granted.
 */
public final class LocationUtil implements LocationListener {

    private static final String TAG = LocationUtil.class.getName();

    private static final LocationUtil INSTANCE = new LocationUtil();

    /**
     * These are the minimum interval (30 s) and minimum distance (10 m) passed with each
     * provider's update request.
     */
    private static final long MIN_TIME_MS = 30_000L;
    private static final float MIN_DISTANCE_M = 10f;

    /**
     * Set when the loop in connect finishes and cleared by disconnect; while it is true, connect
     * returns at once.
     */
    private boolean connected;

    private LocationUtil() {
    }

    public static LocationUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void connect() {
        Context context = ApplicationResourceProvider.getContext();
        // Returns early when location updates are already registered or fine location is not
        // granted, so a connect after a later grant still registers.
        if (connected || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only the providers enabled right now; one switched on later
            // is not requested until the next connect after a disconnect. Callbacks run on the
            // main looper.
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                // The cached last fix, when one exists, is passed on at once, so a position is
                // known before the first update arrives.
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationChanged(last);
                }
            }
            connected = true;
        } catch (SecurityException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public synchronized void disconnect() {
        if (connected) {
            LocationManager locationManager = (LocationManager) ApplicationResourceProvider.getContext().getSystemService(Context.LOCATION_SERVICE);
            // removeUpdates drops this listener from every provider it was registered with.
            locationManager.removeUpdates(this);
            connected = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        NavegacaoBusiness.setCurrentLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
