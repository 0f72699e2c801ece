/*
 * Checks MediaActionReporter.reportAction against a MockWebServer that setUp starts and tearDown
 * stops, with the host property pointed at it in between. report() fires one action and polls
 * until its callback delivers a value. The single test checks three things: the POST's path and
 * JSON body, that a successful body is passed back unchanged, and that an HTTP 500 yields null.
 */
package com.oblatia.framework.ui.floatphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.taking.doctor.SentBody;
import com.oblatia.taking.doctor.StartRequests;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The floating call window reports each call action (accept, hang up) to the server. */
@RunWith(RobolectricTestRunner.class)
public class MediaActionReporterTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    private Object report() throws Exception {
        // A one-element array lets the lambda store the result. The string unset marks that no
        // callback has come yet, so a null delivered on failure can be told apart from no answer
        // at all.
        Object[] result = {"unset"};
        // Order id 42, action 2 and role 1 are the numbers the body assertions below expect.
        new MediaActionReporter().reportAction(42L, 2, 1, data -> result[0] = data);
        // At most 100 rounds of 50 ms, about 5 seconds, idling the main looper each round so that
        // a result posted there is delivered; if nothing arrives, unset is returned and the
        // assertions fail.
        for (int i = 0; i < 100 && "unset".equals(result[0]); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return result[0];
    }

    @Test
    public void theActionIsPostedWithItsOrderAndRole_theAnswerGoesBack_aFailureGivesNull() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        assertEquals("{\"code\":0}", report());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        // endsWith rather than equals, so any prefix the client puts before the path still passes.
        assertTrue(request.getPath().endsWith("/v3/media_action"));
        // The recorded body is read through SentBody.of and parsed as JSON to check each field.
        JSONObject body = new JSONObject(SentBody.of(request));
        assertEquals(42L, body.getLong("order_id"));
        assertEquals(2, body.getInt("action"));
        assertEquals(1, body.getInt("role"));

        // A 500 for the second report; its callback then gets null in place of a body.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertNull(report());
    }
}
