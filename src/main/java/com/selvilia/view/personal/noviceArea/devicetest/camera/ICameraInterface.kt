/*
 * Defines the camera contract used by the preview view: open a camera by id, start a preview once
 * open, then stop.
 */
package com.selvilia.view.personal.noviceArea.devicetest.camera

import android.hardware.Camera
import android.view.SurfaceHolder

interface ICameraInterface {
    companion object {
        /**
         * These ids are passed to openCamera, which CameraHelper forwards directly to Camera.open.
         */
        const val BACK_CAMERA: Int = 0
        const val FRONT_CAMERA: Int = 1
    }

    fun startPreview(holder: SurfaceHolder, previewRate: Float, previewCallback: Camera.PreviewCallback)
    fun stopCamera()
    interface CameraStatusCallback {
        fun onCameraOpenComplete()
    }

    fun openCamera(cameraId: Int, cameraStatusCallback: CameraStatusCallback)
}
