<<<<<<< HEAD
/*
 * Stand-in for com.bluejamesbond.text.style.JustifiedSpan (TextJustify-Android, not served): marks a paragraph
 * that DocumentView lays out justified.
 */
=======
>>>>>>> h/start
package com.bluejamesbond.text.style;

import android.text.style.ParagraphStyle;

<<<<<<< HEAD
=======
/**
 * Stands in for TextJustify-Android's JustifiedSpan (not served by any registry): marks a paragraph as justified;
 * the DocumentView stand-in justifies all of its text.
 */
>>>>>>> h/start
public class JustifiedSpan implements ParagraphStyle {
}
