/*
 * Declares callbacks for selection changes by id, refreshing a text view from a shape, attaching
 * and showing, hiding or closing a soft keyboard, querying the current selection, and reading the
 * scale.
 */
package com.lorvidor.whiteboardmodule.Components;

import android.graphics.PointF;

import com.lorvidor.whiteboardmodule.SoftKeyboard;

public interface WBInternalInterface
{
    public void childSelected(String id);
    public void childUnSelected(String id);
    public void updateTextView(WbItem shape, WbImageView imageView);

    public void setSoftKeyboard(SoftKeyboard sk);
    public void onSoftKeyboardShow();
    public void onSoftKeyboardHide();
    public void closeSoftKeyboard();

    public boolean hasSelected();
    public String getSelectedId();

    PointF getScale();
}
