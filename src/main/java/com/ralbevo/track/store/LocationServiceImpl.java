/*
 * Starts the location service with a callback that saves each reported latitude and longitude as
 * strings in the shared preference store.
 */
package com.ralbevo.track.store;

import android.content.Context;

import com.ralbevo.track.utils.TSharedPreferencesUtils;

import service.LocationService;

/**
 * 经纬
 */
public class LocationServiceImpl implements ILocationService {

    private LocationService.LocationCallBack mListener = new LocationService.LocationCallBack() {
        @Override
        public void callBackLocation(double latitude, double longitude) {
            // A null context is passed, so the preference singleton must already exist from an
            // earlier call with a real context; creating it here would need a context.
            TSharedPreferencesUtils.setData(null, "KEY_LATITUDE", latitude + "");
            TSharedPreferencesUtils.setData(null, "KEY_LONGITUDE", longitude + "");
        }
    };

    @Override
    public void updateLocation(Context application) {
        LocationService.start(application, mListener);
    }

    @Override
    public void onDestroy() {
    }
}
