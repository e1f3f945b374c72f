/*
 * Persists a push configuration object under the PUSHSETTING key for later use.
 */
package com.selmelia.getuilibrary

import com.selmelia.getuilibrary.data.PushConsts
import com.ralbevo.androidcore.utils.SharedPreferencesHelper

object PushTools {
    /**
     * The parameter is nullable and is passed to saveObject unchanged.
     */
    fun savePushSettingInfo(pushConfigSetting: PushConfigSetting?){
        SharedPreferencesHelper.saveObject(
            PushConsts.PUSHSETTING,
            pushConfigSetting
        )
    }
}
