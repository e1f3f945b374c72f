/*
 * Drives a legacy android.hardware.Camera for preview capture and hands each frame to the
 * CameraEvent listener set on the base class. The constructor starts a dedicated handler thread
 * and picks a camera id, preferring front-facing. start, close and toggle only queue work on that
 * thread, so opening, configuring and releasing the device run there in the order they were
 * posted. Preview setup asks for NV21 and for the size and frame-rate range nearest 320x240 at 15
 * fps, reports the size it gets, and cycles three reusable callback buffers. release sets a flag
 * under the object lock, so a start still waiting in the queue does nothing.
 */
package com.selmelia.sessionroommodule.StreamPublish.Camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

public class Camera1 extends CameraBase {
  private static final String TAG = Camera1.class.getSimpleName();

  /**
   * Each id stays -1 when no camera with that facing exists, and an mCameraId of -1 means no
   * camera can be opened.
   */
  private int mFrontCameraId;
  private int mBackCameraId;
  private int mCameraId;
  private Camera mCamera;
  private boolean mReleased;

  public Camera1(Context ctx, SurfaceHolder holder) {
    super(ctx, holder);

    createHandlerThread("Camera1HandlerThread");
    getCameraIds();
  }

  public boolean isFacingFront() {
    // The -1 check matters when both ids are -1: without it, a device with no cameras would report
    // front-facing.
    return mCameraId != -1 && mCameraId == mFrontCameraId;
  }

