/*
 * Builds styled text for display: each getFontString overload spans a whole string with a pixel
 * size and a colour, optionally bold, and concat joins such pieces into one editable sequence.
 */
package com.ralvenor.channel.ralvenor.utils;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpanUtil {
    /**
     * When isBlod is false, this returns exactly what the three-argument overload builds.
     */
    public static CharSequence getFontString(String s, int size, int color, boolean isBlod){
        if (!isBlod){
            return getFontString(s, size, color);
        }
        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        SpannableString truffles = new SpannableString(s);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size);
        truffles.setSpan(ass, 0, truffles.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        truffles.setSpan(fcs, 0, truffles.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Unlike size and colour, bold has an inclusive start, so text later inserted at index 0
        // would still be bold.
        truffles.setSpan(boldSpan,0,truffles.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return truffles;
    }

    public static CharSequence getFontString(String s, int size, int color){
        SpannableString truffles = new SpannableString(s);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size);
        truffles.setSpan(ass, 0, truffles.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        truffles.setSpan(fcs, 0, truffles.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return truffles;
    }

    /**
     * Needs at least one argument, because an empty call reads past the end of the array.
     */
    public static CharSequence concat(CharSequence... sequences) {
        // A null first item becomes empty text and later nulls are skipped, so concat(null, a,
        // null, b) yields a followed by b.
        CharSequence base = sequences[0] == null ? "" : sequences[0];
        Editable factory = Editable.Factory.getInstance().newEditable(base);
        for (int loop = 1; loop < sequences.length; loop++) {
            final CharSequence next = sequences[loop];
            if (next != null) {
                factory.append(next);
            }
        }
        return factory;
    }
}
