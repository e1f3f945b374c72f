/*
 * Declares what a device-test screen must provide to its logic: showing each step, hiding views,
 * opening the camera surface, showing toasts, and exposing its Activity.
 */
package com.selvilia.view.personal.noviceArea.devicetest

import android.app.Activity

import com.selmelia.business.module.base.IBasicView

interface IEnvDeviceView : IBasicView {
    companion object {
        /**
         * The step values are distinct powers of two from 1 to 32, so each one occupies its own
         * bit.
         */
        const val STEP_IDLE : Int = 1
        const val STEP_2 : Int = 2
        const val STEP_3 : Int = 4
        const val STEP_4 : Int = 8
        const val STEP_COMPLETE : Int = 16
        const val STEP_FAILED : Int = 32
    }

    fun showStepIdle()
    fun showStepFailed()
    fun showStepComplete()
    fun showStep2()
    fun showStep3()
    fun showStep4()
    fun hideView(step: Int)
    fun openSurfaceCamera()
    fun showPermissionToast()
    fun showRecordErrorToast()
    fun showStopRecordIcon()
    fun getActivityInstance(): Activity
}
