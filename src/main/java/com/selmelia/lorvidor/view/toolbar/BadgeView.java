package com.selmelia.lorvidor.view.toolbar;

import android.content.Context;
import android.view.View;

/**
 * A count shown over a corner of another view; the same as the RTMP room's.
 */
public class BadgeView extends com.selmelia.sessionroomlibrary.view.toolbar.BadgeView {

    public BadgeView(Context context, View target) {
        super(context, target);
    }
}
