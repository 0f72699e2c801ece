/*
 * A React event with no payload that delivers "topRefresh" to the view with the given tag;
 * PulltoRefreshLayoutManager creates it when a pull-to-refresh layout reports a refresh.
 */
package com.quavolix.android.react.uimanager;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class PullRefreshEvent extends Event<PullRefreshEvent> {

    protected PullRefreshEvent(int viewTag) {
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
