/*
 * Pull-to-refresh list built on PullToRefreshAnimationAdapterView, with an inner ListView as the
 * refreshable view. The inner list hands empty-view setting to the outer widget and reports scroll
 * changes to a listener. Its touch handling is gated by the outer touchInterceptEnabled flag.
 */
package com.oblatia.framework.ui.widgets.pulltoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.EmptyViewMethods;
import com.oblatia.framework.ui.widgets.pulltorefreshview.ScrollViewListener;

public class PullToRefreshAnimationView extends PullToRefreshAnimationAdapterView<ListView> {

    private boolean touchInterceptEnabled = true;
    private PullToRefreshAnimationView.AnimationListView animationView;

    public PullToRefreshAnimationView(Context context) {
        super(context);
        // Each constructor leaves scrolling enabled while a refresh is running.
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshAnimationView(Context context, int mode) {
        super(context, mode);
        setDisableScrollingWhileRefreshing(false);
    }

    @Override
    protected View createHeaderView(Context context) {
        // No extra header view, so the BallLoadingLayout added by the base class is the only
        // header.
        return null;
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Uses the standard list id, and keeps a reference so the inner list can be reached later.
        animationView = new AnimationListView(context, attrs);
        animationView.setId(android.R.id.list);
        return animationView;
    }

    public class AnimationListView extends ListView implements EmptyViewMethods {

        private ScrollViewListener scrollViewListener = null;

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public AnimationListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Turns off the list's own over-scroll effect, so the drag is handled only by the pull
            // container.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                setOverScrollMode(OVER_SCROLL_NEVER);
            }
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }


        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When the outer flag is off, the list never takes events from its children.
            if(!touchInterceptEnabled) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);

        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollViewListener != null) {
                scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            try {
                // An empty list consumes every touch without scrolling, and an exception while
                // handling a touch is printed and the touch still counts as consumed.
                if (getCount() > 0) {
                    return super.onTouchEvent(ev);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Goes to the outer widget's setEmptyView, which decides where the empty view is
            // shown; setEmptyViewInternal sets it on the list itself.
            PullToRefreshAnimationView.this.setEmptyView(emptyView);
        }

        /**
         * 直接设置ListView自身的空白页
         *
         * @param emptyView 空白页View
         */
        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        public void setScrollViewListener(ScrollViewListener scrollViewListener) {
            this.scrollViewListener = scrollViewListener;
        }

    }


}
