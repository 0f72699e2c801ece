/*
 * Enables or disables a view and, for a view group, every descendant depth first. Any view in the
 * exclusion list is skipped together with its whole subtree.
 */
package com.oblatia.helper;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils2 {

    public static void setEnabled(View v, boolean enabled) {
        // Passing a single null excludes nothing, because a null v has already returned before the
        // comparison.
        setEnabledRecursive(v, enabled,(View) null);
    }

    public static void setEnabledRecursive(View v, boolean enabled, View ... excludeViews) {
        if (v == null) return;

        if (excludeViews != null) {
            for (View excludeView : excludeViews) {
                if (v == excludeView) {
                    return;
                }
            }
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int itemcount = vg.getChildCount();
            for (int i = 0; i < itemcount; i++ ) {
                View view = vg.getChildAt(i);
                setEnabledRecursive(view, enabled, excludeViews);
            }
        }
        // Children are updated before the parent itself.
        v.setEnabled(enabled);
    }
}
