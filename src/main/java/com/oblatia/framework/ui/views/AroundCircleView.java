package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round button (such as play) of the video views.
 */
public class AroundCircleView extends ImageView {

    /** The ring has gone all the way round. */
    public interface AnimListener {
        void onAnimEnd();
    }

    public AroundCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
