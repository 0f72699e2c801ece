package com.oblatia.taking.doctor.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.ui.event.MutableIntEvent;
import com.oblatia.framework.util.ChannelUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The application start's own steps: without a channel in the manifest the app's version gives it,
 * network changes are listened for, and the app-state handlers are subscribed.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationInitTest {
    private final List<MutableIntEvent> netEvents = new ArrayList<>();

    @Subscribe
    public void onNetChangeEvent(MutableIntEvent event) {
        netEvents.add(event);
    }

    @Test
    public void theStartListensForTheNetworkAndSubscribesItsAppStateHandlers() throws Exception {
        Application app = RuntimeEnvironment.getApplication(); // MyApp: its start ran ApplicationInit
        assertEquals("2730138001100000", ChannelUtil.getChannel(app));

        EventBus.getDefault().register(this);
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, netEvents.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // the indexes and the subscription are made on the "opt" task
        for (int i = 0; i < 100 && !EventBus.getDefault().hasSubscriberForEvent(AppForegroundEvent.class); i++) {
            Thread.sleep(20);
        }
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(AppForegroundEvent.class));
    }
}
