/*
 * Holds the default common request fields; DeviceID is read from StartUtils each time an instance
 * is created.
 */
package com.selmelia.business.databean

import com.selmelia.business.module.startup.StartUtils

open class GreenDayBodyInit {
    var Language = 0;
    var Brand = 0;
    var Platform = 2;
    var Device = 0;
    /**
     * App版本号
     */
    var Version: String? = null;

    var DeviceID: String? = StartUtils.getDeviceId();
}
