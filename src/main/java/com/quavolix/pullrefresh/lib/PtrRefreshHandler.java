package com.quavolix.pullrefresh.lib;

import android.view.View;

/**
 * Decides whether the frame may be pulled down, and starts the refresh when it is.
 */
public interface PtrRefreshHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
