/*
 * Process-wide singleton that holds a list of ReactView instances without duplicates; getInstance
 * creates it lazily under a lock.
 */
package com.quavolix.android.react.ui;

import com.quavolix.android.react.view.ReactView;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面中有可能加载了多个RNView
 *
 */
public class ReactViewRegistry {
    private List<ReactView> views = new ArrayList<>();
    private static ReactViewRegistry instance;

    public synchronized static ReactViewRegistry getInstance() {
        if (instance == null) {
            instance = new ReactViewRegistry();
        }
        return instance;
    }

    /**
     * Returns the backing list itself, so callers' changes show in the registry.
     */
    public List<ReactView> getViews() {
        return views;
    }

    public void addView(ReactView view) {
        try {
            // contains uses equals, so a view equal to one already held is not added again.
            if (!views.contains(view))
                views.add(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeView(ReactView view) {
        try {
            if (views.contains(view))
                views.remove(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
