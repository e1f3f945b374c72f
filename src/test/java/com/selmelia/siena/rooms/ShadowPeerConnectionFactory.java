package com.selmelia.siena.rooms;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

/**
 * Plain stand-in for WebRTC's native engine under Robolectric (with org.webrtc instrumented, natives do nothing):
 * factories and peer connections get a handle, so the rooms' code runs; no media flows and no SDP is made.
 */
@Implements(value = PeerConnectionFactory.class, isInAndroidSdk = false)
public class ShadowPeerConnectionFactory {
    @Implementation
    protected static long nativeCreatePeerConnectionFactory() {
        return 1;
    }

    @Implementation
    protected static long nativeCreateObserver(PeerConnection.Observer observer) {
        return 1;
    }

    @Implementation
    protected static long nativeCreatePeerConnection(long factory, PeerConnection.RTCConfiguration rtcConfig,
                                                     MediaConstraints constraints, long observer) {
        return 1;
    }
}
