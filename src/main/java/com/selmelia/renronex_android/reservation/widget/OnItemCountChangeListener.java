/*
 * A day view calls this back to say its booking count may have changed.
 */
package com.selmelia.renronex_android.reservation.widget;

public interface OnItemCountChangeListener {
    void notifyCount();
}
