package com.oblatia.framework.ui.views;

import android.content.Context;
import android.widget.RelativeLayout;

/** The root of the Lottie loading overlay, filling the overlay it is added to. */
public class RatioRelativeLayout extends RelativeLayout {

    public RatioRelativeLayout(Context context) {
        super(context);
    }
}
