package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.view.View;

/** Scroll position changes of a list or scroll view. */
public interface ScrollViewListener {
    void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}
