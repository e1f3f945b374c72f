/*
 * Request base class that, when constructed, copies the common device and app fields from a shared
 * instance over the defaults its parent sets.
 */
package com.selmelia.business.databean

import com.selmelia.business.module.startup.GreenDayBodyUtils

open class GreenDayBody : GreenDayBodyInit() {
    init {
        val greenDayBody = GreenDayBodyUtils.getGreenDayBodyInstance()
        // The parent's initializers have already run, so these assignments win; when no shared
        // instance exists, the defaults stay.
        greenDayBody?.let {
            this.Language = it.Language
            this.Brand = it.Brand
            this.Platform = it.Platform
            this.Device = it.Device
            this.Version = it.Version
            this.DeviceID = it.DeviceID
        }
    }
}
