/*
 * Holds the corner radii, stroke settings and size of one view and turns them into two paths: one
 * that the canvas is clipped to, and one that the stroke is drawn along. init reads the XML
 * attributes. Each setter and onSizeChanged rebuilds both paths through update and invalidates the
 * view. The view must call beforeDraw and then afterDraw around its own drawing, in that order,
 * because one saves the canvas and the other restores it.
 */
package com.brivirix.roundcorners.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oblatia.framework.ui.R;

/**
 * Clips a view to rounded corners (or a circle) and draws an optional stroke along the edge.
 * The view calls {@link #beforeDraw} before and {@link #afterDraw} after its own drawing, and
 * {@link #onSizeChanged} when its size changes. Radii and stroke come from the view's XML
 * attributes (RoundCorner styleable) and from the setters.
 */
public class RoundCornerHelper implements RoundCornerView {

    /** Corner radii: top left, top right, bottom right, bottom left (x and y each). */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final Path strokePath = new Path();
    private final RectF bounds = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View view;
    private boolean circle;
    private float strokeWidth;
    private int strokeColor;
    /**
     * Width and height stay zero until onSizeChanged runs, which keeps beforeDraw and afterDraw
     * from clipping or stroking.
     */
    private int width;
    private int height;

    public void init(Context context, AttributeSet attrs, View view) {
        this.view = view;
        strokePaint.setStyle(Paint.Style.STROKE);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCorner);
            float radius = a.getDimension(R.styleable.RoundCorner_rc_radius, 0);
            // Each corner falls back to rc_radius. For example, rc_radius 8 and rc_radiusTopLeft
            // 16 give 16 at the top left and 8 at the other corners.
            setRadii(a.getDimension(R.styleable.RoundCorner_rc_radiusTopLeft, radius),
                    a.getDimension(R.styleable.RoundCorner_rc_radiusTopRight, radius),
                    a.getDimension(R.styleable.RoundCorner_rc_radiusBottomLeft, radius),
                    a.getDimension(R.styleable.RoundCorner_rc_radiusBottomRight, radius));
            // These are set after setRadii has already rebuilt the paths, so the stroke inset and
            // the circle shape take effect at the next update, such as the one from onSizeChanged.
            strokeWidth = a.getDimension(R.styleable.RoundCorner_rc_strokeWidth, 0);
            strokeColor = a.getColor(R.styleable.RoundCorner_rc_strokeColor, 0);
            circle = a.getBoolean(R.styleable.RoundCorner_rc_circle, false);
            a.recycle();
        }
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        update();
    }

    public void onSizeChanged(int w, int h) {
        width = w;
        height = h;
        update();
    }

    public void beforeDraw(Canvas canvas) {
        canvas.save();
        // The save happens even without a clip, so afterDraw's restore always has a match. An
        // empty path would clip everything away, so clipping waits for a real size.
        if (width > 0 && height > 0) {
            canvas.clipPath(clipPath);
        }
    }

    public void afterDraw(Canvas canvas) {
        // Restoring first lifts the clip before the stroke is drawn.
        canvas.restore();
        if (strokeWidth > 0 && width > 0 && height > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
            canvas.drawPath(strokePath, strokePaint);
        }
    }

    private void update() {
        clipPath.reset();
        strokePath.reset();
        bounds.set(0, 0, width, height);
        // A stroke is centred on its path, so the path is inset by half the stroke width to keep
        // the whole stroke inside the view.
        float half = strokeWidth / 2;
        if (circle) {
            // For example, a 100 by 60 view with a stroke of 4 gives a clip circle of radius 30 at
            // (50, 30) and a stroke circle of radius 28, so the stroke covers 26 to 30.
            float r = Math.min(width, height) / 2f;
            clipPath.addCircle(width / 2f, height / 2f, r, Path.Direction.CW);
            strokePath.addCircle(width / 2f, height / 2f, Math.max(0, r - half), Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
            // For example, width 100 and stroke 4 give an inner rectangle from 2 to 98, and the
            // stroke then covers 0 to 100. The inner rectangle reuses the same radii.
            RectF inner = new RectF(half, half, width - half, height - half);
            strokePath.addRoundRect(inner, radii, Path.Direction.CW);
        }
        if (view != null) {
            view.invalidate();
        }
    }

    private void setCorner(int index, float radius) {
        // Each corner fills an x slot and a y slot with the same radius, so every corner is a
        // circular arc. For example, index 2 writes slots 4 and 5.
        radii[index * 2] = radius;
        radii[index * 2 + 1] = radius;
    }

    @Override
    public void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        setCorner(0, topLeft);
        setCorner(1, topRight);
        // The path order runs clockwise, so bottom right is index 2 and bottom left is index 3,
        // the reverse of the parameter order.
        setCorner(2, bottomRight);
        setCorner(3, bottomLeft);
        update();
    }

    @Override
    public void setRadiusTopLeft(float radiusTopLeft) {
        setCorner(0, radiusTopLeft);
        update();
    }

    @Override
    public void setRadiusTopRight(float radiusTopRight) {
        setCorner(1, radiusTopRight);
        update();
    }

    @Override
    public void setRadiusBottomRight(float radiusBottomRight) {
        setCorner(2, radiusBottomRight);
        update();
    }

    @Override
    public void setRadiusBottomLeft(float radiusBottomLeft) {
        setCorner(3, radiusBottomLeft);
        update();
    }

    @Override
    public void setRadiusTop(float radiusTop) {
        setCorner(0, radiusTop);
        setCorner(1, radiusTop);
        update();
    }

    @Override
    public void setRadiusBottom(float radiusBottom) {
        setCorner(2, radiusBottom);
        setCorner(3, radiusBottom);
        update();
    }

    @Override
    public void setRadiusLeft(float radiusLeft) {
        setCorner(0, radiusLeft);
        setCorner(3, radiusLeft);
        update();
    }

    @Override
    public void setRadiusRight(float radiusRight) {
        setCorner(1, radiusRight);
        setCorner(2, radiusRight);
        update();
    }

    @Override
    public void setRadius(float radius) {
        setRadii(radius, radius, radius, radius);
    }

    @Override
    public void setStroke(float strokeWidth, int strokeColor) {
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        update();
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        update();
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        update();
    }
}
