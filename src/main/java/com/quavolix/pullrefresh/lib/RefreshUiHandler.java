package com.quavolix.pullrefresh.lib;

import com.quavolix.pullrefresh.lib.indicator.PtrIndicator;

/**
 * A refresh header's view of the frame: reset, prepare, refresh begun and completed, and each move
 * of the header while it is pulled.
 */
public interface RefreshUiHandler {
    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator);
}
