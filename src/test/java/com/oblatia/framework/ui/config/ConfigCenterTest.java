/*
 * Checks ConfigCenter against a local MockWebServer. setUp starts the server, initialises
 * AppContextHolder with the Robolectric application, calls StartRequests.letThemEnd and points
 * UiHostConfig.PROPERTY_HOST at the server's root URL. tearDown clears that property and stops the
 * server. The single test queues one JSON answer and one HTTP 500, then fetches a group
 * asynchronously. It checks the request's path and project_key, waits for the callback by pumping
 * the main looper, and reads values back through the typed getters.
 */
package com.oblatia.framework.ui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.taking.doctor.StartRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The remote config: groups fetched from the config server, merged into the store, read by key. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCenterTest {
    /**
     * One server per test instance; JUnit 4 makes a new instance for each test method, and setUp
     * starts it on a local port.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        StartRequests.letThemEnd();
        // server.url("/") is the server's root with its bound port, so the path asserted below is
        // exactly what the client appends to it.
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    @Test
    public void fetchedGroupsAreMergedAndReadByKey() throws Exception {
        Context context = AppContextHolder.getContext();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"quavolix_app_setting\":"
                + "{\"vip_toast_blockad\":{\"switch_blockadtoast\":1,\"tip\":\"hi\"},\"other\":3}}}"));
        // The 500 is queued behind the config body for any second request the fetch makes; nothing
        // here asserts on it.
        server.enqueue(new MockResponse().setResponseCode(500));
        final AtomicBoolean done = new AtomicBoolean();
        ConfigCenter center = ConfigCenter.getInstance();

        // The third argument names the keys asked for in the group; the callback only flips done,
        // so the test learns that the fetch finished but not what value came back.
        center.fetchGroupAsync(context, "quavolix_app_setting", "vip_toast_blockad,st_config", value -> done.set(true));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/configs", request.getRequestUrl().encodedPath());
        assertEquals("quavolix_app_setting", request.getRequestUrl().queryParameter("project_key"));
        waitFor(done);

        // switch_blockadtoast is 1 in the queued body; the third argument selects the inner object
        // under the group, and the fourth selects the field inside it.
        assertEquals(1, center.getConfigInt(context, "quavolix_app_setting", "vip_toast_blockad", "switch_blockadtoast"));
        assertEquals("hi", center.getConfigString(context, "quavolix_app_setting", "vip_toast_blockad", "tip"));
        // A non-object group and an unknown key give the defaults.
        assertEquals(null, center.getConfigString(context, "quavolix_app_setting", "other", "x"));
        assertEquals(0, center.getConfigInt(context, "quavolix_app_setting", "vip_toast_blockad", "missing"));
    }

    /**
     * Polls at most 500 times with a 10 ms sleep, about 5 seconds in all, running whatever is
     * queued on Robolectric's main looper each round; it fails if the flag is still false at the
     * end.
     */
    private static void waitFor(AtomicBoolean done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.get());
    }
}
