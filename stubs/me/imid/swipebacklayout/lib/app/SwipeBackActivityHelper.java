package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Stand-in for the SwipeBackLayout library's activity helper (not served by any registry): makes
 * the page's swipe layout when the activity is created.
 */
public class SwipeBackActivityHelper {
    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called from the activity's onCreate.
     */
    public void f() {
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    /**
     * Called from the activity's onPostCreate; the stand-in adds nothing to the window.
     */
    public void g() {
    }

    /**
     * Turns the swipe gesture on or off.
     */
    public void h(boolean enable) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(enable);
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public View findViewById(int id) {
        return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
    }
}
