package com.oblatia.yunqi.base.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.ui.event.MutableIntEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** While a video plays, a switch to mobile data and a lost network are each told once. */
@RunWith(RobolectricTestRunner.class)
public class NetCheckHelperTest {

    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    private static void network(NetworkInfo.DetailedState state, int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, type, 0,
                true, state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED
                        : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void aPlayingVideoHearsOfMobileDataAndOfALostNetworkOnceUntilItsOwnerEnds() {
        FrameworkApplication.setApplication(RuntimeEnvironment.getApplication());
        network(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI);
        Owner owner = new Owner();
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        NetCheckHelper helper = new NetCheckHelper(owner);
        helper.setPlayChecker(() -> true);

        network(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE);
        EventBus.getDefault().post(new MutableIntEvent(0));
        assertEquals("正在使用流量播放", ShadowToast.getTextOfLatestToast());

        network(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE);
        EventBus.getDefault().post(new MutableIntEvent(0));
        assertEquals("网络不见了，请检查网络", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new MutableIntEvent(0));
        assertEquals(2, ShadowToast.shownToastCount());

        assertTrue(EventBus.getDefault().isRegistered(helper));
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        assertFalse(EventBus.getDefault().isRegistered(helper));
    }
}
