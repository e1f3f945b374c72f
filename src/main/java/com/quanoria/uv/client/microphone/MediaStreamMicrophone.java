/*
 * Turns a stream controller into a microphone: one inner listener subscribes to the current
 * controller and forwards each audio frame to this microphone's listeners through fireOnAudioData.
 * setController moves that subscription, so at most one controller feeds the microphone at a time.
 */
package com.quanoria.uv.client.microphone;

import com.quanoria.uv.client.IMicrophone;
import com.quanoria.uv.stream.IMediaStreamController;
import com.quanoria.uv.stream.MediaData;

/**
 * Audio capture device that wraps stream controller.
 * 
 */
public final class MediaStreamMicrophone extends AbstractMicrophone implements IMicrophone {

    private IMediaStreamController controller = null;
    /**
     * The same listener object is added and later removed, so unsubscribing matches the earlier
     * registration. It is initialized before the constructor calls setController.
     */
    private ControllerListener     listener   = new ControllerListener();

    public MediaStreamMicrophone(IMediaStreamController controller) {
        this.setController(controller);
    }

    public void setController(IMediaStreamController controller) {
        // The previous controller is detached before the new one is attached, so audio is not
        // forwarded twice. A null controller leaves nothing attached.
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
        public void onAudioData(long dts, MediaData audioData) {
            // The decode timestamp is discarded, and only the audio data is passed on to
            // microphone listeners.
            MediaStreamMicrophone.this.fireOnAudioData(audioData);
        }
    }
}
