package com.quanoria.uv.client.microphone;

import com.quanoria.uv.client.IMicrophone;
import com.quanoria.uv.stream.MediaData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Microphone base: keeps the listeners and hands them the captured data.
 */
public abstract class AbstractMicrophone implements IMicrophone {

    private final CopyOnWriteArrayList<IMicrophone.IListener> listeners = new CopyOnWriteArrayList<IMicrophone.IListener>();

    @Override
    public void addListener(IMicrophone.IListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(IMicrophone.IListener listener) {
        listeners.remove(listener);
    }

    protected void fireOnAudioData(MediaData audioData) {
        for (IMicrophone.IListener listener : listeners) {
            listener.onAudioData(audioData);
        }
    }
}
