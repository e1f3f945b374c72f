/*
 * Holds the shared state and lifecycle contract for camera implementations: context, preview
 * surface holder, last preview size, a background handler thread and the CameraEvent listener.
 * Subclasses call createHandlerThread before posting to mHandler and end the thread with
 * closeHandlerThread. isSupportAPI2 decides whether the camera2 API should be used. It requires
 * Lollipop or later, and the front camera, or the back camera when there is no front one, must
 * report a hardware level other than LEGACY.
 */
package com.selmelia.sessionroommodule.Utilities.Camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import java.util.HashMap;

public abstract class CameraBase {

    protected Context mContext;

    protected SurfaceHolder mHolder;
    protected int mWidth;
    /**
     * Both stay 0 until a subclass sets them.
     */
    protected int mHeight;

    protected HandlerThread mThread;
    protected Handler mHandler;

    protected CameraEvent mEvent;

    public CameraBase(Context context, SurfaceHolder holder) {
        mContext = context;
        mHolder = holder;
    }

    public void setEvent(CameraEvent event) {
        mEvent = event;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight () {
        return mHeight;
    }

    abstract public void start();

    abstract public void toggle();

    abstract public void close();

    abstract public void release();

    abstract public boolean isFacingFront();

    /**
     * mHandler is null until this runs, so posting before it fails.
     */
    protected void createHandlerThread(String name) {
        mThread = new HandlerThread(name);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    protected void closeHandlerThread() {
        if (mThread != null) {
            // Quitting the looper discards pending messages and ends the thread; mThread and
            // mHandler keep their references.
            mThread.getLooper().quit();
        }
    }

    public static boolean isSupportAPI2(Context ctx) {
        return isLollipopAndAbove() && isHardwareSupport(ctx);
    }

    private static boolean isLollipopAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isHardwareSupport(Context ctx) {
        boolean result = false;

        CameraManager cm = (CameraManager)ctx.getSystemService(Context.CAMERA_SERVICE);
        // Keyed by facing, so a later camera with the same facing overwrites an earlier one;
        // cameras without LENS_FACING land under -1 and are never checked.
        HashMap<Integer, Integer> cameraIds = new HashMap<>();
        try {
            for (String cameraId : cm.getCameraIdList()) {
                int facing = -1;
                int hwLevel = -1;
                CameraCharacteristics cc = cm.getCameraCharacteristics(cameraId);
                if (cc.getKeys().contains(CameraCharacteristics.LENS_FACING)) {
                    facing = cc.get(CameraCharacteristics.LENS_FACING);
                }
                if (cc.getKeys().contains(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)) {
                    hwLevel = cc.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                }
                cameraIds.put(facing, hwLevel);
            }
            // Front wins: a LEGACY front camera gives false even when the back camera has a higher
            // level.
            if (cameraIds.containsKey(CameraMetadata.LENS_FACING_FRONT)) {
                int hwLevel = cameraIds.get(CameraMetadata.LENS_FACING_FRONT);
                result = (hwLevel != CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
            } else if (cameraIds.containsKey(CameraMetadata.LENS_FACING_BACK)) {
                int hwLevel = cameraIds.get(CameraMetadata.LENS_FACING_BACK);
                result = (hwLevel != CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            // An access failure counts as no camera2 support.
            result = false;
        }
        return result;
    }
}
