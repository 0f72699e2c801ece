/*
 * Gives EventBus a ready-made map from subscriber class to its handler methods and their event
 * types, so registration can look them up instead of scanning by reflection. The map is filled
 * once in the static initializer and only read afterwards.
 */
package com.oblatia.framework;

import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.framework.event.UIVisibleEvent;
import com.oblatia.framework.event.UploadSource;
import com.oblatia.framework.statistics.StatisticsManager;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * EventBus index of the framework's own subscribers.
 */
public class FrameworkEventIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<>();

    static {
        // The true flag asks EventBus to also look up subscriber info for StatisticsManager's
        // superclasses. Each entry pairs a method name with the event type it takes, so each name
        // must match a real method.
        SUBSCRIBER_INDEX.put(StatisticsManager.class, new SimpleSubscriberInfo(StatisticsManager.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onAppForgroundEvent", AppForegroundEvent.class),
                        new SubscriberMethodInfo("onAppBackgroundEvent", AppBackgroundEvent.class),
                        new SubscriberMethodInfo("onUIVisibleEvent", UIVisibleEvent.class),
                        new SubscriberMethodInfo("onFragmentVisibleEvent", FragmentVisibleEvent.class),
                        new SubscriberMethodInfo("onFragmentGoneEvent", UploadSource.class),
                }));
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for classes not in the map, and EventBus then finds their subscriber
        // methods by reflection.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