  public void start() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        startCameraPreview();
      }
    });
  }

  public void toggle() {
    // close, the id switch and start are queued in that order on one handler thread, so the
    // current device is released before the other one opens.
    close();
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        toggleCameraId();
      }
    });
    start();
  }

  public void close() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        closeCameraPreview();
      }
    });
  }

  public void release() {
    // The flag is set and the camera closed under the same lock that startCameraPreview holds, so
    // a start already queued returns early instead of reopening the device after release.
    synchronized (this) {
      mReleased = true;
      closeCameraPreview();
    }
    closeHandlerThread();
  }

  private void getCameraIds() {
    mFrontCameraId = -1;
    mBackCameraId = -1;
    // If several cameras share a facing, the highest index wins.
    for (int cameraId = 0; cameraId < Camera.getNumberOfCameras(); cameraId++) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(cameraId, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        mBackCameraId = cameraId;
      }
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        mFrontCameraId = cameraId;
      }
    }
    mCameraId = (mFrontCameraId != -1) ? mFrontCameraId : mBackCameraId;
  }

  private void toggleCameraId() {
    // When only one facing exists the id does not change, so toggle just reopens the same camera.
    if (mFrontCameraId != -1 && mBackCameraId != -1) {
      mCameraId = (mCameraId == mFrontCameraId) ? mBackCameraId : mFrontCameraId;
    }
  }

  private synchronized void startCameraPreview() {
    if (mReleased) {
      return;
    }
    if (mCameraId == -1) {
      if (mEvent != null) {
        mEvent.onError("Camera1 id not found");
      }
    } else {
      try {
        // If open throws, the error is reported and the null check below skips all configuration.
        mCamera = Camera.open(mCameraId);
      } catch (Exception ex) {
        if (mEvent != null) {
          mEvent.onError("Camera1 open failed");
        }
      }
      if (mCamera != null) {
        Camera.Parameters params = mCamera.getParameters();

        List<Integer> previewFormats = params.getSupportedPreviewFormats();
        // Without NV21 the error is reported but setup continues with the device's current format,
        // and the buffer size below follows that format.
        if (previewFormats.contains(ImageFormat.NV21)) {
          params.setPreviewFormat(ImageFormat.NV21);
        } else {
          if (mEvent != null) {
            mEvent.onError("Camera1 preview format NV21 not supported");
          }
        }

        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        // Picks the size with the smallest summed width and height distance from 320x240. Of
        // 640x480 (distance 560) and 352x288 (distance 80), 352x288 is chosen. The size is set on
        // every pass, so the last value set is the final best.
        if (previewSizes.size() > 0) {
          Camera.Size result = previewSizes.get(0);
          for (Camera.Size target : previewSizes) {
            int d_result = Math.abs(result.width - 320) + Math.abs(result.height - 240);
            int d_target = Math.abs(target.width - 320) + Math.abs(target.height - 240);
            if (d_result > d_target) {
              result = target;
            }
            params.setPreviewSize(result.width, result.height);
          }
        }

        List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();
        // Frame-rate ranges use the same nearest-match rule, with values in thousandths of a frame
        // per second. [15000,30000] scores 15000 and [15000,15000] scores 0, so the second range
        // wins.
        if (fpsRanges.size() > 0) {
          int[] result = fpsRanges.get(0);
          for (int[] target : fpsRanges) {
            int d_result = Math.abs(result[0] - 15000) + Math.abs(result[1] - 15000);
            int d_target = Math.abs(target[0] - 15000) + Math.abs(target[1] - 15000);
            if (d_result > d_target) {
              result = target;
            }
          }
          params.setPreviewFpsRange(result[0], result[1]);
        }

        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
          params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        mCamera.setParameters(params);

        // The size is read back from params after setParameters, so listeners and the buffer size
        // both use the size that was actually chosen.
        mWidth = params.getPreviewSize().width;
        mHeight = params.getPreviewSize().height;
        if (mEvent != null) {
          mEvent.onCameraSize(mWidth, mHeight);
        }

        int degrees = getCameraDisplayOrientation();
        mCamera.setDisplayOrientation(degrees);

        try {
          mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
          e.printStackTrace();
          if (mEvent != null) {
            mEvent.onError("Camera1 preview display failed");
          }
        }

        // Frame bytes come from the format's bits per pixel. NV21 at 320x240 uses 12 bits per
        // pixel, giving 320*240*12/8 = 115200. Three buffers let the camera fill one while the
        // callback holds another.
        int buf_size = mWidth * mHeight * ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8;
        mCamera.addCallbackBuffer(new byte[buf_size]);
        mCamera.addCallbackBuffer(new byte[buf_size]);
        mCamera.addCallbackBuffer(new byte[buf_size]);
        mCamera.setPreviewCallbackWithBuffer(new PreviewCallback());
        mCamera.startPreview();
      }
    }
  }

  /**
   * Combines the display rotation with the sensor's mounting orientation so the preview appears
   * upright.
   */
  private int getCameraDisplayOrientation() {
    int degrees = 0;
    WindowManager mgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    int rotation = mgr.getDefaultDisplay().getRotation();
    switch (rotation) {
      case Surface.ROTATION_0: {
        degrees = 0;
        break;
      }
      case Surface.ROTATION_90: {
        degrees = 90;
        break;
      }
      case Surface.ROTATION_180: {
        degrees = 180;
        break;
      }
      case Surface.ROTATION_270: {
        degrees = 270;
        break;
      }
    }
    int result;
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(mCameraId, info);
    // A front camera's preview is mirrored, so the summed angle is negated: orientation 270 with
    // the display at 90 gives (270+90)%360=0, then (360-0)%360=0. A back camera with orientation
    // 90 and the display at 0 gives 90.
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      result = (info.orientation + degrees) % 360;
      result = (360 - result) % 360;
    } else {
      result = (info.orientation - degrees + 360) % 360;
    }
    return result;
  }

  /**
   * Does nothing when no camera is open. Setting mCamera to null lets a later start open a fresh
   * device.
   */
  private synchronized void closeCameraPreview() {
    if (mCamera != null) {
      mCamera.stopPreview();
      mCamera.setPreviewCallbackWithBuffer(null);
      mCamera.release();
      mCamera = null;
    }
  }

  /**
   * Each buffer goes back to the camera right after the listener returns, so a listener must copy
   * any data it keeps past the call.
   */
  private class PreviewCallback implements Camera.PreviewCallback {
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
      if (mEvent != null) {
        mEvent.onCameraData(data, Camera1.this);
      }
      camera.addCallbackBuffer(data);
    }
  }
}
