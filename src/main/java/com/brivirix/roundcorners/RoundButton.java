/*
 * Button that passes every corner radius and stroke setter straight to one RoundCornerHelper, so
 * the helper holds all of that state. Each constructor leads to the three-argument one, which
 * calls super and then the helper's init with the attributes and this view. The new size is
 * forwarded on each size change. Every draw is wrapped in the helper's beforeDraw and afterDraw
 * around the button's usual drawing.
 */
package com.brivirix.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.brivirix.roundcorners.core.RoundCornerHelper;
import com.brivirix.roundcorners.core.RoundCornerView;

public class RoundButton extends AppCompatButton implements RoundCornerView {

    /**
     * The sole store for corner radii and stroke settings; the setters below keep no copy in this
     * class.
     */
    private RoundCornerHelper roundHelper = new RoundCornerHelper();

    public RoundButton(Context context)
    {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs)
    {
        // Passes the theme's buttonStyle as defStyle, so construction from XML also reaches the
        // three-argument constructor and its helper setup.
        this(context, attrs, android.support.v7.appcompat.R.attr.buttonStyle);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Called after super so the view is fully built before the helper reads the attributes and
        // keeps a reference to it.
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
    public void setRadiusTop(float pRadiusTop) {
        roundHelper.setRadiusTop(pRadiusTop);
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
    public void setRadiusBottom(float pRadiusBottom) {
        roundHelper.setRadiusBottom(pRadiusBottom);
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
    public void setRadius(final float radius) {
        roundHelper.setRadius(radius);

    }

    @Override
    public void setStroke(float strokeWidth, int strokeColor) {
        roundHelper.setStroke(strokeWidth,strokeColor);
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
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
        // Runs after the superclass update so the helper learns the new width and height; the old
        // values are dropped.
        roundHelper.onSizeChanged(w,h);
	}

    @Override
    public void draw(Canvas canvas) {
        // The text and background drawn by super.draw fall between the helper's two calls, so
        // reordering these lines changes what the helper wraps.
        roundHelper.beforeDraw(canvas);
        super.draw(canvas);
        roundHelper.afterDraw(canvas);
    }

}
