/*
 * Checks StatisticsManager's GA upload against a local MockWebServer whose URL is set as the
 * UiHostConfig host property. With no user signed in and batch upload off, onEvent stores the
 * event in GaDbHelper's store. An AppBackgroundEvent posted on the default EventBus then sends it
 * and empties the store. For a signed-in user the event is posted without waiting for the
 * background event. With the door closed or statistics disabled, nothing is stored. Storing and
 * sending run off the test thread, so the tests poll with short sleeps.
 */
package com.oblatia.framework.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDbHelper;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.oblatia.taking.doctor.SentBody;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Statistics upload: an event of a signed-out user is stored, and the stored batch goes to
 * the GA server when the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    /**
     * Started in setUp and shut down in tearDown, once per test.
     */
    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        StartRequests.letThemEnd();
        // Points the framework's host at the mock server. tearDown clears the property so later
        // classes do not reach a stopped server.
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // the account store and the manager are singletons that other test classes leave behind
        AccountPrefs.getInstance(context).clear();
        // Resets the manager singleton's config, so a closed door or disabled flag from another
        // test does not carry over.
        StatisticsManager.getInstance(context).setConfig(new StatisticsConfig());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    /**
     * Reloads the store up to 200 times, 25 ms apart, so about 5 seconds, until it holds at least
     * count events. It then returns whatever is there, and a caller indexing a short list fails at
     * that index.
     */
    private List<GaBean> storedEvents(int count) throws InterruptedException {
        List<GaBean> beans = GaDbHelper.getInstance(context).loadAll(false);
        for (int i = 0; i < 200 && beans.size() < count; i++) {
            Thread.sleep(25);
            beans = GaDbHelper.getInstance(context).loadAll(false);
        }
        return beans;
    }

    @Test
    public void storedEventIsUploadedWhenTheAppGoesToTheBackground() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        StatisticsManager manager = StatisticsManager.getInstance(context);
        StatisticsConfig config = new StatisticsConfig();
        config.gaBatchEnabled = false;
        // Batch upload is off. Because setUp cleared the account store, the event must still end
        // up in the store rather than on the server.
        manager.init(config);

        manager.onEvent("/event", Collections.singletonMap("action", "open"));
        List<GaBean> stored = storedEvents(1);
        assertEquals("/event", stored.get(0).path);
        assertEquals("open", stored.get(0).attributes.get("action"));

        // Posting the background event is what sends the stored batch. takeRequest waits up to 5
        // seconds for it.
        EventBus.getDefault().post(new AppBackgroundEvent());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/event", request.getPath());
        String body = SentBody.of(request);
        // Read without URL decoding. A signed-out event carries uid 0.
        assertTrue(body, body.contains("-uid=0") && body.contains("action"));
        // The same 5-second poll, now waiting for the store to empty after the server's code 0
        // answer.
        for (int i = 0; i < 200 && !GaDbHelper.getInstance(context).loadAll(false).isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertTrue(GaDbHelper.getInstance(context).loadAll(false).isEmpty());
    }

    @Test
    public void signedInUsersEventIsPostedWithItsAttributes() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        // Signs in user 7, so the event below reaches the server without any background event.
        AccountPrefs.getInstance(context).saveUser(7, "token");
        StatisticsManager.getInstance(context).onEvent("/event", Collections.singletonMap("action", "open"));

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Cleared before the asserts, so a failing assert cannot leave user 7 behind for later
        // tests.
        AccountPrefs.getInstance(context).clear(); // the store outlives the test
        assertNotNull(request);
        assertEquals("/event", request.getPath());
        // Decoded so the JSON attributes can be matched as plain text; URL encoding would
        // percent-escape the braces and quotes.
        String body = URLDecoder.decode(SentBody.of(request), "UTF-8");
        assertTrue(body, body.contains("-uid=7") && body.contains("attributes={\"action\":\"open\"}"));
    }

    @Test
    public void disabledOrDoorClosedStatisticsSendNothing() throws Exception {
        StatisticsManager manager = StatisticsManager.getInstance(context);
        StatisticsConfig config = new StatisticsConfig();
        config.doorClosed = true;
        // The same config object is changed between the calls: first the door is closed for
        // onEvent, then the door is open but statistics are disabled for report.
        manager.setConfig(config);
        manager.onEvent("/event", Collections.singletonMap("action", "closed"));
        config.doorClosed = false;
        config.enabled = false;
        manager.report(Collections.singletonMap("code", "3"));
        // A fixed 200 ms wait, since in the expected case there is no stored row to poll for.
        Thread.sleep(200);
        assertTrue(GaDbHelper.getInstance(context).loadAll(false).isEmpty());
        // Leaves a default config on the singleton for the tests that follow.
        manager.setConfig(new StatisticsConfig());
    }
}
