package com.bluejamesbond.text.style;

import android.text.style.ParagraphStyle;

/**
 * Stands in for TextJustify-Android's JustifiedSpan (not served by any registry): marks a paragraph as justified;
 * the DocumentView stand-in justifies all of its text.
 */
public class JustifiedSpan implements ParagraphStyle {
}
