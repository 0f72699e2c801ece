/*
 * Inflates a fixed layout into itself and hands out its video view and close button, leaving
 * playback and closing to whoever holds it.
 */
package com.oblatia.framework.ui.video2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;

/**
 * A small video window an H5 page floats over itself: a BaseVideoView with a close button.
 */
public class FloatVideoView extends FrameLayout {
    private BaseVideoView videoView;
    private ImageView closeImageView;

    public FloatVideoView(Context context) {
        this(context, null);
    }

    public FloatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflater comes from ViewInflaterProvider; both children are looked up by id in that
        // layout, so a missing id makes its getter return null.
        ViewInflaterProvider.from(context).getLayoutInflater().inflate(R.layout.base_float_video_view, this);
        videoView = findViewById(R.id.float_video_view);
        closeImageView = findViewById(R.id.float_video_close_iv);
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public ImageView getCloseIv() {
        return closeImageView;
    }
}
