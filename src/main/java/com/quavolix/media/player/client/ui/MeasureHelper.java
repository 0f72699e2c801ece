package com.quavolix.media.player.client.ui;

import android.view.View;

/**
 * Measures a view showing a video: the video's shape (size, sample aspect, rotation) placed in the
 * space the parent offers, by the aspect mode.
 */
public class MeasureHelper {
    /** Whole video inside the space (the default). */
    public static final int AR_ASPECT_FIT_PARENT = 0;
    /** Space filled, the video cut on one side. */
    public static final int AR_ASPECT_FILL_PARENT = 1;
    /** The video's own size, shrunk to fit the space. */
    public static final int AR_ASPECT_WRAP_CONTENT = 2;
    /** The whole space, the video stretched. */
    public static final int AR_MATCH_PARENT = 3;

    private final View view;
    private int videoWidth;
    private int videoHeight;
    private int sarNum;
    private int sarDen;
    private int rotationDegree;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;
    private int measuredWidth;
    private int measuredHeight;

    public MeasureHelper(View view) {
        this.view = view;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setVideoSampleAspectRatio(int num, int den) {
        sarNum = num;
        sarDen = den;
    }

    public void setVideoRotation(int degree) {
        rotationDegree = degree;
    }

    public int getVideoRotationDegree() {
        return rotationDegree;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean turned = rotationDegree == 90 || rotationDegree == 270;
        if (turned) {
            int spec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = spec;
        }
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectRatio == AR_MATCH_PARENT) {
            width = widthMeasureSpec == View.MeasureSpec.UNSPECIFIED ? width : View.MeasureSpec.getSize(widthMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        } else if (videoWidth > 0 && videoHeight > 0) {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int spaceWidth = widthMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : View.MeasureSpec.getSize(widthMeasureSpec);
            int spaceHeight = heightMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : View.MeasureSpec.getSize(heightMeasureSpec);
            // The shown width counts the sample aspect: 720x576 pixels at 16:15 show as 768x576.
            float shownWidth = sarNum > 0 && sarDen > 0 ? (float) videoWidth * sarNum / sarDen : videoWidth;
            float videoRatio = shownWidth / videoHeight;
            if (aspectRatio == AR_ASPECT_WRAP_CONTENT) {
                spaceWidth = Math.min(spaceWidth, Math.round(shownWidth));
                spaceHeight = Math.min(spaceHeight, videoHeight);
            }
            if (spaceWidth == Integer.MAX_VALUE && spaceHeight == Integer.MAX_VALUE) {
                width = Math.round(shownWidth);
                height = videoHeight;
            } else {
                boolean wider = spaceHeight == Integer.MAX_VALUE
                        || (spaceWidth != Integer.MAX_VALUE && videoRatio > (float) spaceWidth / spaceHeight);
                // Fit lets the wider side decide; fill lets the other side decide.
                if (aspectRatio == AR_ASPECT_FILL_PARENT && spaceWidth != Integer.MAX_VALUE && spaceHeight != Integer.MAX_VALUE) {
                    wider = !wider;
                }
                if (wider) {
                    width = spaceWidth;
                    height = Math.round(spaceWidth / videoRatio);
                } else {
                    height = spaceHeight;
                    width = Math.round(spaceHeight * videoRatio);
                }
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
