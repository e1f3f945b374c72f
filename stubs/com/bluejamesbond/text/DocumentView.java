/*
 * Stand-in for com.bluejamesbond.text.DocumentView (TextJustify-Android, not served): a TextView that shows the
 * document; text carrying a JustifiedSpan is laid out justified where the platform can (API 26+).
 */
package com.bluejamesbond.text;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bluejamesbond.text.style.JustifiedSpan;

public class DocumentView extends TextView {

    public DocumentView(Context context) {
        super(context);
    }

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (Build.VERSION.SDK_INT >= 26) {
            boolean justified = text instanceof Spanned
                    && ((Spanned) text).getSpans(0, text.length(), JustifiedSpan.class).length > 0;
            setJustificationMode(justified ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
        }
    }
}
