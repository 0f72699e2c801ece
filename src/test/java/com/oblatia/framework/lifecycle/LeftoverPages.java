package com.oblatia.framework.lifecycle;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * ActivityStackManager lives as long as the test JVM: pages an earlier test left open stay on its
 * stack. A test that needs no page open closes them first, the way their destroy would.
 */
public final class LeftoverPages {
    private LeftoverPages() {
    }

    public static void close() {
        ActivityStackManager manager = ActivityStackManager.getInstance();
        for (SoftReference<Activity> ref : new ArrayList<>(manager.getActivityWatcher().getActivityRefs())) {
            Activity page = ref.get();
            if (page != null) {
                manager.onActivityDestroyed(page);
            }
        }
    }
}
