package com.oblatia.framework.ui.widgets.pulltoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.EmptyViewMethods;

/**
 * The animated pull-to-refresh layout around a list: a pull starts at the first row's top or ends
 * past the last row's bottom, and the list's empty view is kept by the list itself.
 */
public abstract class PullToRefreshAnimationAdapterView<T extends AbsListView> extends PullToRefreshAnimationBase<T> {

    public PullToRefreshAnimationAdapterView(Context context) {
        super(context);
    }

    public PullToRefreshAnimationAdapterView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshAnimationAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the view while the list has no rows. */
    public void setEmptyView(View emptyView) {
        if (refreshableView instanceof EmptyViewMethods) {
            ((EmptyViewMethods) refreshableView).setEmptyViewInternal(emptyView);
        } else {
            refreshableView.setEmptyView(emptyView);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        if (refreshableView.getCount() == 0) {
            return true;
        }
        View first = refreshableView.getChildAt(0);
        return refreshableView.getFirstVisiblePosition() == 0 && first != null
                && first.getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        int count = refreshableView.getCount();
        if (count == 0) {
            return true;
        }
        View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
        return refreshableView.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }
}
