/*
 * A SimpleDraweeView that also fulfils IFrescoImageView, whose methods the drawee view already
 * has, so the painter code can take it; each constructor only passes on to the view's.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The drawee view that the image loader loads into.
 */
public class DraweeTarget extends SimpleDraweeView implements IFrescoImageView {

    public DraweeTarget(Context context) {
        super(context);
    }

    public DraweeTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
