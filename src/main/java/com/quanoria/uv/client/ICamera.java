/*
 * Declares a video source that pushes FLV data and video data to registered listeners. A no-op
 * adapter lets a listener override only the callback it needs.
 */
package com.quanoria.uv.client;

import com.quanoria.uv.stream.MediaData;

public interface ICamera {

    public static interface IListener {

        public abstract void onFlvData(MediaData flvData);

        public abstract void onVideoData(MediaData videoData);
    }

    void addListener(IListener listener);

    void removeListener(IListener listener);

    public static class ListenerAdapter implements IListener {

        @Override
        public void onFlvData(MediaData flvData) {
            // empty
        }

        @Override
        public void onVideoData(MediaData videoData) {
            // empty
        }
    }
}
