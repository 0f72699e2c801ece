/*
 * ImageView whose measured size comes from a MeasureHelper fed with video size, sample aspect
 * ratio, aspect mode and rotation. Each setter that changes the helper calls requestLayout so
 * onMeasure runs again with the new values.
 */
package com.oblatia.framework.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavolix.media.player.client.ui.MeasureHelper;

/**
 * 视频专用Imageview，支持视频播放所需的属性及调整
 */
public class QuavolixVideoImageView extends ImageView {

    private MeasureHelper measureHelper;

    public QuavolixVideoImageView(Context context) {
        super(context);
        initHelper(context);
    }

    private void initHelper(Context context) {
        measureHelper = new MeasureHelper(this);
    }

    /**
     * Non-positive values are ignored, so a 0:0 ratio from an unset stream leaves the previous
     * ratio in place.
     */
    public void setSampleAspect(int num, int den) {
        if (num > 0 && den > 0) {
            measureHelper.setVideoSampleAspectRatio(num, den);
            requestLayout();
        }
    }

    /**
     * Ignores zero or negative sizes, for example before the first decoded frame reports its
     * dimensions.
     */
    public void setVideoDimensions(int width, int height) {
        if (width > 0 && height > 0) {
            measureHelper.setVideoSize(width, height);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper computes the size from the parent's measure specs and the stored video
        // values, and the result is applied directly, bypassing ImageView's own measuring.
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    /**
     * 设置显示比例
     */
    public void setAspectRatio(int ar) {
        measureHelper.setAspectRatio(ar);
        requestLayout();
    }

    /**
     * 设置视频旋转角度，并同步旋转视图
     */
    public void setVideoRotation(int degree) {
        // The view is rotated as well so the drawn image matches the helper's rotated measurement;
        // no requestLayout is issued here.
        measureHelper.setVideoRotation(degree);
        setRotation(degree);
    }

    public QuavolixVideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context);
    }

    public QuavolixVideoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context);
    }

}
