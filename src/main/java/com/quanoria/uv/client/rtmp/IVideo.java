package com.quanoria.uv.client.rtmp;

import com.quanoria.uv.stream.MediaData;

/**
 * Media sink of a stream.
 * 
 */
public interface IVideo {

    /**
     * Returns the buffer length. 
     * 
     */
	double bufferLength();

    /**
     * Returns the number of bytes loaded. 
     * 
     */
	long bytesLoaded();

    /**
     * Returns the total number of bytes.
     * 
     */
	long bytesTotal();

    /**
     * Clears the video.
     */
	void clear();

    /**
     * Clears the play buffer.
     */
	void clearPlayBuffer();

    /**
     * Returns the number of frames per second being displayed.
     * 
     */
	double fps();

    /**
     * Returns the live delay.
     * 
     */
	double liveDelay();

    /**
     * Returns the current time.
     * 
     */
	double time();

    /**
     * Notification of audio data.
     * 
     * @param mediaData audio data
     */
	void onAudioData(MediaData mediaData);

    /**
     * Notification of cue point.
     * 
     * @param cuePoint cue point
     */
	void onCuePoint(Object cuePoint);

    /**
     * Notification of FLV data.
     * 
     * @param flvData FLV data
     */
	void onFlvData(MediaData flvData);

    /**
     * Notification of metadata.
     * 
     * @param metaData metadata
     */
	void onMetaData(Object metaData);

    /**
     * Sets property value for frame's data.
     * 
     * @param key property name
     * @param value property value
     */
	void onSetDataFrame(String key, Object value);

    /**
     * Notification of video data.
     * 
     * @param videoData video data
     */
	void onVideoData(MediaData videoData);

    /**
     * Resets the video.
     */
	void reset();
}
