package com.selmelia.renronex_android.sessioninfo.materialMp3;

import java.util.Locale;

public class TimeHelper {

    /**
     * 播放位置轉成 mm:ss
     * @param msec 播放位置（毫秒，MediaPlayer.getCurrentPosition）
     */
    public static String convertSecToTime(int msec) {
        int sec = msec / 1000;
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }
}
