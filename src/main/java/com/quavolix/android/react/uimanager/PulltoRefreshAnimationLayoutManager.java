/*
 * Exposes PullToRefreshAnimationLayout to React Native as a view group. JS props are turned into
 * calls on the layout. When the layout reports a refresh, a StripRefreshEvent carrying the view's
 * id goes through the UIManagerModule event dispatcher. The "topRefresh" entry in the direct event
 * constants then routes that event to the JS onRefresh handler of that same view.
 */
package com.quavolix.android.react.uimanager;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.quavolix.android.react.widget.PullToRefreshAnimationLayout;

import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = PulltoRefreshAnimationLayoutManager.REACT_CLASS)
public class PulltoRefreshAnimationLayoutManager extends ViewGroupManager<PullToRefreshAnimationLayout> {
    protected static final String REACT_CLASS = "AMYStripRefresher";

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The key must match StripRefreshEvent.getEventName; if either side is renamed alone,
        // onRefresh stops firing.
        return MapBuilder.<String, Object>builder()
                .put(
                        "topRefresh",
                        MapBuilder.<String, Object>of("registrationName", "onRefresh"))
                .build();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedViewConstants() {
        // JS sees these as the view constants SIZE.DEFAULT (1) and SIZE.LARGE (0).
        return MapBuilder.<String, Object>of("SIZE",
                MapBuilder.<String, Object>of("DEFAULT", 1, "LARGE", 0));
    }

    @ReactProp(name = "completeText")
    public void setCompleteText(PullToRefreshAnimationLayout pullToRefreshAnimationLayout, String completeText) {
        pullToRefreshAnimationLayout.setCompleteText(completeText);
    }

    /**
     * Because of defaultBoolean true, an absent or removed prop leaves refreshing enabled.
     */
    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(
            PullToRefreshAnimationLayout pullToRefreshAnimationLayout,
            boolean enabled) {
        pullToRefreshAnimationLayout.setPullToRefreshEnabled(enabled);
    }

    /**
     * An unset boolean prop arrives as false, so removing "refreshing" from JS calls reset.
     */
    @ReactProp(name = "refreshing")
    public void setRefreshing(
            PullToRefreshAnimationLayout pullToRefreshLayout,
            boolean refreshing) {
        if (refreshing) {
            pullToRefreshLayout.refreshProgrammatically();
        } else {
            pullToRefreshLayout.reset();
        }
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final PullToRefreshAnimationLayout layout) {
        layout.setOnRefreshListener(
                new PullToRefreshAnimationLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // React Native sets each native view's id to its React tag, so
                        // layout.getId() addresses the JS component that owns this layout.
                        reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(
                                new StripRefreshEvent(layout.getId()));
                    }
                });
    }

    @Override
    protected PullToRefreshAnimationLayout createViewInstance(ThemedReactContext context) {
        return new PullToRefreshAnimationLayout(context.getBaseContext());
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
