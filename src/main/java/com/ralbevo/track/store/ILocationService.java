/*
 * Contract for starting location updates from a context and releasing them.
 */
package com.ralbevo.track.store;

import android.content.Context;

/**
 * 经纬服务
 */
public interface ILocationService {

    void updateLocation(Context application);

    void onDestroy();

}
