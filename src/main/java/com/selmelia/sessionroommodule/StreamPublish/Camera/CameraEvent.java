package com.selmelia.sessionroommodule.StreamPublish.Camera;

/**
 * Callbacks a camera uses to report errors, the chosen preview size and each preview frame.
 */
public interface CameraEvent {
  void onError(String msg);
  void onCameraSize(int width, int height);
  void onCameraData(byte[] data, CameraBase camera);
}
