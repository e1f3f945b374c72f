/*
 * Publishes frames handed in from outside through publishCameraData, using a CameraAR backend
 * instead of the one the parent constructor chose. The first call only opens the encoder with the
 * given size and drops its frame. Later calls rotate, encode and send like the parent does.
 */
package com.selmelia.sessionroommodule.StreamPublish;

import android.content.Context;
import android.view.SurfaceView;

import com.selmelia.sessionroommodule.FFmpegNDK;
import com.selmelia.sessionroommodule.StreamPublish.Camera.CameraAR;

import java.util.concurrent.atomic.AtomicBoolean;

public class StreamPublishCameraAR extends StreamPublishCamera {

    private static final String TAG = StreamPublishCameraAR.class.getSimpleName();
    private AtomicBoolean mInitial = new AtomicBoolean(false);

    public StreamPublishCameraAR(Context context, SurfaceView surfaceView) {
        super(context, surfaceView.getHolder());
        // The parent's backend has already been created by super; this replaces it and
        // re-registers the event sink.
        mCamera = new CameraAR(context, surfaceView);
        mCamera.setEvent(this);
    }

    public void publishCameraData(byte[] data, int width, int height, int orientation) {
        // compareAndSet lets exactly one call open the encoder, even when calls race.
        if (mInitial.compareAndSet(false, true)) {
            FFmpegNDK.FlvCodecOpen(mVideoNdkContext, width, height);
        } else {
            // orientation is used directly as rotation degrees; values other than 90, 180 or 270
            // leave the frame unrotated.
            byte[] rotate_data = rotateNV21(data, width, height, orientation);

            byte[] encode_data = FFmpegNDK.videoencode(mVideoNdkContext,
                    rotate_data,
                    width,
                    height);
            sendEncodedDataToFms(encode_data);
        }
    }
}
