/*
 * Callback that receives a numeric error code from the session room. The constants are implicitly
 * public static final and are grouped by range: 0 to 5 for connection outcomes, 0x0010s for stream
 * pause and resume, 0x0100s for the microphone, 0x0200s for reading URLs and the API host, 0x0300
 * for the camera, 0x0400 for audio.
 */
package com.selmelia.sessionroommodule;

public interface ErrorMsgInterface {

    final int CONNECT_TIMEOUT = 0;
    final int CONNECT_REJECTED = 1;
    final int CONNECT_CLOSED = 2;
    final int CONNECT_FAILED = 3;
    final int CONNECT_APP_SHUTDOWN = 4;
    final int CONNECT_INVALID_APPLICATION = 5;
    final int NETSTREAM_PAUSE_FAIL = 0x0010;
    final int NETSTREAM_RESUME_FAIL = 0x0011;
    final int CAMERA_INITIAL_FAIL = 0x0300;
    final int MIC_INITIAL_FAIL = 0x0100;
    final int MIC_READ_FAIL = 0x0101;
    final int MIC_SAMPLE_RATE_FAIL = 0x0102;
    final int AUDIO_INITIAL_FAIL = 0x0400;
    final int READ_MATERIAL_URL_FAIL = 0x0200;
    final int READ_RECORDING_FILE_URL_FAIL = 0x0201;
    final int READ_API_HOST_FAIL = 0x0202;
    final int READ_RECORDING_WB_EVENT_FAIL = 0x0203;
    public void errorCode(int errCode);


}
