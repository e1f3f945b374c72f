/*
 * Callbacks a whiteboard host gives its items: selection state and change notices, soft keyboard
 * control, text view refresh, and the current scale as a PointF.
 */
package com.selmelia.whiteboardmodule.Components;

import android.graphics.PointF;

import com.selmelia.whiteboardmodule.SoftKeyboard;

public interface WBInternalInterface {
    String getSelectedId();

    void updateTextView(WbItem item, WbImageView imageView);

    void closeSoftKeyboard();

    void setSoftKeyboard(SoftKeyboard softKeyboard);

    void onSoftKeyboardShow();

    void onSoftKeyboardHide();

    boolean hasSelected();

    void childSelected(String id);

    void childUnSelected(String id);

    PointF getScale();
}
