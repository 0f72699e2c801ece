/*
 * A TextureView that a player draws into. setVideoSize and setVideoSampleAspectRatio pass positive
 * values to a MeasureHelper and request a layout, while setVideoRotation passes the angle to the
 * helper and rotates the view. onMeasure takes the helper's size and lets an optional interceptor
 * replace it. getSurface lazily wraps the current SurfaceTexture in a Surface that is kept for
 * reuse, and setSurface swaps it, releasing the old one.
 */
package com.quavolix.media.player.client.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * A TextureView a player draws into, measured to the video's shape by a MeasureHelper; an
 * interceptor may change the measured size.
 */
public class QuavolixPlayerTextureView extends TextureView implements QuavolixPlayerView {

    /**
     * Gets the measured width and height and answers the ones to use (null keeps them).
     */
    public interface onMeasureInterceptor {
        /**
         * The answer replaces the size only if it is an array of exactly two values.
         */
        int[] onMeasure(int width, int height);
    }

    private MeasureHelper measureHelper;
    private onMeasureInterceptor measureInterceptor;
    private Surface surface;

    public QuavolixPlayerTextureView(Context context) {
        super(context);
        measureHelper = new MeasureHelper(this);
    }

    public QuavolixPlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        measureHelper = new MeasureHelper(this);
    }

    public QuavolixPlayerTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        measureHelper = new MeasureHelper(this);
    }

    public MeasureHelper getMeasureHelper() {
        return measureHelper;
    }

    public void setOnMeasuerInterceptor(onMeasureInterceptor interceptor) {
        this.measureInterceptor = interceptor;
    }

    public void setVideoSize(int width, int height) {
        // Zero or negative sizes are ignored, so the last valid size stays in use.
        if (width > 0 && height > 0) {
            measureHelper.setVideoSize(width, height);
            requestLayout();
        }
    }

    public void setVideoSampleAspectRatio(int num, int den) {
        if (num > 0 && den > 0) {
            measureHelper.setVideoSampleAspectRatio(num, den);
            requestLayout();
        }
    }

    /**
     * The helper swaps width and height at 90 or 270 degrees; no new layout is requested here.
     */
    public void setVideoRotation(int degree) {
        measureHelper.setVideoRotation(degree);
        setRotation(degree);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureHelper.getMeasuredWidth();
        int height = measureHelper.getMeasuredHeight();
        // The interceptor is asked only when both measured sides are positive.
        if (measureInterceptor != null && width > 0 && height > 0) {
            int[] size = measureInterceptor.onMeasure(width, height);
            if (size != null && size.length == 2) {
                width = size[0];
                height = size[1];
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public Surface getSurface() {
        SurfaceTexture texture = getSurfaceTexture();
        // A Surface is made once and reused; until the view has a SurfaceTexture this returns
        // null.
        if (surface == null && texture != null) {
            surface = new Surface(texture);
        }
        return surface;
    }

    @Override
    public void setSurface(Surface surface) {
        // The old surface is released unless the same one is passed back; null drops it, so the
        // next getSurface wraps the current texture.
        if (this.surface != null && this.surface != surface) {
            this.surface.release();
        }
        this.surface = surface;
    }
}
