package com.oblatia.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Put on SignTextView's sign characters: they take up the sign label's measured width and draw
 * nothing, as the label view lies over the start of the text. A width of 0 (hidden label) takes no
 * room.
 */
public class SignWidthSpan extends ReplacementSpan {

    private final int width;

    public SignWidthSpan(int width) {
        this.width = width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // The line keeps the height of the text's own font.
            paint.getFontMetricsInt(fm);
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
    }
}
