/*
 * Computes a list's real vertical scroll offset from item heights remembered per adapter position.
 * After every layout, onLayoutCompleted stores the heights of the children currently attached.
 * getScrollYOffset adds up the stored heights of all positions before the first visible item, then
 * adds how far that item's top sits above the list. Any failure, such as no view for that
 * position, gives 0.
 */
package com.oblatia.framework.ui.touchstatics;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过缓存每个位置的item高度来计算纵向滚动距离
 */
public class ExactLinearLayoutManager extends LinearLayoutManager {

    private Map<Integer, Integer> childHeights = new HashMap<>();// 存放view高度，key为item的position

    /**
     * Creates a vertical LinearLayoutManager
     *
     * @param context Current context, will be used to access resources.
     */
    public ExactLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // 每次布局后，存储一下当前可见view的高度
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view != null) {
                childHeights.put(getPosition(view), view.getHeight());
            }
        }
    }

    /**
     * 真正的scrollY
     */
    public int getScrollYOffset() {
        if (getChildCount() == 0) {
            return 0;
        }
        try {
            int firstVisiblePosition = findFirstVisibleItemPosition();
            // 没有可见item时，firstVisiblePosition为-1
            if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                return 0;
            }
            View firstVisibleView = findViewByPosition(firstVisiblePosition);
            // 第一个item头部偏移
            int firstItemScrollY = -(int) firstVisibleView.getY();
            int fixedHeightBeforeItem = 0;
            // 累计计算之前item的高度
            for (int i = 0; i < firstVisiblePosition; i++) {
                // Positions never laid out count as 0, and each height stays as last measured;
                // e.g. first visible position 2, stored heights 100 and 120, item y of -30 gives
                // 30 + 220 = 250.
                fixedHeightBeforeItem += childHeights.get(i) == null ? 0 : childHeights.get(i);
            }
            return firstItemScrollY + fixedHeightBeforeItem;
        } catch (Exception e) {
            // 第一个可见位置的view可能为null
        }
        return 0;
    }

}
