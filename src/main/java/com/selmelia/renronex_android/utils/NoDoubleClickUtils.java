/*
 * Reports whether a click came within 500 ms of the previous one, using a single static timestamp
 * shared by all callers.
 */
package com.selmelia.renronex_android.utils;

public class NoDoubleClickUtils {
    private static final int SPACE_TIME = 500;
    private static long lastClickTime;

    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    /**
     * Every call updates the timestamp, even when it reports a double click, so taps each under
     * 500 ms apart keep returning true. Example: last 1000, now 1400 gives true; last 1400, now
     * 2000 gives false; a gap of exactly 500 counts as a double click.
     */
    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick2;
        if (currentTime - lastClickTime > SPACE_TIME) {
            isClick2 = false;
        } else {
            isClick2 = true;
        }
        lastClickTime = currentTime;
        return isClick2;
    }
}
