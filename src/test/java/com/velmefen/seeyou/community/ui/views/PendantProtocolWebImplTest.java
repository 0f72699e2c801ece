package com.velmefen.seeyou.community.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.UrlBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The pendant protocol: the web page's /userPendant/update reaches every view of that user. */
@RunWith(RobolectricTestRunner.class)
public class PendantProtocolWebImplTest {
    private final List<SyncPendantEvent> events = new ArrayList<>();

    @Subscribe
    public void onPendant(SyncPendantEvent event) {
        events.add(event);
    }

    @Test
    public void theRouteBroadcastsTheNewPendantOfTheUser() {
        EventBus.getDefault().register(this);
        try {
            JSONObject params = new JSONObject();
            params.put("pendant_url", "https://img.example/p.png");
            params.put("pendant_id", 42);
            params.put("user_id", 1001);

            assertTrue(DilutionRouter.getInstance().open(UrlBuilder.build("oblatia", "userPendant/update", params)));

            assertEquals(1, events.size());
            assertEquals("https://img.example/p.png", events.get(0).pendant_url);
            assertEquals(42L, events.get(0).pendant_id);
            assertEquals(1001L, events.get(0).user_id);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
