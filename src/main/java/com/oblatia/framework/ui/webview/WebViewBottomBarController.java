package com.oblatia.framework.ui.webview;

import android.view.View;

/**
 * The back and forward buttons under a page: each is enabled (and shown fully) only when the
 * page can go that way.
 */
public class WebViewBottomBarController {
    private final View back;
    private final View forward;

    public WebViewBottomBarController(View back, View forward) {
        this.back = back;
        this.forward = forward;
    }

    public void updateBottomBarState(boolean canGoBack, boolean canGoForward) {
        update(back, canGoBack);
        update(forward, canGoForward);
    }

    private static void update(View button, boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
            button.setAlpha(enabled ? 1f : 0.3f);
        }
    }
}
