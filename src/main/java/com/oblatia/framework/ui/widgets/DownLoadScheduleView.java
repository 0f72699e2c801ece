/*
 * Draws a fill behind the button's text whose width follows the progress last passed to
 * setProgress.
 */
package com.oblatia.framework.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A download button that fills from the left as the download goes on (progress 0..100). */
public class DownLoadScheduleView extends TextView {

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public DownLoadScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(0x33FF5073);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 draws as 100 and -5 as no fill.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Filled before super.onDraw so the text stays on top; e.g. 200 px wide at 40 fills 80 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        super.onDraw(canvas);
    }
}
