package com.oblatia.sdk.common.image;

import android.content.Context;
import android.util.AttributeSet;

import com.quavolix.frescopainter.DraweeTarget;

/**
 * The image view the image loader draws into: a Fresco drawee view (DraweeTarget).
 */
public class LoaderImageView extends DraweeTarget {

    public LoaderImageView(Context context) {
        super(context);
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
