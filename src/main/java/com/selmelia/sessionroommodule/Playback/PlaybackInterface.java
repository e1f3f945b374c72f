/*
 * Callback contract that takes a slide index for timer updates, the stream length and a start-time
 * gap.
 */
package com.selmelia.sessionroommodule.Playback;

public interface PlaybackInterface {
    void updateTimer(int slideIndex);
    void setStreamLength(double streamLength);
    void setSessionStartTimeGap(double sessionStartTimeGap);
}
