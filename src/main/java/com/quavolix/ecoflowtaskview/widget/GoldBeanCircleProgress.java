package com.quavolix.ecoflowtaskview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavolix.ecoflowtaskview.listener.CompletionListener;
import com.oblatia.ecoflowtaskview.R;

/**
 * 自定义圆形进度条
 */
public class GoldBeanCircleProgress extends View {

    /**
     * Progress runs from 0 to maxProgress, and 1000 is a full circle. The field is public and
     * static, so changing it changes every instance.
     */
    public static int maxProgress = 1000;
    private Paint backPaint;
    private Paint progPaint;
    private RectF progressRect;
    private float progress;

    private int[] gradientColors;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public GoldBeanCircleProgress(Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p>
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public GoldBeanCircleProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldBeanCircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The typed array is recycled at the end of the constructor, so every attribute must be
        // read before then.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TaskFlowCircularProgressView);

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setAntiAlias(true);
        backPaint.setDither(true);
        backPaint.setStrokeWidth(a.getDimension(R.styleable.TaskFlowCircularProgressView_backWidth, 5.0F));
        backPaint.setColor(a.getColor(R.styleable.TaskFlowCircularProgressView_backColor, Color.LTGRAY));

        progPaint = new Paint();
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setAntiAlias(true);
        progPaint.setDither(true);
        progPaint.setStrokeWidth(a.getDimension(R.styleable.TaskFlowCircularProgressView_progWidth, 10.0F));
        progPaint.setColor(a.getColor(R.styleable.TaskFlowCircularProgressView_progColor, Color.BLUE));

        // -1 marks a colour that was not set. A colour of exactly -1 (opaque white) is therefore
        // also treated as unset and turns the gradient off.
        int startColor = a.getColor(R.styleable.TaskFlowCircularProgressView_progStartColor, -1);
        int endColor = a.getColor(R.styleable.TaskFlowCircularProgressView_progFirstColor, -1);
        if (startColor != -1 && endColor != -1) {
            gradientColors = new int[]{startColor, endColor};
        } else {
            gradientColors = null;
        }

        // Initial progress uses the same 0 to maxProgress scale.
        progress = a.getFloat(R.styleable.TaskFlowCircularProgressView_progress, 0f);

        a.recycle();
    }



    ValueAnimator animator;

    /**
     * Animates progress linearly from its current value to target. A duration of zero or less
     * jumps straight to target without animating and without calling the listener.
     */
    public void animateTo(final float target, long duration, final CompletionListener listener) {
        if (duration <= 0) {
            setProgress(target);
            return;
        }

        // A running animation is cancelled first so that two animators never write progress at the
        // same time.
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current value lets an interrupted animation carry on from where it
        // stopped.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean completed;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                int realProgress = (int) progress;
                // Only the whole-number parts are compared. onComplete is called once, on the
                // first frame whose whole part matches the target's.
                if (!completed && realProgress * 100 == (int) target * 100 && listener != null) {
                    completed = true;
                    listener.onComplete();
                }
                invalidate();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * progressRect is created in onMeasure, so drawing needs a measure pass first. The background
     * ring is drawn before the arc so the arc stays on top. The arc starts at 275 degrees, just
     * clockwise of twelve o'clock, and sweeps progress * 360 / maxProgress: progress 250 of 1000
     * sweeps 90 degrees.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 先画圆形背景
        canvas.drawArc(progressRect, 0, 360, false, backPaint);
        // 再画外面的进度条
        canvas.drawArc(progressRect, 275, progress * 360f / maxProgress, false, progPaint);
    }

    /**
     * Fits a centred square ring into the padded area, using the shorter side minus the wider
     * stroke. Example: 200x160 content with strokes of 5 and 10 gives size 150, left at padding +
     * 25 and top at padding + 5.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 算出最大面积
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        int size = w > h ? h : w;

        Paint max = backPaint.getStrokeWidth() > progPaint.getStrokeWidth() ? backPaint : progPaint;
        float offset = max.getStrokeWidth();
        // Strokes are centred on the arc path, so taking off one full stroke width leaves half a
        // stroke of room on each side. The compound assignment truncates the float width to an
        // int.
        size -= offset;

        // 算出左侧和顶部padding
        int left = getPaddingLeft() + (w - size) / 2;
        int top = getPaddingTop() + (h - size) / 2;

        progressRect = new RectF(left, top, left + size, top + size);

        // The gradient runs vertically over a length equal to the measured width and mirrors
        // beyond it. It is rebuilt on every measure because setters called before layout see a
        // measured width of 0.
        if (gradientColors != null && gradientColors.length > 1) {
            progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        }
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    public void setBackColor(@ColorRes int color) {
        backPaint.setColor(ContextCompat.getColor(getContext(), color));
        invalidate();
    }

    public void setBackWidth(int width) {
        backPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * A solid colour clears the gradient shader, which would otherwise be drawn instead of the
     * paint colour.
     */
    public void setProgColor(@ColorRes int color) {
        progPaint.setColor(ContextCompat.getColor(getContext(), color));
        gradientColors = null;
        progPaint.setShader(null);
        invalidate();
    }

    /**
     * Arrays that are null or have fewer than two entries are ignored, and the current colours
     * stay in place.
     */
    public void setProgColor(@ColorRes int[] colors) {
        if (colors != null && colors.length >= 2) {
            gradientColors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                gradientColors[i] = ContextCompat.getColor(getContext(), colors[i]);
            }
            progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
            invalidate();
        }
    }

    public void setProgGradientColor(@ColorRes int startColor, @ColorRes int endColor) {
        gradientColors = new int[]{
                ContextCompat.getColor(getContext(), startColor),
                ContextCompat.getColor(getContext(), endColor)};
        progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        invalidate();
    }

    public void setProgWidth(int width) {
        progPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Cancels any running animation so its next frame cannot overwrite this value. The completion
     * listener is not called.
     */
    public void setProgress(float progress) {
        if (animator != null) {
            animator.cancel();
        }
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }
}
