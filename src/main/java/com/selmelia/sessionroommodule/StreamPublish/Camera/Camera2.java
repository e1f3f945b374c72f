package com.selmelia.sessionroommodule.StreamPublish.Camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.util.Size;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The camera through the camera2 API: a 320x240-ish preview on the holder's surface and NV21 frames to the event.
 */
@TargetApi(21)
public class Camera2 extends CameraBase {
  private static final String TAG = Camera2.class.getSimpleName();

  private CameraManager mManager;
  private String mFrontCameraId;
  private String mBackCameraId;
  private String mCameraId;
  private CameraDevice mDevice;
  private CameraCaptureSession mSession;
  private ImageReader mReader;

  public Camera2(Context ctx, SurfaceHolder holder) {
    super(ctx, holder);

    createHandlerThread("Camera2HandlerThread");
    mManager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
    getCameraIds();
  }

  public boolean isFacingFront() {
    return mCameraId != null && mCameraId.equals(mFrontCameraId);
  }

  public void start() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        openCamera();
      }
    });
  }

  public void toggle() {
    close();
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mFrontCameraId != null && mBackCameraId != null) {
          mCameraId = isFacingFront() ? mBackCameraId : mFrontCameraId;
        }
      }
    });
    start();
  }

  public void close() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        closeCamera();
      }
    });
  }

  public void release() {
    closeCamera();
    closeHandlerThread();
  }

  private void getCameraIds() {
    try {
      for (String cameraId : mManager.getCameraIdList()) {
        Integer facing = mManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
        if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
          mFrontCameraId = cameraId;
        } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
          mBackCameraId = cameraId;
        }
      }
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
    mCameraId = (mFrontCameraId != null) ? mFrontCameraId : mBackCameraId;
  }

  private void openCamera() {
    if (mCameraId == null) {
      if (mEvent != null) {
        mEvent.onError("Camera2 id not found");
      }
      return;
    }
    try {
      StreamConfigurationMap map = mManager.getCameraCharacteristics(mCameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
      Size result = new Size(320, 240);
      if (map != null && map.getOutputSizes(ImageFormat.YUV_420_888) != null) {
        Size[] sizes = map.getOutputSizes(ImageFormat.YUV_420_888);
        result = sizes[0];
        for (Size target : sizes) {
          int d_result = Math.abs(result.getWidth() - 320) + Math.abs(result.getHeight() - 240);
          int d_target = Math.abs(target.getWidth() - 320) + Math.abs(target.getHeight() - 240);
          if (d_result > d_target) {
            result = target;
          }
        }
      }
      mWidth = result.getWidth();
      mHeight = result.getHeight();
      if (mEvent != null) {
        mEvent.onCameraSize(mWidth, mHeight);
      }
      mReader = ImageReader.newInstance(mWidth, mHeight, ImageFormat.YUV_420_888, 3);
      mReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
          Image image = reader.acquireLatestImage();
          if (image != null) {
            byte[] nv21 = toNV21(image);
            image.close();
            if (mEvent != null) {
              mEvent.onCameraData(nv21, Camera2.this);
            }
          }
        }
      }, mHandler);
      mManager.openCamera(mCameraId, new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice device) {
          if (mReader == null) {
            device.close();
            return;
          }
          mDevice = device;
          startSession();
        }

        @Override
        public void onDisconnected(CameraDevice device) {
          device.close();
          mDevice = null;
        }

        @Override
        public void onError(CameraDevice device, int error) {
          device.close();
          mDevice = null;
          if (mEvent != null) {
            mEvent.onError("Camera2 open failed " + error);
          }
        }
      }, mHandler);
    } catch (CameraAccessException | SecurityException e) {
      if (mEvent != null) {
        mEvent.onError("Camera2 open failed");
      }
    }
  }

  private void startSession() {
    try {
      final CaptureRequest.Builder builder = mDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
      builder.addTarget(mHolder.getSurface());
      builder.addTarget(mReader.getSurface());
      mDevice.createCaptureSession(Arrays.asList(mHolder.getSurface(), mReader.getSurface()), new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
          mSession = session;
          try {
            session.setRepeatingRequest(builder.build(), null, mHandler);
          } catch (CameraAccessException e) {
            if (mEvent != null) {
              mEvent.onError("Camera2 preview failed");
            }
          }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
          if (mEvent != null) {
            mEvent.onError("Camera2 preview failed");
          }
        }
      }, mHandler);
    } catch (CameraAccessException e) {
      if (mEvent != null) {
        mEvent.onError("Camera2 preview failed");
      }
    }
  }

  private void closeCamera() {
    if (mSession != null) {
      mSession.close();
      mSession = null;
    }
    if (mDevice != null) {
      mDevice.close();
      mDevice = null;
    }
    if (mReader != null) {
      mReader.close();
      mReader = null;
    }
  }

  /** Packs a YUV_420_888 image into NV21: the Y plane, then V and U interleaved. */
  private static byte[] toNV21(Image image) {
    int width = image.getWidth();
    int height = image.getHeight();
    byte[] nv21 = new byte[width * height * 3 / 2];
    Image.Plane[] planes = image.getPlanes();
    ByteBuffer y = planes[0].getBuffer();
    int rowStride = planes[0].getRowStride();
    for (int row = 0; row < height; row++) {
      y.position(row * rowStride);
      y.get(nv21, row * width, width);
    }
    ByteBuffer u = planes[1].getBuffer();
    ByteBuffer v = planes[2].getBuffer();
    int uvRowStride = planes[1].getRowStride();
    int uvPixelStride = planes[1].getPixelStride();
    int out = width * height;
    for (int row = 0; row < height / 2; row++) {
      for (int col = 0; col < width / 2; col++) {
        int index = row * uvRowStride + col * uvPixelStride;
        nv21[out++] = v.get(index);
        nv21[out++] = u.get(index);
      }
    }
    return nv21;
  }
}
