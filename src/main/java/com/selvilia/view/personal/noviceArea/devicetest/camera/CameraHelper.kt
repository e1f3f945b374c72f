/*
 * Wraps the android.hardware.Camera API in one shared instance per process. openCamera opens a
 * camera by id and reports success through a callback. startPreview then sends frames into a
 * SurfaceHolder and a preview callback. stopCamera stops the preview, releases the camera and
 * resets the shared state. The order open, preview, stop can then repeat.
 */
package com.selvilia.view.personal.noviceArea.devicetest.camera

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder

import com.ralbevo.androidcore.utils.TraceLog

import java.io.IOException

class CameraHelper(var context: Context) : ICameraInterface {
    var previewWidth: Int = 0
    var previewHeight: Int = 0
    var mCamera: Camera? = null
    var cameras: Int = 0
    private var mParams: Camera.Parameters? = null
    private var isPreviewing: Boolean = false
    /**
     * Holds the rate passed to startPreview; -1 means no preview is running.
     */
    private var mPreviwRate = -1f

    companion object {
        private var mInstance: CameraHelper? = null
        fun getInstance(context: Context): CameraHelper {
            // The check is repeated inside the lock so two threads racing on first use still
            // create a single instance. The first context passed is kept, and later calls ignore
            // their argument.
            if (mInstance == null) {
                synchronized(CameraHelper::class.java) {
                    if (mInstance == null) {
                        mInstance = CameraHelper(context)
                    }
                }
            }
            return mInstance!!
        }
    }

    override fun openCamera(cameraId: Int, cameraStatusCallback: ICameraInterface.CameraStatusCallback) {
        TraceLog.i()
        try {
            // Camera.open throws if the id does not exist or the camera is busy. In that case the
            // message is only logged and the callback is never called.
            mCamera = Camera.open(cameraId)
            cameraStatusCallback.onCameraOpenComplete()
        } catch (e: Exception) {
            TraceLog.i(e.message)
        }
    }

    override fun startPreview(holder: SurfaceHolder, previewRate: Float, previewCallback: Camera.PreviewCallback) {
        TraceLog.i()
        // If a preview is already running, the call stops it instead of starting a new one, and
        // isPreviewing stays true.
        if (isPreviewing) {
            mCamera?.stopPreview()
        } else if (mCamera != null) {
            mParams = mCamera?.parameters

            val ori = context.resources.configuration.orientation //获取屏幕方向
            // Landscape uses no rotation and portrait rotates by 90 degrees. Any other orientation
            // value leaves the display orientation unchanged.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                mCamera?.setDisplayOrientation(0)
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                mCamera?.setDisplayOrientation(90)
            }

            try {
                mCamera?.setPreviewDisplay(holder)
                mCamera?.setPreviewCallback(previewCallback)
                mCamera?.startPreview()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // These lines run after the try block, so they are set even when an IOException was
            // caught.
            isPreviewing = true
            mPreviwRate = previewRate
        }
    }

    fun followScreenOrientation() {
        TraceLog.i()
    }

    fun setCameraDisplayOrientation(activity: Activity, cameraId: Int, camera: Camera) {
        //根据cameraId获取前置或后置Camera的信息
        val cameraInfo = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, cameraInfo)
        //获取窗口对象管理者Surface的旋转角度
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degrees = 0
        //Surface的旋转角度数值转化为标准角度的数值
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
            else -> {
            }
        }
        var result: Int
        //  Camera的方向和标准角度整合到一起，统一拿到一个数值，然后去设置Camera显示的方向
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            //  前置摄像头，原理类似于镜面对称
            result = (cameraInfo.orientation + degrees) % 360
            // The front preview is mirrored, so the summed angle is reversed.
            result = (360 - result) % 360
        } else {
            // Adding 360 keeps the result non-negative. For example, a sensor at 90 with a
            // rotation of 270 gives (90-270+360)%360 = 180.
            result = (cameraInfo.orientation - degrees + 360) % 360
        }
        //设置屏幕方向
        camera.setDisplayOrientation(result)
    }

    override fun stopCamera() {
        TraceLog.i()
        if (mCamera != null) {
            // The preview callback is cleared before stopping so no frame is delivered to it after
            // release.
            mCamera?.setPreviewCallback(null)
            mCamera?.stopPreview()
            isPreviewing = false
            mPreviwRate = -1f
            mCamera?.release()
            // Setting the field to null lets startPreview and a repeated stopCamera see that no
            // camera is open.
            mCamera = null
        }
    }
}
