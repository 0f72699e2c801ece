/*
 * A React event with no payload that delivers "topRefresh" to the tagged view;
 * PulltoRefreshAnimationLayoutManager dispatches it when its layout refreshes.
 */
package com.quavolix.android.react.uimanager;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class StripRefreshEvent extends Event<StripRefreshEvent> {
    protected StripRefreshEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }

    @Override
    public String getEventName() {
        return "topRefresh";
    }
}
