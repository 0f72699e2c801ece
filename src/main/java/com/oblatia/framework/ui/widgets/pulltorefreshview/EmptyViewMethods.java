package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.view.View;

/**
 * A list inside a pull-to-refresh view: setEmptyView goes to the outer view, setEmptyViewInternal
 * sets the list's own empty view.
 */
public interface EmptyViewMethods {
    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
