package com.selmelia.siena.rooms;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.VideoCapturerAndroid;

/**
 * Plain stand-in for WebRTC's native camera capturer under Robolectric (with org.webrtc instrumented, natives do
 * nothing): a capturer made for the device's camera gets a handle, which the video source takes; no frames flow.
 */
@Implements(value = VideoCapturerAndroid.class, isInAndroidSdk = false)
public class ShadowVideoCapturerAndroid {
    @Implementation
    protected static long nativeCreateVideoCapturer(VideoCapturerAndroid capturer,
                                                      @ClassName("org.webrtc.SurfaceTextureHelper") Object helper) {
        return 1;
    }
}
