/*
 * Stores a flag in shared preferences that marks the device test as done. setTested writes the
 * flag, and checkNeedTest reads it back, so a test counts as needed until the first write.
 */
package com.selvilia.view.personal.noviceArea.devicetest

import com.selmelia.business.module.login.UserDataUtils
import com.ralbevo.androidcore.utils.SharedPreferencesHelper
import com.ralbevo.androidcore.utils.TraceLog

class EnvDeviceHelper{
    companion object {
        const val KEY_TESTED = "EnvDeviceHelper.IS_KEY_TESTED"

        @JvmStatic
        fun setTested() {
            // The flag is stored only while a user is logged in; otherwise the call does nothing.
            // The key is the same for every user.
            if(UserDataUtils.isLogin){
                SharedPreferencesHelper.getSharedPreferencesEdit().putInt(getKey(), 1).apply()
            }
        }

        @JvmStatic
        private fun checkIsTested(): Boolean {
            // A missing key reads as 0, so a fresh install counts as untested.
            val isCheck = SharedPreferencesHelper.getSharedPreferences().getInt(getKey(), 0)
            TraceLog.i("isCheck:$isCheck")
            return isCheck > 0
        }

        @JvmStatic
        fun checkNeedTest(): Boolean {
            return !checkIsTested()
        }

        @JvmStatic
        private fun getKey(): String {
            return KEY_TESTED
        }
    }
}
