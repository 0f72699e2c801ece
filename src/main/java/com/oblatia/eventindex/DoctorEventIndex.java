/*
 * Tells EventBus which methods of the listed message, servant, push and startup classes to call
 * for each event type. The table is built once in a static block and handed to EventBus by
 * getSubscriberInfo. Every method runs on the main thread, and superclass entries are also
 * consulted.
 */
package com.oblatia.eventindex;

import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.NewRelationEvent;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.taking.doctor.init.ApplicationInit;
import com.oblatia.taking.doctor.message.MessageFragment;
import com.oblatia.taking.doctor.message.PushWapper;
import com.oblatia.taking.doctor.message.event.MessageDeleteEvent;
import com.oblatia.taking.doctor.message.event.MessageUpdateEvent;
import com.oblatia.taking.doctor.message.servant.ServantActivity;
import com.oblatia.taking.doctor.message.servant.ServantEvent;
import com.oblatia.taking.doctor.message.manager.MessageUnreadNotifier;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Index of EventBus subscriber methods, looked up by subscriber class.
 */
public class DoctorEventIndex implements SubscriberInfoIndex {
    /**
     * Filled only during static initialization through putIndex, and read afterward by
     * getSubscriberInfo.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // MessageUnreadNotifier and MessageFragment both subscribe to MessageUpdateEvent and
        // MessageDeleteEvent. A single post of either event reaches every registered instance of
        // both classes.
        putIndex(new SimpleSubscriberInfo(MessageUnreadNotifier.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUpdateMessageEvent", MessageUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onDeleteMessageEvent", MessageDeleteEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ServantActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onServantEvent", ServantEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PushWapper.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        // One class can list several event types; EventBus keeps each as its own subscriber method
        // and calls only the one whose event type matches the post.
        putIndex(new SimpleSubscriberInfo(MessageFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUpdateMessageEvent", MessageUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNewRelationEvent", NewRelationEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onDeleteMessageEvent", MessageDeleteEvent.class, ThreadMode.MAIN),
        }));

        // Method names are matched as strings against ApplicationInit's declared methods. Renaming
        // a method there requires changing the same string here.
        putIndex(new SimpleSubscriberInfo(ApplicationInit.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAppBackgroundEvent", AppBackgroundEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onAppFroegroundEvent", AppForegroundEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Overwrites any earlier entry for the same class; each class appears only once above.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for an unlisted class, which makes EventBus find that class's subscriber
     * methods by reflection. Subclasses of listed classes also miss, because the lookup uses the
     * exact class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
