/*
 * Holds host names and an audio sample rate as raw strings; only the sample rate is converted, by
 * its getter, into an int.
 */
package com.obleno.common.data;

public class TutorMeetInitData {
    private String AUDIO_SAMPLE_RATE;
    private String LOG_HOST;
    private String MATERIAL_HOST;
    private String PLAYBACK_WEB_HOST;
    private String TUTOR_CONSOLE_APP_HOST;
    /**
     * Public and without accessors, so callers read and write it directly.
     */
    public String WEB_AUTH_HOST;

    /**
     * Treats the stored text as a count of thousands: "8" gives 8000 and "16" gives 16000. When
     * the text is null or not an integer, Integer.valueOf throws, the stack trace is printed and
     * 16000 is returned.
     */
    public int getAUDIO_SAMPLE_RATE() {
        //預設是16000
        int sampleRate = 16000;
        try {
            sampleRate = (Integer.valueOf(AUDIO_SAMPLE_RATE) * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sampleRate;
    }

    public void setAUDIO_SAMPLE_RATE(String AUDIO_SAMPLE_RATE) {
        this.AUDIO_SAMPLE_RATE = AUDIO_SAMPLE_RATE;
    }

    public String getMATERIAL_HOST() {
        return MATERIAL_HOST;
    }

    public void setMATERIAL_HOST(String MATERIAL_HOST) {
        this.MATERIAL_HOST = MATERIAL_HOST;
    }

    public String getPLAYBACK_WEB_HOST() {
        return PLAYBACK_WEB_HOST;
    }

    public void setPLAYBACK_WEB_HOST(String PLAYBACK_WEB_HOST) {
        this.PLAYBACK_WEB_HOST = PLAYBACK_WEB_HOST;
    }

    public String getTUTOR_CONSOLE_APP_HOST() {
        return TUTOR_CONSOLE_APP_HOST;
    }

    public void setTUTOR_CONSOLE_APP_HOST(String TUTOR_CONSOLE_APP_HOST) {
        this.TUTOR_CONSOLE_APP_HOST = TUTOR_CONSOLE_APP_HOST;
    }

    public String getLOG_HOST() {
        return LOG_HOST;
    }

    public void setLOG_HOST(String LOG_HOST) {
        this.LOG_HOST = LOG_HOST;
    }
}
