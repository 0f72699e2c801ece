/*
 * An image view that clips itself to rounded corners and draws an edge stroke by handing all
 * radius and stroke work to one RoundCornerHelper. Construction passes the XML attributes to the
 * helper, and size changes let it rebuild its paths. The draw override wraps the normal drawing
 * between the helper's clip step and its stroke step.
 */
package com.brivirix.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brivirix.roundcorners.core.RoundCornerHelper;
import com.brivirix.roundcorners.core.RoundCornerView;

/**
 * Image view with rounded corners: forwards every RoundCornerView setter to its
 * RoundCornerHelper, like CircleImageView but without forcing a circle.
 */
public class RoundImageView extends AppCompatImageView implements RoundCornerView {

    /**
     * Built before the constructor body runs, so init below finds it ready. Each setter change
     * makes the helper invalidate this view.
     */
    private RoundCornerHelper roundHelper = new RoundCornerHelper();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attrs is null when the view is built from code through the one-argument constructor, so
        // the helper starts with zero radii and no stroke.
        roundHelper.init(context, attrs, this);
    }

    @Override
    public void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        roundHelper.setRadii(topLeft, topRight, bottomLeft, bottomRight);
    }

    @Override
    public void setRadiusTopLeft(float radiusTopLeft) {
        roundHelper.setRadiusTopLeft(radiusTopLeft);
    }

    @Override
    public void setRadiusTopRight(float radiusTopRight) {
        roundHelper.setRadiusTopRight(radiusTopRight);
    }

    @Override
    public void setRadiusTop(float radiusTop) {
        roundHelper.setRadiusTop(radiusTop);
    }

    @Override
    public void setRadiusBottomLeft(float radiusBottomLeft) {
        roundHelper.setRadiusBottomLeft(radiusBottomLeft);
    }

    @Override
    public void setRadiusBottomRight(float radiusBottomRight) {
        roundHelper.setRadiusBottomRight(radiusBottomRight);
    }

    @Override
    public void setRadiusBottom(float radiusBottom) {
        roundHelper.setRadiusBottom(radiusBottom);
    }

    @Override
    public void setRadiusLeft(float radiusLeft) {
        roundHelper.setRadiusLeft(radiusLeft);
    }

    @Override
    public void setRadiusRight(float radiusRight) {
        roundHelper.setRadiusRight(radiusRight);
    }

    @Override
    public void setRadius(float radius) {
        roundHelper.setRadius(radius);
    }

    @Override
    public void setStroke(float strokeWidth, int strokeColor) {
        roundHelper.setStroke(strokeWidth, strokeColor);
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        roundHelper.setStrokeColor(strokeColor);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        roundHelper.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until this first runs, the helper's size is zero, so no clip or stroke is applied.
        roundHelper.onSizeChanged(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // beforeDraw saves the canvas and afterDraw restores it, so the two calls must stay
        // paired. The content drawn between them is clipped, and the stroke is drawn after the
        // restore, on top of it.
        roundHelper.beforeDraw(canvas);
        super.draw(canvas);
        roundHelper.afterDraw(canvas);
    }
}
