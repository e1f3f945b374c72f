package com.selmelia.lorvidor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The students' panel; the same as the RTMP room's.
 */
public class Panel extends com.selmelia.sessionroomlibrary.view.Panel {

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
