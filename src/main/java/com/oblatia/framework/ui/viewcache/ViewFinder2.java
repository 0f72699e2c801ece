/*
 * Caches findViewById results in a SparseArray stored as the parent view's tag, keyed by view id.
 */
package com.oblatia.framework.ui.viewcache;

import android.util.SparseArray;
import android.view.View;

/**
 * 缓存findViewById的结果
 *    使用方法: ViewFinder2.findViewCached(getWindow().getDecorView(),R.id.titlebar)
 */
public class ViewFinder2 {

    public static <T extends View> T findViewCached(View parent, int viewId) {
        // The parent's tag must be unused or already hold this cache; any other tag object fails
        // this cast.
        SparseArray<View> cacheableViewArray = (SparseArray<View>) parent.getTag();
        if (cacheableViewArray == null) {
            cacheableViewArray = new SparseArray<View>();
            parent.setTag(cacheableViewArray);
        }
        View view = cacheableViewArray.get(viewId);
        if (view == null) {
            view = parent.findViewById(viewId);
            // A missing id stores null, which reads back as a miss, so it is searched again on
            // every call.
            cacheableViewArray.put(viewId, view);
        }
        return (T) view;
    }

}
