/*
 * Forwards analytics events from JavaScript to two statistics back ends: onGaEvent to
 * StatisticsManager and onUmengEvent to StatisticsAgent. Both pass the application context from
 * getContext. Neither touches the bound view or activity, so they work even when no activity is
 * current.
 */
package com.quavolix.android.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.quavolix.android.react.manager.VelmefenReactManager;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.statistics.StatisticsManager;

import java.util.HashMap;

/**
 * 统计
 */
@ReactModule(name = AMYReactTrackModule.REACT_CLASS)
public class AMYReactTrackModule extends BaseVelmefenReactModule {
    protected static final String REACT_CLASS = "AMYReactTrackModule";

    public AMYReactTrackModule(int hashCode, ReactApplicationContext context) {
        super(hashCode, context);
    }

    /**
     * react推送统计事件到GA的public function
     */
    @ReactMethod
    public void onGaEvent(String name, ReadableMap params) {
        // The params are converted to a HashMap first. A null map is forwarded as null rather than
        // as an empty map, and a non-null map has to be a ReadableNativeMap for the cast to work.
        HashMap<String, Object> paramAsMap = params == null ? null :
                ((ReadableNativeMap) params).toHashMap();
        StatisticsManager.getInstance(getContext())
                .onEvent(name, paramAsMap);
    }

    @ReactMethod
    public void onUmengEvent(String name, ReadableMap params) {
        // Unlike onGaEvent, the ReadableMap conversion is done by VelmefenReactManager, so no cast
        // is needed here.
        StatisticsAgent.onEvent(getContext(), name, VelmefenReactManager.readableMapToMap(params));
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
