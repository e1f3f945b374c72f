/*
 * Returns the shared CameraHelper, exposed only as ICameraInterface.
 */
package com.selvilia.view.personal.noviceArea.devicetest.camera

import android.content.Context

class CameraManager {
    companion object {
        @JvmStatic
        fun getCameraInstance(context: Context): ICameraInterface {
            return CameraHelper.getInstance(context)
        }
    }
}
