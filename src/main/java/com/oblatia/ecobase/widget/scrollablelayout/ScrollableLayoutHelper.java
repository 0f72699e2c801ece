package com.oblatia.ecobase.widget.scrollablelayout;

import android.view.View;

import com.oblatia.ecobase.widget.ScrollCallback;
import com.oblatia.ecobase.widget.ScrollListener;

/** The scrollable layout's view of its scrolling child. */
public class ScrollableLayoutHelper {

    /** The scrolling child: whether it can still scroll down, where it is, and its scrolling view. */
    public interface ScrollableLayoutListener {
        boolean canScrollDownNow();

        int getScrollY();

        View getChildWebView();

        void setScrollCallback(ScrollCallback scrollCallback);

        void setScrollListener(ScrollListener scrollListener);

        /** The layout stopped scrolling. */
        void onScrollIdle();
    }
}
