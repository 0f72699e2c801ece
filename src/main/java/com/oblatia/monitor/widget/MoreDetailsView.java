/*
 * Draws a centred plus or minus whose arms scale with the view's shorter side. setOpened redraws
 * only when the state really changes, and isOpened lets callers read the state back.
 */
package com.oblatia.monitor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plus sign that turns into a minus while its row's details are open.
 */
public class MoreDetailsView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean opened;

    public MoreDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        if (this.opened != opened) {
            this.opened = opened;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float halfWidth = getWidth() / 2f;
        float halfHeight = getHeight() / 2f;
        // The arms reach 60% of half the shorter side, e.g. a 40x30 view gives 15 * 0.6 = 9 px in
        // each direction.
        float arm = Math.min(halfWidth, halfHeight) * 0.6f;
        canvas.drawLine(halfWidth - arm, halfHeight, halfWidth + arm, halfHeight, paint);
        // The vertical stroke turns the minus into a plus, so it is drawn only while the details
        // are closed.
        if (!opened) {
            canvas.drawLine(halfWidth, halfHeight - arm, halfWidth, halfHeight + arm, paint);
        }
    }
}
