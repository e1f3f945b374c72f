package com.dorvonex.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 定位：向可用的 provider 请求位置，取到第一个结果后停止
 */
public class LocationUtils implements LocationListener {

    private static final String TAG = "LocationUtils";

    public interface LocationResult {
        void gotLocation(Location location);
    }

    private LocationManager locationManager;
    private LocationResult locationResult;
    private boolean process;

    public void getLocation(Context context, LocationResult result) {
        locationResult = result;
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                process = true;
            }
        } catch (SecurityException e) {
            SDKLog.w(TAG, "no location permission: " + e);
            process = false;
        }
    }

    public boolean isProcess() {
        return process;
    }

    public void removeUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        process = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        removeUpdates();
        if (locationResult != null) {
            locationResult.gotLocation(location);
        }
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
