/*
 * Draws one line of text in two colours split at a moving boundary, so one colour appears to wipe
 * over the other. The constructor reads both colours and builds a paint for each;
 * setCurrentProgress stores a 0 to 1 value and invalidates, and onDraw turns it into pixel edges
 * and draws the text twice, each pass clipped to its own strip. animateOrientation drives progress
 * from 0 to 1 with a ValueAnimator, setting the wipe direction on every frame.
 */
package com.oblatia.ecobase.widget.textview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.oblatia.ecobase.R;

/**
 * 颜色渐变的TextView。
 */
public class GradienTextView extends AppCompatTextView {

  private int startColor = 0xff000000;
  private int endColor = 0xffff0000;
  private Orientation orientation = Orientation.LEFT_TO_RIGHT;
  private Paint startPaint;
  private Paint endPaint;
  /**
   * Fraction of the width shown in endColor, 0 to 1; onDraw multiplies it by getWidth.
   */
  private float progress;
  /**
   * Recomputed on each draw and read by drawClippedText.
   */
  private int baselineY;

  public GradienTextView(Context context) {
    this(context, null);
  }

  public GradienTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GradienTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradienTextView);
    startColor = typedArray.getColor(R.styleable.GradienTextView_original_color, startColor);
    endColor = typedArray.getColor(R.styleable.GradienTextView_change_color, endColor);
    typedArray.recycle();
    // Both paints take the text size at construction; later text size changes do not reach them.
    startPaint = createPaint(startColor);
    endPaint = createPaint(endColor);
  }

  /**
   * 绘制某个画笔的文本
   */
  private void drawClippedText(Canvas canvas, float start, float end, Paint paint) {
    // save and restore keep one pass's clip from narrowing the next.
    canvas.save();
    // Both clip edges are shifted by left padding. Text is drawn as one line from the left
    // padding, without wrapping.
    canvas.clipRect(start + getPaddingLeft(), 0, end + getPaddingLeft(), getHeight());
    canvas.drawText(getText().toString(), getPaddingLeft(), baselineY, paint);
    canvas.restore();
  }

  private Paint createPaint(int color) {
    Paint paint = new Paint();
    paint.setColor(color);
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setTextSize(getTextSize());
    return paint;
  }

  public void animateOrientation(final Orientation orientation, long duration) {
    final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    animator.setDuration(duration);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // Orientation is reapplied every frame before the progress update that triggers
        // invalidate.
        setOrientation(orientation);
        setCurrentProgress(progress);
      }
    });
    animator.start();
  }

  /**
   * super.onDraw is not called, so the only text drawn comes from the two clipped passes.
   */
  @Override protected void onDraw(Canvas canvas) {
    float endX = progress * getWidth();
    Paint.FontMetricsInt fontMetricsInt = startPaint.getFontMetricsInt();
    // dy is the offset from the centre of the font box to the baseline: top -40 and bottom 10 give
    // 50 / 2 - 10 = 15.
    int dy = (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;
    // Half the top and bottom padding difference moves the centre line into the padded area.
    baselineY = getHeight() / 2 + dy + getPaddingTop() / 2 - getPaddingBottom() / 2;
    // Width 400 at progress 0.25 gives endX 100: endColor covers 0 to 100 and startColor 100 to
    // 400.
    if (orientation == Orientation.LEFT_TO_RIGHT) {
      drawClippedText(canvas, 0, endX, endPaint);
      drawClippedText(canvas, endX, getWidth(), startPaint);
    } else if (orientation == Orientation.INNER_TO_OUTER) {
      drawClippedText(canvas, getWidth() - endX, endX, endPaint);
      drawClippedText(canvas, endX, getWidth() - endX, startPaint);
    } else if (orientation == Orientation.RIGHT_TO_LEFT) {
      // endColor grows inward from the right edge as progress rises.
      drawClippedText(canvas, getWidth() - endX, getWidth(), endPaint);
      drawClippedText(canvas, 0, getWidth() - endX, startPaint);
    } else if (orientation == Orientation.RIGHT_TO_LEFT_FROM_NONE) {
      drawClippedText(canvas, getWidth() - endX, getWidth(), endPaint);
      drawClippedText(canvas, getWidth(), getWidth() - endX, startPaint);
    } else if (orientation == Orientation.LEFT_TO_RIGHT_FORME_NONE) {
      drawClippedText(canvas, 0, endX, endPaint);
      drawClippedText(canvas, endX, 0, startPaint);
    }
  }

  public void setCurrentProgress(float progress) {
    this.progress = progress;
    invalidate();
  }

  public void setOrientation(Orientation orientation) {
    this.orientation = orientation;
  }
}
