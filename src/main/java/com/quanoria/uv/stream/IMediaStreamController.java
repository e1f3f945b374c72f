package com.quanoria.uv.stream;

/**
 * Source of a media stream's audio and video data.
 */
public interface IMediaStreamController {

    public static interface IListener {

        void onAudioData(long dts, MediaData audioData);

        void onVideoData(long dts, MediaData videoData);
    }

    public static class ListenerAdapter implements IListener {

        @Override
        public void onAudioData(long dts, MediaData audioData) {
            // empty
        }

        @Override
        public void onVideoData(long dts, MediaData videoData) {
            // empty
        }
    }

    void addListener(IListener listener);

    void removeListener(IListener listener);
}
