/*
 * Image-loading view that hands all corner rounding and border work to one RoundCornerHelper. The
 * constructor initialises the helper with the XML attributes. Size changes are then forwarded so
 * it knows the view's bounds. Each draw is bracketed by helper calls, and every setter from
 * RoundCornerView is forwarded unchanged.
 */
package com.velmefen.seeyou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.oblatia.sdk.common.image.LoaderImageView;
import com.brivirix.roundcorners.core.RoundCornerHelper;
import com.brivirix.roundcorners.core.RoundCornerView;

public class RoundLoadImageView extends LoaderImageView implements RoundCornerView {
	/**
	 * One helper per view, holding the corner radii and border settings that the setters below
	 * change.
	 */
	private RoundCornerHelper roundHelper = new RoundCornerHelper();

	public RoundLoadImageView(Context context) {
		this(context, null);
	}

	public RoundLoadImageView(Context context, AttributeSet attrs) {
		// The one- and two-argument constructors both end up here with -1 as the style attribute.
		this(context, attrs, -1);
	}

	public RoundLoadImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Runs after the superclass is built, so the helper receives a fully constructed view and
		// the same attributes the superclass read.
		roundHelper.init(context, attrs, this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Forwarded after the superclass has handled the new size, so the helper sees the final
		// width and height.
		roundHelper.onSizeChanged(w, h);
	}

	@Override
	public void draw(Canvas canvas) {
		// The helper acts on the canvas before and after the superclass paints the loaded image,
		// so the image is drawn between the two calls.
		roundHelper.beforeDraw(canvas);

		super.draw(canvas);

		roundHelper.afterDraw(canvas);
	}

	/**
	 * 仅仅设置边框颜色
	 * 
	 * @param color
	 */
	@Override
	public void setStrokeColor(int color) {
		roundHelper.setStrokeColor(color);
	}

	/**
	 * 仅仅设置圆角（四个边统一设置）
	 * 
	 * @param radius
	 */
	@Override
	public void setRadius(float radius) {
		roundHelper.setRadius(radius);
	}

	/**
	 * 仅仅设置单独边方向的圆角
	 * 
	 * @param radiusTop
	 * @param radiusLeft
	 * @param radiusBottom
	 * @param radiusRight
	 */
	@Override
	public void setRadius(float radiusTop, float radiusLeft, float radiusBottom,
			float radiusRight) {
		roundHelper.setRadius(radiusTop, radiusLeft, radiusBottom, radiusRight);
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
	public void setRadiusTop(float radiusTop) {
		roundHelper.setRadiusTop(radiusTop);
	}

	@Override
	public void setRadiusBottom(float radiusBottom) {
		roundHelper.setRadiusBottom(radiusBottom);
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
	public void setRadiusBottomLeft(float radiusBottomLeft) {
		roundHelper.setRadiusBottomLeft(radiusBottomLeft);
	}

	@Override
	public void setRadiusBottomRight(float radiusBottomRight) {
		roundHelper.setRadiusBottomRight(radiusBottomRight);
	}

	/**
	 * Sets width and color in one call, instead of calling setStrokeWidth and setStrokeColor
	 * separately.
	 */
	@Override
	public void setStroke(float strokeWidth, int strokeColor) {
		roundHelper.setStroke(strokeWidth, strokeColor);
	}

	@Override
	public void setStrokeWidth(float strokeWidth) {
		roundHelper.setStrokeWidth(strokeWidth);
	}
}
