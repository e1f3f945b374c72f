package service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * 取一次经纬度：先用已知的最后位置，没有则向可用的 provider 请求一次更新
 */
public class LocationService {

    private static final String TAG = "LocationService";

    public interface LocationCallBack {
        void callBackLocation(double latitude, double longitude);
    }

    public static void start(Context context, final LocationCallBack callBack) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        try {
            for (String provider : lm.getProviders(true)) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null) {
                    callBack.callBackLocation(last.getLatitude(), last.getLongitude());
                    return;
                }
            }
            for (String provider : lm.getProviders(true)) {
                lm.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        callBack.callBackLocation(location.getLatitude(), location.getLongitude());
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
                }, Looper.getMainLooper());
                return;
            }
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
        }
    }
}
