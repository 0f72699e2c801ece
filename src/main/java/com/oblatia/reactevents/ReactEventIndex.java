/*
 * Supplies EventBus with ready-made subscriber metadata for three classes, so it can register them
 * without scanning their methods. The static block fills a class-keyed map once, when this class
 * loads. getSubscriberInfo then serves each EventBus lookup from that map. Each entry pairs a
 * handler method name with its event class and delivery thread, and the name must exist on the
 * subscriber class.
 */
package com.oblatia.reactevents;

import com.quavolix.android.react.event.ReactEvent;
import com.quavolix.android.react.manager.ZipEventSubscriber;
import com.quavolix.android.react.event.ReactRenderEvent;
import com.quavolix.android.react.unzip.UnzipResult;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.quavolix.android.react.ui.ReactFragment;
import com.oblatia.app.common.event.LoginEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class ReactEventIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> INDEX;

    static {
        INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // ZipEventSubscriber gets UnzipResult events through onZipEvent on the main thread. The
        // string must match that method's name, and UnzipResult must be its only parameter type.
        putIndex(new SimpleSubscriberInfo(
                ZipEventSubscriber.class,
                true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo(
                                "onZipEvent",
                                UnzipResult.class,
                                ThreadMode.MAIN)
                }
        ));

        // ReactFragment receives ReactEvent posts through onRNSendEvent, also on the main thread.
        putIndex(new SimpleSubscriberInfo(
                ReactFragment.class,
                true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo(
                                "onRNSendEvent",
                                ReactEvent.class,
                                ThreadMode.MAIN)
                }
        ));

        // One subscriber may list several methods: VelmefenReactActivity handles both LoginEvent
        // and ReactRenderEvent. LoginEvent also appears in the other index, so a single posted
        // login event can reach subscribers listed in both.
        putIndex(new SimpleSubscriberInfo(
                VelmefenReactActivity.class,
                true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo(
                                "onLoginEvent",
                                LoginEvent.class,
                                ThreadMode.MAIN),
                        new SubscriberMethodInfo(
                                "onReactRenderEvent",
                                ReactRenderEvent.class,
                                ThreadMode.MAIN)
                }
        ));

    }

    private static void putIndex(SubscriberInfo info) {
        // A later entry for an already-present class would overwrite the earlier one.
        INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Classes not listed above get null, and EventBus then looks for their handler methods by
        // reflection.
        SubscriberInfo info = INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
