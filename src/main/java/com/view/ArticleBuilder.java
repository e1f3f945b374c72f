package com.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 逐段组合文章，每段可套用多个 span
 */
public class ArticleBuilder extends SpannableStringBuilder {

    public ArticleBuilder append(CharSequence text, boolean newLine, Object... spans) {
        int start = length();
        append(text == null ? "" : text);
        if (newLine) {
            append("\n");
        }
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
