/*
 * Supplies EventBus with ready-made subscriber metadata so it can register QiyuController without
 * scanning that class. A static block builds one map entry per subscriber class when this class
 * loads, and getSubscriberInfo answers EventBus's lookups from that map. Each entry names a
 * handler method, the event class it takes and the thread it runs on. EventBus matches each name
 * against the subscriber class when an instance registers.
 */
package com.oblatia.qiyu;

import com.velmefen.seeyou.qiyu.QiyuController;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.event.VirtualIdEvent;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.event.UIVisibleEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class QiyuEventIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> INDEX;

    static {
        INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // All six handlers use ThreadMode.MAIN, so EventBus delivers these events on the Android
        // main thread whatever thread posted them. Each method-name string must match a method on
        // QiyuController whose single parameter is exactly the listed event class. Renaming either
        // side without the other makes registration of QiyuController fail.
        putIndex(new SimpleSubscriberInfo(
                QiyuController.class,
                true,
                new SubscriberMethodInfo[] {

                        new SubscriberMethodInfo(
                                "onLoginEvent",
                                LoginEvent.class,
                                ThreadMode.MAIN),

                        new SubscriberMethodInfo(
                                "onVirtualIdEvent",
                                VirtualIdEvent.class,
                                ThreadMode.MAIN),

                        new SubscriberMethodInfo(
                                "onModuleEvent",
                                ModuleEvent.class,
                                ThreadMode.MAIN),

                        new SubscriberMethodInfo(
                                "onUIVisibleEvent",
                                UIVisibleEvent.class,
                                ThreadMode.MAIN),

                        new SubscriberMethodInfo(
                                "onAppForgroundEvent",
                                AppForegroundEvent.class,
                                ThreadMode.MAIN),

                        new SubscriberMethodInfo(
                                "onAppBackgroundEvent",
                                AppBackgroundEvent.class,
                                ThreadMode.MAIN)
                }
        ));

    }

    private static void putIndex(SubscriberInfo info) {
        // Keyed by the subscriber class, so a second entry for the same class would replace the
        // first.
        INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class not put into the map gets null, which tells EventBus to find that class's
        // handler methods by reflection instead.
        SubscriberInfo info = INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
