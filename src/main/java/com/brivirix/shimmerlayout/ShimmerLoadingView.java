package com.brivirix.shimmerlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shimmering placeholder of SimpleShimmerLoadingView: its children are the grey shapes of
 * the page being loaded.
 */
public class ShimmerLoadingView extends ShimmerFrameLayout {

    public ShimmerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
