/*
 * Receives AudioTest events on its worker threads: the volume after each read, the end of
 * recording and the end of playback.
 */
package com.selmelia.sessionroommodule.DeviceTest;

public interface TestResultInterface {
    void audioVolume(int volume);

    void recordFinish();

    void playFinish();
}
