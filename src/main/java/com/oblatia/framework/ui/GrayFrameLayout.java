/*
 * A FrameLayout that renders itself and its children in grayscale while GrayColorManager reports
 * global gray mode. In that mode both draw and dispatchDraw wrap the normal drawing in an
 * offscreen layer painted with a zero-saturation color filter and then restore the canvas;
 * otherwise they draw unchanged. The Paint is built on the first gray draw and reused after that.
 */
package com.oblatia.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.oblatia.framework.ui.gray.GrayColorManager;

public class GrayFrameLayout extends FrameLayout {

    private Paint grayPaint = null;

    public GrayFrameLayout(Context context) {
        super(context);
    }

    public GrayFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GrayFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GrayFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Setting saturation to 0 turns every color into a shade of gray, and that filter is attached
     * to grayPaint. Nothing happens when gray mode is off, so grayPaint stays null.
     */
    private void applyGrayFilter() {
        if (GrayColorManager.getInstance().isGrayGlobal()) {
            if (grayPaint == null) {
                grayPaint = new Paint();
            }
            ColorMatrix grayColorMatrix = new ColorMatrix();
            grayColorMatrix.setSaturation(0F);
            ColorFilter grayColorFilter = new ColorMatrixColorFilter(grayColorMatrix);
            grayPaint.setColorFilter(grayColorFilter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (GrayColorManager.getInstance().isGrayGlobal()) {
            if (grayPaint == null) {
                applyGrayFilter();
            }
            // restore pops this layer and composites it through grayPaint; without it the layer
            // would stay on the canvas stack.
            canvas.saveLayer(null, grayPaint, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (GrayColorManager.getInstance().isGrayGlobal()) {
            if (grayPaint == null) {
                applyGrayFilter();
            }
            canvas.saveLayer(null, grayPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }
}
