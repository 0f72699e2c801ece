package com.velmefen.seeyou.ui.markwon.span;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Keeps its lines at the given ascent and descent (the text view's own font metrics, set before
 * the text is shown), whatever larger spans they hold.
 */
public class FontMetricsSpan implements LineHeightSpan {

    private int ascent;
    private int descent;

    public void setAscent(int ascent) {
        this.ascent = ascent;
    }

    public void setDescent(int descent) {
        this.descent = descent;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        if (ascent != 0 || descent != 0) {
            fm.ascent = ascent;
            fm.descent = descent;
        }
    }
}
