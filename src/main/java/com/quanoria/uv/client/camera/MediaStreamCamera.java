/*
 * Turns a stream controller into a camera: one inner listener subscribes to the current controller
 * and forwards each video frame to this camera's listeners through fireOnVideoData. setController
 * moves that subscription, so swapping or clearing the controller keeps at most one controller
 * feeding the camera.
 */
package com.quanoria.uv.client.camera;

import com.quanoria.uv.client.ICamera;
import com.quanoria.uv.stream.IMediaStreamController;
import com.quanoria.uv.stream.MediaData;

/**
 * Camera that wraps stream controller.
 * 
 */
public final class MediaStreamCamera extends AbstractCamera implements ICamera {

    private IMediaStreamController controller = null;
    /**
     * One listener instance serves for the camera's lifetime, so removeListener on the old
     * controller gets the same object that addListener registered. Field initializers run before
     * the constructor body, so it already exists when setController is first called.
     */
    private ControllerListener listener = new ControllerListener();

    public MediaStreamCamera() {
        this(null);
    }

    public MediaStreamCamera(IMediaStreamController controller) {
        this.setController(controller);
    }

    public void setController(IMediaStreamController controller) {
        // The previous controller is unsubscribed first; otherwise both controllers would keep
        // forwarding frames. Passing null only detaches.
        if (this.controller != null) {
            this.controller.removeListener(this.listener);
        }
        this.controller = controller;
        if (this.controller != null) {
            this.controller.addListener(this.listener);
        }
    }

    final class ControllerListener extends IMediaStreamController.ListenerAdapter implements IMediaStreamController.IListener {

		@Override
        public void onVideoData(long dts, MediaData videoData) {
            // The decode timestamp is dropped, so only the media data reaches camera listeners.
            // Controller events that are not overridden here go to the adapter's inherited
            // handlers.
            MediaStreamCamera.this.fireOnVideoData(videoData);
        }
    }
}
