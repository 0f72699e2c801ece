/*
 * A horizontal progress bar that draws a rounded background rectangle over the whole measured area
 * and a rounded foreground rectangle whose width is the measured width times progress over max.
 * The corner radius and both colors can come from XML attributes, with the field values used
 * otherwise. Progress changes either at once through setProgress, which cancels any running
 * animation, or linearly from the current value through animateProgress. onMeasure builds the
 * background rectangle that onDraw uses, so drawing depends on a prior measure pass.
 */
package com.oblatia.ecobase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.listener.OnProgressCompleteListener;
import com.oblatia.sdk.core.Logger;

import android.animation.ValueAnimator;

public class RadiusProgress extends View {
	private int radius = 8;//圆角大小
	private float progress=0;//进度
	private int max=100;//总进度值
	private RectF viewRect;//view矩形
	private RectF progressRect;//进度矩形
	private int solidColor = Color.parseColor("#3B3735");//背景颜色
	private int progressColor = Color.parseColor("#ffffff");//进度颜色
	private Paint solidPaint,progressPaint;

	ValueAnimator animator;
	public RadiusProgress(Context context) {
		super(context);
		initAttributes(context,null);
		initPaints();
	}
	public RadiusProgress(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context,attrs);
		initPaints();
	}

	/**
	 * With no attribute set, the field defaults stay in place; the TypedArray is recycled once the
	 * three values are read.
	 */
	private void initAttributes(Context context, AttributeSet attributeSet) {
		if (attributeSet != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RadiusProgressView);
			radius = typedArray.getDimensionPixelSize(R.styleable.RadiusProgressView_android_radius, radius);
			solidColor = typedArray.getColor(R.styleable.RadiusProgressView_ProgressSolidColor, solidColor);
			progressColor = typedArray.getColor(R.styleable.RadiusProgressView_ProgressColor, progressColor);
			typedArray.recycle();
		}
	}

	/**
	 * Runs after initAttributes in both constructors so the paints pick up any colors read from
	 * XML.
	 */
	private void initPaints() {
		solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		solidPaint.setAntiAlias(true);
		solidPaint.setColor(solidColor);
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
	}

	/**
	 * A duration of zero or less jumps straight to endProgress with no listener call; otherwise
	 * the bar animates from the current progress, for example from 20 to 80 over 1000 ms, which
	 * passes 50 at 500 ms.
	 */
	public void animateProgress(final float endProgress,long duration, final OnProgressCompleteListener listener){
		if(duration<=0){
			setProgress(endProgress);
		}else {
			// Cancels the previous animator so two animations never write progress at the same
			// time.
			if (animator!=null) {
				animator.cancel();
			}
			animator = ValueAnimator.ofFloat(progress, endProgress);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					progress = (Float) animation.getAnimatedValue();
					// The listener is called from the update at fraction 1, the animation's last
					// frame, before that frame is redrawn.
					if(animation.getAnimatedFraction()>=1f){
						if (listener!=null){
							listener.onComplete();
						}
					}
					invalidate();
				}
			});
			animator.setInterpolator(new LinearInterpolator());
			animator.setDuration(duration);
			animator.start();
		}
	}

	public void cancelAnimation(){
		if (animator!=null) {
			animator.cancel();
		}
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger.i("RadiusProgress", "onDraw()-->");
		canvas.drawRoundRect(viewRect,radius,radius,solidPaint);
		// Example: measured width 200, progress 30 and max 100 give a foreground 60 pixels wide;
		// the rectangle is rebuilt on every draw so it follows each animated value.
		progressRect=new RectF(0,0,getMeasuredWidth()*progress/max,getMeasuredHeight());
		canvas.drawRoundRect(progressRect,radius,radius,progressPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Recomputed on every measure so the background always matches the current size.
		viewRect=new RectF(0,0,getMeasuredWidth(),getMeasuredHeight());
	}

	/**
	 * Only triggers a redraw; progress keeps its value and is scaled against the new max.
	 */
	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(float progress) {
		// Cancelling first keeps the next animation frame from overwriting the value set here.
		if (animator!=null) {
			animator.cancel();
		}
		this.progress = progress;
		invalidate();
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		progressPaint.setColor(progressColor);
		invalidate();
	}



	public void setSolidColor(int solidColor) {
		this.solidColor = solidColor;
		solidPaint.setColor(solidColor);
		invalidate();
	}
}
