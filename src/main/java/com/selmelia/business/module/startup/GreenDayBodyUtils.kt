/*
 * Keeps one GreenDayBodyInit object in memory and writes each change to shared preferences under
 * this class's name. init fills language, brand, device and version into the stored copy if one
 * exists, or into a new object. setBrand changes only the brand and needs an object already in
 * memory.
 */
package com.selmelia.business.module.startup

import com.selmelia.business.databean.GreenDayBodyInit
import com.ralbevo.androidcore.utils.SharedPreferencesHelper
import com.ralbevo.androidcore.utils.TraceLog

class GreenDayBodyUtils {

    companion object {

        var greendayBody: GreenDayBodyInit? = null

        fun init(language: Int, brand: Int, device: Int, version: String) {
            TraceLog.i()
            // Loading the stored copy first means init updates it in place instead of starting
            // blank.
            getGreenDayBodyInstance()
            if (greendayBody == null) {
                greendayBody = GreenDayBodyInit()
            }
            greendayBody?.let {
                it.Language = language
                it.Brand = brand
                it.Device = device
                it.Version = version
            }
                    SharedPreferencesHelper.saveObject(GreenDayBodyUtils::class.java.name, greendayBody)
        }
        fun getGreenDayBodyInstance(): GreenDayBodyInit? {
            TraceLog.i()
            if (greendayBody == null) {
                greendayBody = SharedPreferencesHelper.getObject(GreenDayBodyUtils::class.java.name, GreenDayBodyInit::class.java)
            }
            return greendayBody
        }

        fun setBrand(brand: Int) {
            TraceLog.i()
            // Only the memory field is checked. After a restart, call init or
            // getGreenDayBodyInstance first, or the new brand is dropped with just a log entry.
            if (greendayBody == null) {
                TraceLog.e("should init first")
                return
            }
            greendayBody?.Brand = brand
            SharedPreferencesHelper.saveObject(GreenDayBodyUtils::class.java.name, greendayBody)
        }
    }

}
