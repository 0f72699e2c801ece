/*
 * Exposes PullToRefreshLayout to React Native as a view group. The "enabled" and "refreshing" JS
 * props are turned into calls on the layout. When the user triggers a refresh, the listener
 * installed in addEventEmitters sends a PullRefreshEvent with the view's id through the
 * UIManagerModule event dispatcher. The "topRefresh" direct event mapping then routes it to the JS
 * onRefresh handler.
 */
package com.quavolix.android.react.uimanager;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.quavolix.android.react.widget.PullToRefreshLayout;

import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = PulltoRefreshAnimationLayoutManager.REACT_CLASS)
public class PulltoRefreshLayoutManager extends ViewGroupManager<PullToRefreshLayout> {
    /**
     * getName returns this value, and JS refers to the native view by it.
     */
    protected static final String REACT_CLASS = "AMYPullRefresher";

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The key has to equal PullRefreshEvent.getEventName for onRefresh to be called.
        return MapBuilder.<String, Object>builder()
                .put(
                        "topRefresh",
                        MapBuilder.<String, Object>of("registrationName", "onRefresh"))
                .build();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedViewConstants() {
        return MapBuilder.<String, Object>of("SIZE",
                MapBuilder.<String, Object>of("DEFAULT", 1, "LARGE", 0));
    }

    /**
     * With defaultBoolean true, leaving the prop out keeps pull-to-refresh enabled.
     */
    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(
            PullToRefreshLayout pullToRefreshLayout,
            boolean enabled) {
        pullToRefreshLayout.setPullToRefreshEnabled(enabled);
    }

    @ReactProp(name = "refreshing")
    public void setRefreshing(
            PullToRefreshLayout pullToRefreshLayout,
            boolean refreshing) {
        // Setting true starts the indicator at once.
        if (refreshing) {
            pullToRefreshLayout.setRefreshing(true);
        } else {
            // Setting false, or removing the prop, ends the refresh through finishRefreshDelayed
            // rather than stopping it immediately.
            pullToRefreshLayout.finishRefreshDelayed();
        }
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final PullToRefreshLayout layout) {
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The view id equals the React tag, so the event goes back to the component that
                // owns this layout.
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                        new PullRefreshEvent(layout.getId()));
            }
        });

    }

    @Override
    protected PullToRefreshLayout createViewInstance(ThemedReactContext context) {
        return new PullToRefreshLayout(context.getBaseContext());
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
