/*
 * A player texture view that, once it has a positive video size, measures itself at exactly that
 * size instead of following the parent's measure specs. setVideoSize stores the size and requests
 * layout, and the onMeasure pass that follows applies it.
 */
package com.oblatia.yunqi.base.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavolix.media.player.client.ui.QuavolixPlayerTextureView;

/**
 * 视频播放控件
 */

public class VideoPlayView extends QuavolixPlayerTextureView {


    /**
     * Both stay 0 until setVideoSize receives positive values; while either is not positive, the
     * superclass measures.
     */
    private int videoWidth;
    private int videoHeight;

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPlayView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int realW = View.MeasureSpec.makeMeasureSpec(videoWidth, View.MeasureSpec.EXACTLY);
            int realH = View.MeasureSpec.makeMeasureSpec(videoHeight, View.MeasureSpec.EXACTLY);
            // A rotation of 90 or 270 degrees swaps the sides: a 1920x1080 video rotated 90
            // degrees measures 1080 wide and 1920 tall.
            if (getMeasureHelper().getVideoRotationDegree() == 90 || getMeasureHelper().getVideoRotationDegree() == 270) {
                setMeasuredDimension(realH, realW);
            } else {
                setMeasuredDimension(realW, realH);
            }

        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Non-positive sizes are ignored, and the previous size is kept.
        if (width > 0 && height > 0) {
            this.videoWidth = width;
            this.videoHeight = height;
            requestLayout();
        }
    }


}
