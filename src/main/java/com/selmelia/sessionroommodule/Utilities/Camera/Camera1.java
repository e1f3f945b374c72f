/*
 * Drives a device camera through the legacy android.hardware.Camera API. The constructor starts a
 * handler thread and picks camera ids, preferring the front camera. start, toggle and close post
 * their work to that one thread, so it runs in the order posted. Opening sets NV21 format, a
 * preview size near 320x240, a frame range near 15 fps, continuous video focus, display
 * orientation and three reusable frame buffers. Each frame goes to the CameraEvent listener and
 * its buffer is then handed back to the camera.
 */
package com.selmelia.sessionroommodule.Utilities.Camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

public class Camera1 extends CameraBase {

    private static final String TAG = Camera1.class.getSimpleName();

    private Camera mCamera;

    /**
     * -1 means no camera of that kind; mCameraId holds the one that is opened.
     */
    private int mCameraId;
    private int mFrontCameraId;
    private int mBackCameraId;

    public Camera1(Context context, SurfaceHolder holder) {
        super(context, holder);
        createHandlerThread("Camera1HandlerThread");
        getCameraIds();
    }

    @Override
    public boolean isFacingFront() {
        return mCameraId != -1 && mCameraId == mFrontCameraId;
    }

    @Override
    public void start() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startCameraPreview();
            }
        });
    }

    @Override
    public void toggle() {
        // Close, id switch and reopen are all queued on one handler thread, so they run one after
        // another in that order.
        close();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                toggleCameraId();
            }
        });
        start();
    }

    @Override
    public void close() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                closeCameraPreview();
            }
        });
    }

    @Override
    public void release() {
        // Runs on the caller's thread instead of being posted; quitting the looper then drops any
        // tasks still queued.
        closeCameraPreview();
        closeHandlerThread();
    }

    private void getCameraIds() {

        mFrontCameraId = -1;
        mBackCameraId = -1;
        // When several cameras share a facing, the one with the highest id wins because later ids
        // overwrite earlier ones.
        for (int cameraId = 0; cameraId < Camera.getNumberOfCameras(); cameraId++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);

            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mBackCameraId = cameraId;
            }
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mFrontCameraId = cameraId;
            }
        }

        // Front camera first, otherwise back, otherwise -1, which makes startCameraPreview return
        // early.
        mCameraId = (mFrontCameraId != -1) ? mFrontCameraId : mBackCameraId;
    }

    private void toggleCameraId() {
        // Switches only when both kinds exist; with a single camera a toggle reopens the same one.
        if (mFrontCameraId != -1 && mBackCameraId != -1) {
            mCameraId = (mCameraId == mFrontCameraId) ? mBackCameraId : mFrontCameraId;
        }
    }

    private synchronized void startCameraPreview() {

        if (mCameraId == -1) {
            Log.e(TAG, "Error, camera id not found.");
            return;
        }

        try {
            // Camera.open throws a RuntimeException when the camera cannot be opened; mCamera then
            // stays null, so closing does nothing.
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "Error, camera open failed.", e);
            mCamera = null;
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();

        List<Integer> previewFormats = parameters.getSupportedPreviewFormats();
        if (previewFormats.contains(ImageFormat.NV21)) {
            parameters.setPreviewFormat(ImageFormat.NV21);
        } else {
            // Without NV21 the camera's default format stays, and the buffer size below uses
            // whatever format is reported.
            Log.e(TAG, "Error, preview format does not support NV21.");
        }

        // Preview size
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        if (previewSizes.size() > 0) {
            Camera.Size result = previewSizes.get(0);
            int rX = 320;
            int rY = 240;
            for (Camera.Size size : previewSizes) {
                // Scores the sum of width and height differences from 320x240: 352x288 scores
                // 32+48=80 and 640x480 scores 560, so 352x288 is chosen. Ties keep the earlier
                // size.
                int d_result = Math.abs(result.width - rX) + Math.abs(result.height - rY);
                int d_size = Math.abs(size.width - rX) + Math.abs(size.height - rY);
                if (d_result > d_size) {
                    result = size;
                }
                parameters.setPreviewSize(result.width, result.height);
            }
        }

        // Frame range
        List<int[]> previewFrameRanges = parameters.getSupportedPreviewFpsRange();
        if (previewFrameRanges.size() > 0) {
            int[] result = previewFrameRanges.get(0);
            // Frame rates here are frames per second times 1000, so 15000 means 15 fps;
            // [7000,15000] scores 8000 and beats [15000,30000] at 15000.
            int rX = 15000;
            int rY = 15000;
            for (int[] range : previewFrameRanges) {
                int d_result = Math.abs(result[0] - rX) + Math.abs(result[1] - rY);
                int d_size = Math.abs(range[0] - rX) + Math.abs(range[1] - rY);
                if (d_result > d_size) {
                    result = range;
                }
            }
            parameters.setPreviewFpsRange(result[0], result[1]);
        }

        // Focus mode
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Without continuous video focus the device default focus mode stays.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        // Apply parameters
        mCamera.setParameters(parameters);

        // Size
        mWidth = parameters.getPreviewSize().width;
        // The listener learns the preview size before any frame arrives.
        mHeight = parameters.getPreviewSize().height;
        if (mEvent != null) {
            mEvent.onCameraSize(mWidth, mHeight);
        }

        // Orientation
        int result = getCameraDisplayOrientation();
        mCamera.setDisplayOrientation(result);

        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Error, preview display failed.");
        }

        // Buffer
        int bitsPerPixel = ImageFormat.getBitsPerPixel(parameters.getPreviewFormat());
        // NV21 uses 12 bits per pixel, so 320x240 gives 320*240*12/8 = 115200 bytes per buffer.
        int bufferSize = mWidth * mHeight * bitsPerPixel / 8;
        // With buffered callbacks the camera fills only buffers that were handed to it, so three
        // let it keep going while the listener holds one.
        mCamera.addCallbackBuffer(new byte[bufferSize]);
        mCamera.addCallbackBuffer(new byte[bufferSize]);
        mCamera.addCallbackBuffer(new byte[bufferSize]);

        mCamera.setPreviewCallbackWithBuffer(new PreviewCallback());
        mCamera.startPreview();
    }

    /**
     * Returns the rotation in degrees for setDisplayOrientation, combining the screen rotation
     * with the camera sensor's mounting angle.
     */
    private int getCameraDisplayOrientation()
    {
        int degrees = 0;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation())
        {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            // Front example: sensor 270 and screen 90 give (270+90)%360=0, then (360-0)%360=0; a
            // back sensor at 90 with screen 0 gives 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        }
        else
        {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    private synchronized void closeCameraPreview() {
        // Does nothing when opening failed or the camera is already closed.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private class PreviewCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mEvent != null) {
                mEvent.onCameraData(data, Camera1.this);
            }
            // The same array is filled again by later frames, so a listener that keeps the data
            // past this call has to copy it.
            camera.addCallbackBuffer(data);
        }
    }
}
