/*
 * Shows the front camera preview in a SurfaceView. Each constructor gets the shared camera helper
 * and registers the view for its own surface callbacks. startCamera opens the camera on a new
 * thread and starts the preview into this view's holder once the camera is open. When the surface
 * is destroyed, the camera is stopped and released.
 */
package com.selvilia.view.personal.noviceArea.devicetest.camera

import android.content.Context
import android.graphics.PixelFormat
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.ralbevo.androidcore.utils.TraceLog

class CameraSurfaceView : SurfaceView, SurfaceHolder.Callback {
    val mSurfaceHolder: SurfaceHolder
    private var openCameraThread: Thread? = null

    var iCamera: ICameraInterface

    override fun surfaceCreated(holder: SurfaceHolder) {
        TraceLog.i("")
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        TraceLog.d("Restart preview display[SURFACE-CHANGED]")
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        TraceLog.i("Stop preview display[SURFACE-DESTROYED]")
        // This ties the camera's life to the surface, so after the surface is recreated,
        // startCamera must be called again to reopen the camera.
        iCamera.stopCamera()
    }

    constructor(context: Context) : super(context) {
        TraceLog.i()
        this.iCamera = CameraManager.getCameraInstance(context)
        mSurfaceHolder = holder
        // A transparent format is set, and the push-buffer type lets the camera write frames into
        // the surface; newer Android versions ignore setType.
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT)
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        mSurfaceHolder.addCallback(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        TraceLog.i()
        iCamera = CameraManager.getCameraInstance(context)
        mSurfaceHolder = holder
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT)
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        mSurfaceHolder.addCallback(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        TraceLog.i()
        iCamera = CameraManager.getCameraInstance(context)
        mSurfaceHolder = holder
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT)
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        mSurfaceHolder.addCallback(this)
    }

    fun startCamera(){
        // Camera.open can block, so it runs off the UI thread. The completion callback and
        // startPreview also run on this worker thread.
        openCameraThread = Thread {
            iCamera.openCamera(ICameraInterface.FRONT_CAMERA, object : ICameraInterface.CameraStatusCallback {
                override fun onCameraOpenComplete() {
                    // The -1f rate is only stored by CameraHelper.
                    iCamera.startPreview(mSurfaceHolder, -1f, callback)
                }
            })
        }
        openCameraThread!!.start()
    }

    /**
     * Frames are received here and ignored. The property is initialized during construction,
     * before any thread can read it.
     */
    var callback: Camera.PreviewCallback = Camera.PreviewCallback { data, camera -> }

}
