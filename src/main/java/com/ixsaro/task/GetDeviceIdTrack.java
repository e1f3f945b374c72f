package com.ixsaro.task;

import android.content.Context;

/**
 * 取设备 id：InitIxsaRo（device/1/newId、touchId）
 */
public class GetDeviceIdTrack extends InitIxsaRo {

    public GetDeviceIdTrack(Context context) {
        super(context);
    }
}
