package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.view.View;

/** A header that shows nothing: the page just follows the finger and springs back. */
public class EmptyImageLoadingLayout extends LoadingLayout {

    public EmptyImageLoadingLayout(Context context) {
        super(context);
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (50 * getResources().getDisplayMetrics().density)));
    }
}
