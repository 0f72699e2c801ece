/*
 * Registers, at class load, the event handler methods of two subscriber classes in a static map so
 * that greenrobot EventBus can look them up without scanning by reflection. The static block fills
 * the map once through putSubscriberInfo, and getSubscriberInfo only reads it. StatisticsManager
 * receives app foreground and background, UI visible, fragment visible and UploadSource events on
 * the default thread mode. DoorEventHandler receives CompleteRequest events on the main thread.
 */
package com.oblatia.eventindex2;

import com.oblatia.app.common.door.DoorEventHandler;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.app.common.event.CompleteRequest;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.framework.event.UIVisibleEvent;
import com.oblatia.framework.event.UploadSource;
import com.oblatia.framework.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class. It is written only during static initialization and read
     * afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap();

        // The true argument tells EventBus to also check the superclasses of the subscriber.
        // Entries without a ThreadMode use EventBus's default, POSTING.
        putSubscriberInfo(new SimpleSubscriberInfo(StatisticsManager.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onAppForgroundEvent", AppForegroundEvent.class),
                        new SubscriberMethodInfo("onAppBackgroundEvent", AppBackgroundEvent.class),
                        new SubscriberMethodInfo("onUIVisibleEvent", UIVisibleEvent.class),
                        new SubscriberMethodInfo("onFragmentVisibleEvent", FragmentVisibleEvent.class),
                        new SubscriberMethodInfo("onFragmentGoneEvent", UploadSource.class),
                }));

        putSubscriberInfo(new SimpleSubscriberInfo(DoorEventHandler.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onDoorEvent", CompleteRequest.class, ThreadMode.MAIN),
                }));

    }

    private static void putSubscriberInfo(SubscriberInfo subscriberInfo) {
        // A second entry for the same subscriber class would replace the first one.
        SUBSCRIBER_INDEX.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for classes that were not registered here, and EventBus then finds their
        // methods by reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
