/*
 * Carries delay and loss figures for video and audio; toString joins all six as name:value pairs
 * separated by spaces.
 */
package com.selmelia.siena.course.struct;

public class MediaStats
{
    public int videoNetDelay;
    public double videoSendLost;
    public double videoRecvLost;
    public int audioNetDelay;
    public double audioSendLost;
    public double audioRecvLost;


    @Override
    public String toString() {
        return "videoNetDelay:" + videoNetDelay + " videoSendLost:" + videoSendLost + " videoRecvLost:" + videoRecvLost
                + " audioNetDelay:" + audioNetDelay + " audioSendLost:" + audioSendLost + " audioRecvLost:" + audioRecvLost;
    }
}
