/*
 * Callbacks a camera uses to report its preview size and each frame.
 */
package com.selmelia.sessionroommodule.Utilities.Camera;

public interface CameraEvent {
    void onCameraSize(int width, int height);
    void onCameraData(byte[] data, CameraBase camera);
}
