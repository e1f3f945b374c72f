/*
 * Stand-in for com.bluejamesbond.text.style.JustifiedSpan (TextJustify-Android, not served): marks a paragraph
 * that DocumentView lays out justified.
 */
package com.bluejamesbond.text.style;

import android.text.style.ParagraphStyle;

public class JustifiedSpan implements ParagraphStyle {
}
