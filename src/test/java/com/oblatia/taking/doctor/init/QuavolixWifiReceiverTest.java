package com.oblatia.taking.doctor.init;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.oblatia.framework.ui.event.MutableIntEvent;
import com.oblatia.sdk.core.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A connectivity change reaches the players and pending requests as the network type now. */
@RunWith(RobolectricTestRunner.class)
public class QuavolixWifiReceiverTest {
    private final List<Integer> types = new ArrayList<>();

    @Subscribe
    public void onNetChangeEvent(MutableIntEvent event) {
        types.add(event.getValue());
    }

    @Test
    public void aConnectivityChangePostsTheNetworkType() {
        EventBus.getDefault().register(this);
        try {
            new QuavolixWifiReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertEquals(1, types.size());
            assertEquals(NetworkUtil.getNetworkType(RuntimeEnvironment.getApplication()), (int) types.get(0));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
