package com.oblatia.interlocution.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layout of the question publish page that the image helper is handed.
 */
public class PublishWatchLayout extends FrameLayout {

    public PublishWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
