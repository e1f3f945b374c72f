package com.selmelia.sessionroomlibrary.base;

import android.content.Context;

public class BaseUtils {

    /**
     * dp to whole pixels
     */
    public static int convertDpToPixelInteger(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
