/*
 * Tests the dislike sheet against a MockWebServer that answers every request with code 0. The
 * first test opens the sheet through DislikeLauncher, taps the first reason and reads the feedback
 * request the server records, skipping statistics calls to the same host. The second goes offline,
 * queues feedback through DislikeRepository, cancels one item with the opposite action, then comes
 * back online and checks that only the remaining item is sent. Dislike events are caught through
 * EventBus while the test is registered.
 */
package com.oblatia.period.base.dislike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.event.MutableIntEvent;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.period.base.R;
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel;
import com.oblatia.taking.doctor.SentBody;
import com.oblatia.taking.doctor.StartRequests;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Dislike feedback: the sheet opened for an item sends the chosen label, or keeps it while offline. */
@RunWith(RobolectricTestRunner.class)
public class DislikeActivityTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private DislikeEvent posted;
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        // One fixed success body for every path lets statistics calls and the feedback call all
        // succeed without per-path setup.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
            }
        });
        server.start();
        StartRequests.letThemEnd();
        // The host property points the app's requests at the mock server; tearDown clears it so
        // later tests do not reach a stopped server.
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Registration is what makes onDislike receive DislikeEvent posts. tearDown unregisters so
        // a finished test instance keeps no events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    @Subscribe
    public void onDislike(DislikeEvent event) {
        posted = event;
    }

    private static NewsCloseFeedBackModel label(int id, int type, String text) {
        NewsCloseFeedBackModel model = new NewsCloseFeedBackModel();
        model.id = id;
        model.type = type;
        model.val = text;
        return model;
    }

    /**
     * Each config has one label per group: dislike id 1, type 2, and content id 5, type 4;
     * recomm_type and pageFrom are fixed values sent with every request.
     */
    private static DislikeConfig config(int itemId) {
        DislikeConfig config = new DislikeConfig();
        config.item_id = itemId;
        config.recomm_type = 3;
        config.pageFrom = "NewsDetail";
        config.fb_labels.dislike.add(label(1, 2, "不想看"));
        config.fb_labels.content.add(label(5, 4, "标题党"));
        return config;
    }

    /**
     * The first call saves the device's real active network, so setOnline(true) can later restore
     * that same NetworkInfo; offline is simulated by a null active network.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void choosingALabelSendsItAndShowsTheResult() throws Exception {
        DislikeLauncher.open(app, config(7));
        Intent intent = shadowOf(app).getNextStartedActivity();
        DislikeActivity activity = Robolectric.buildActivity(DislikeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView reasons = activity.findViewById(R.id.s1_dis_recycleview);
        // Without measuring and laying out at an exact 1080-pixel width, the RecyclerView creates
        // no child views and getChildAt(0) would be null.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        reasons.layout(0, 0, 1080, reasons.getMeasuredHeight());
        // The first row is the dislike label id 1, type 2, as the request body and the posted
        // event below confirm.
        reasons.getChildAt(0).performClick();

        // Each wait lasts up to five seconds; a null request ends the loop, and assertNotNull then
        // reports that no feedback was sent.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        while (request != null && "/event".equals(request.getPath())) { // the page's statistics go to the same host
            request = server.takeRequest(5, TimeUnit.SECONDS);
        }
        assertNotNull(request);
        assertEquals("/v2/negative_feedback", request.getPath());
        String body = SentBody.of(request);
        // The body must carry the config's item id 7 and action 1, the value the repository is
        // given in the second test.
        assertTrue(body, body.contains("\"item_id\":7") && body.contains("\"action\":1"));
        assertTrue(body, body.contains("\"id\":1") && body.contains("\"type\":2"));
        assertEquals(1, posted.getLabels().get(0).id);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.s1_dis_result).getVisibility());
    }

    @Test
    public void offlineFeedbackWaitsForTheNetworkAndOppositeActionsCancel() throws Exception {
        setOnline(false);
        DislikeConfig kept = config(8);
        new DislikeRepository().submitFeedbackOrCache(kept, kept.fb_labels.dislike, 1, new DislikeResultCallback());
        DislikeConfig undone = config(9);
        new DislikeRepository().submitFeedbackOrCache(undone, undone.fb_labels.dislike, 1, new DislikeResultCallback());
        DislikeLauncher.INSTANCE.submitFeedback(undone.fb_labels.dislike, undone);
        // While offline neither submission reaches the server; both are held back.
        assertEquals(0, server.getRequestCount());

        setOnline(true);
        // Posting this event after going online is the signal that sends the held-back feedback.
        EventBus.getDefault().post(new MutableIntEvent(1));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(SentBody.of(request).contains("\"item_id\":8"));
        // A 500 ms wait with no second request shows item 9, submitted and then reversed, was
        // dropped and not sent.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }
}
