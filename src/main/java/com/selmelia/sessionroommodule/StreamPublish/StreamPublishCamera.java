/*
 * Turns camera preview frames into encoded video data and passes it on through fireOnVideoData.
 * The constructor creates one native encoder context with codec id 22 and picks a Camera2 or
 * Camera1 backend, depending on CameraBase.isSupportAPI2. It registers itself as that backend's
 * event sink. onCameraSize opens the encoder at the reported frame size, which must happen before
 * onCameraData can encode. Each later frame is rotated for portrait orientation, encoded and timed
 * by sendEncodedDataToFms.
 */
package com.selmelia.sessionroommodule.StreamPublish;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.SurfaceHolder;

import com.quanoria.io.ByteArray;
import com.quanoria.uv.client.camera.AbstractCamera;
import com.quanoria.uv.stream.support.MediaDataByteArray;
import com.selmelia.sessionroommodule.FFmpegNDK;
import com.selmelia.sessionroommodule.StreamPublish.Camera.Camera1;
import com.selmelia.sessionroommodule.StreamPublish.Camera.Camera2;
import com.selmelia.sessionroommodule.StreamPublish.Camera.CameraBase;
import com.selmelia.sessionroommodule.StreamPublish.Camera.CameraEvent;

import java.nio.ByteBuffer;

public class StreamPublishCamera extends AbstractCamera implements CameraEvent {

	private static final String TAG = StreamPublishCamera.class.getSimpleName();
    /**
     * Zero means no frame has been handled yet; it is updated after every call, including calls
     * whose output is not sent.
     */
    protected long preTimestamp = 0;
    /**
     * Used as both time fields of the first frame sent.
     */
    public long timestamp = 0;

    private Context mContext;
    ByteBuffer mVideoNdkContext;
    CameraBase mCamera;

	public StreamPublishCamera(Context context, SurfaceHolder surfaceHolder) {
        mContext = context;

        FFmpegNDK.init();
        // One native context is reused for every frame and for FlvCodecOpen.
        mVideoNdkContext = FFmpegNDK.encodeNdkContextInit(22);

        mCamera = CameraBase.isSupportAPI2(context) == true ?
                new Camera2(context, surfaceHolder) : new Camera1(context, surfaceHolder);
        mCamera.setEvent(this);
    }

    public void start() {
        mCamera.start();
    }

    public void toggle() {
        mCamera.toggle();
    }

    public void close() {
        mCamera.close();
    }

    public void release() { mCamera.release(); }

    @Override
    public void onCameraSize(int width, int height){
        // Opens the native encoder at the backend's frame size; onCameraData encodes with the same
        // getWidth and getHeight.
        FFmpegNDK.FlvCodecOpen(mVideoNdkContext, width, height);
    }

	/**
	 * Encoded outputs of two bytes or fewer are dropped but still move preTimestamp. Example:
	 * frames handled at 1000 ms and 1033 ms send the second with a time of 33.
	 */
	protected void sendEncodedDataToFms(byte encode_data[]) {
        long curTimestamp = System.currentTimeMillis();
		if(encode_data.length > 2){
            if(preTimestamp == 0){
                // Before the first real frame, a one-byte zero placeholder is sent at time 0.
                fireOnVideoData(new MediaDataByteArray(0, 0, new ByteArray(new byte[1])));
                fireOnVideoData(new MediaDataByteArray((int)timestamp, timestamp, new ByteArray(encode_data))); //first frame
            } else if(preTimestamp != 0) {
                long time_between_frames = curTimestamp - preTimestamp;
                fireOnVideoData(new MediaDataByteArray((int) time_between_frames, new ByteArray(encode_data)));
            }
        }
        preTimestamp = curTimestamp;
	}

	@Override
	public void onCameraData(byte[] data, CameraBase camera) {
        int rotation = 0;
        // In landscape the rotation stays 0, so frames pass through unrotated; in portrait, front
        // cameras use 270 and back cameras 90.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In Portrait ; "camera.isFacingFront()" to check front or back camera
            rotation = camera.isFacingFront() == true ? 270 : 90;
        }

        byte[] rotate_data = rotateNV21(data,
                camera.getWidth(),
                camera.getHeight(),
                rotation);

        // The encoder is given the original width and height, since rotateNV21 keeps the buffer's
        // dimensions.
        byte[] encode_data = FFmpegNDK.videoencode(mVideoNdkContext,
                rotate_data,
                camera.getWidth(),
                camera.getHeight());

        sendEncodedDataToFms(encode_data);
	}

    @Override
    public void onError(String msg) {
		Log.e("sessionroommodule", msg);
    }

	/**
	 * Expects NV21: a width*height Y plane followed by interleaved VU pairs at half resolution.
	 * Returns the input array itself for 0, 360 or any angle other than 90, 180 or 270; otherwise
	 * returns a new array of the same length.
	 */
	public static byte[] rotateNV21(byte[] input, int width, int height, int rotation)
	{
		if (rotation == 0 || rotation == 360) {
			return input;
		}

		if (rotation != 90 && rotation != 180 && rotation != 270) {
			return input;
		}

		byte[] output = new byte[input.length];
		// 90 means swap plus vertical flip, 180 means both flips, and 270 means swap plus
		// horizontal flip.
		boolean swap = (rotation == 90 || rotation == 270);
		boolean yflip = (rotation == 90 || rotation == 180);
		boolean xflip = (rotation == 270 || rotation == 180);

		int xo, yo, w, h, xi, yi, UV, quarter, ui, vi, uo, vo, w2, h2;
		int x, y;

		for(x = 0; x < width; x++){
			for(y = 0; y < height; y++){
				xo = x; yo = y;
				w = width; h = height;
				xi = xo; yi = yo;

				if (swap) {
					// The swap scales coordinates instead of transposing them, so output keeps
					// width by height. Example with 640x480 at 90: output (320, 240) reads xi =
					// 640*240/480 = 320 and yi = 480*320/640 = 240, then the flip gives yi = 479 -
					// 240 = 239.
					xi = w * yo / h;
					yi = h * xo / w;
				}
				if (yflip) {
					yi = h - yi - 1;
				}
				if (xflip) {
					xi = w - xi - 1;
				}

				// Copies one luma byte per pixel.
				output[w * yo + xo] = input[w * yi + xi];

				// interleaved VU plane follows the Y plane
				UV = w * h;
				quarter = (UV >> 2);
				// Halving maps each pixel to its chroma sample, so each VU pair is written four
				// times, once per pixel of its 2x2 block. Example: output pixel (5, 3) writes the
				// pair at UV + 2*(1*w2 + 2).
				xi = xi >> 1;
				yi = yi >> 1;
				xo = xo >> 1;
				yo = yo >> 1;

				w2 = w >> 1;
				h2 = h >> 1;

				// Each chroma sample takes two bytes, V then U, hence the factor 2 and the +1
				// below.
				ui = UV + 2 * (yi * w2 + xi);
				uo = UV + 2 * (yo * w2 + xo);

				vi = ui + 1;
				vo = uo + 1;

				output[uo] = input[ui];
				output[vo] = input[vi];
			}// end for y;
		} // end for x;
		return output;
	}
}
