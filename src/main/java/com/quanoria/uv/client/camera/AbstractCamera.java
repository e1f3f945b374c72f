package com.quanoria.uv.client.camera;

import com.quanoria.uv.client.ICamera;
import com.quanoria.uv.stream.MediaData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Camera base: keeps the listeners and hands them the captured data.
 */
public abstract class AbstractCamera implements ICamera {

    private final CopyOnWriteArrayList<ICamera.IListener> listeners = new CopyOnWriteArrayList<ICamera.IListener>();

    @Override
    public void addListener(ICamera.IListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(ICamera.IListener listener) {
        listeners.remove(listener);
    }

    protected void fireOnVideoData(MediaData videoData) {
        for (ICamera.IListener listener : listeners) {
            listener.onVideoData(videoData);
        }
    }
}
