/*
 * Maps each of three subscriber classes to its subscriber methods, each delivered on the main
 * thread. EventBus asks getSubscriberInfo with a class and uses the entry when there is one.
 */
package com.oblatia.period.base;

import com.oblatia.framework.ui.event.MutableIntEvent;
import com.oblatia.period.base.dislike.DislikeCache;
import com.oblatia.period.base.event.CoinTaskFinishEvent;
import com.oblatia.period.base.manager.CoinTaskFloatManager;
import com.oblatia.segment.SegmentEventBusHelper;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * EventBus index of the period base's own subscribers.
 */
public class PeriodBaseEventIndex implements SubscriberInfoIndex {
    /**
     * Filled once by the static block and only read afterwards. It is keyed by subscriber class,
     * so a second entry for the same class would replace the first.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<>();

    static {
        // true tells EventBus to also look at the superclass's subscriber info.
        put(new SimpleSubscriberInfo(DislikeCache.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onNetChangeEvent", MutableIntEvent.class, ThreadMode.MAIN),
        }));
        put(new SimpleSubscriberInfo(CoinTaskFloatManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCoinTaskFinishEvent", CoinTaskFinishEvent.class, ThreadMode.MAIN),
        }));
        // Registered for Object, so with EventBus's default event inheritance onEvent receives
        // events of every type.
        put(new SimpleSubscriberInfo(SegmentEventBusHelper.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", Object.class, ThreadMode.MAIN),
        }));
    }

    private static void put(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class not listed gets null, which leaves EventBus to find that class's methods itself.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
