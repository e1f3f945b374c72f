/*
 * Holds the state shared by camera implementations: context, preview surface holder, event
 * listener, the last preview size, and an optional background handler thread. A subclass calls
 * createHandlerThread before posting work to mHandler, and closeHandlerThread when it is done. The
 * static isSupportAPI2 check decides whether the camera2 API is usable. That needs Lollipop or
 * later and a non-legacy hardware level on the front camera, or on the back camera when no front
 * one is found.
 */
package com.selmelia.sessionroommodule.StreamPublish.Camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import java.util.HashMap;

abstract public class CameraBase {
  protected Context mContext;
  protected SurfaceHolder mHolder;

  protected CameraEvent mEvent;

  /**
   * Stays zero until a subclass stores the chosen preview size.
   */
  protected int mWidth;
  protected int mHeight;

  protected HandlerThread mThread;
  protected Handler mHandler;

  public CameraBase(Context ctx, SurfaceHolder holder) {
    mContext = ctx;
    mHolder = holder;
  }
  public void setEvent(CameraEvent event) {
    mEvent = event;
  }

  public int getWidth() {
    return mWidth;
  }
  public int getHeight() {
    return mHeight;
  }

  protected void createHandlerThread(String name) {
    mThread = new HandlerThread(name);
    mThread.start();
    // Binding the Handler to the new thread's looper makes every posted Runnable run on that one
    // thread, in posting order.
    mHandler = new Handler(mThread.getLooper());
  }

  /**
   * Does nothing when createHandlerThread was never called. Quitting the looper drops any tasks
   * still queued.
   */
  protected void closeHandlerThread() {
    if (mThread != null) {
      mThread.getLooper().quit();
    }
  }

  abstract public boolean isFacingFront();
  abstract public void start();
  abstract public void toggle();
  abstract public void close();
  abstract public void release();

  public static boolean isSupportAPI2(Context ctx) {
    return isLollipopAndAbove() && isHardwareSupport(ctx);
  }

  private static boolean isLollipopAndAbove() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  @TargetApi(21)
  private static boolean isHardwareSupport(Context ctx) {
    CameraManager cm = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
    HashMap<Integer, Integer> cameraIds = new HashMap<>();
    try {
      for (String cameraId : cm.getCameraIdList()) {
        int facing = -1;
        int level = -1;
        CameraCharacteristics cc = cm.getCameraCharacteristics(cameraId);
        if (cc.getKeys().contains(CameraCharacteristics.LENS_FACING)) {
          facing = cc.get(CameraCharacteristics.LENS_FACING);
        }
        if (cc.getKeys().contains(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)) {
          level = cc.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        }
        // The map is keyed by facing, so a later camera with the same facing overwrites an earlier
        // one's level. Cameras without the facing key are stored under -1.
        cameraIds.put(facing, level);
      }
      // The front camera takes priority: a LEGACY front with a FULL back returns false. An access
      // exception, or having neither a front nor a back camera, also yields false.
      if (cameraIds.containsKey(CameraCharacteristics.LENS_FACING_FRONT)) {
        int level = cameraIds.get(CameraCharacteristics.LENS_FACING_FRONT);
        return level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
      } else if (cameraIds.containsKey(CameraCharacteristics.LENS_FACING_BACK)) {
        int level = cameraIds.get(CameraCharacteristics.LENS_FACING_BACK);
        return level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
      }
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
    return false;
  }
}
