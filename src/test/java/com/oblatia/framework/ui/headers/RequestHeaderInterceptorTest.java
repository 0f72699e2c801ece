/*
 * Sends GET /v2/x through an uncached Mountain instance to a MockWebServer and inspects what
 * arrived. Before the host property points at the server, the request carries no app headers.
 * After StartRequests.letThemEnd and the property are set, it carries Accept, a User-Agent
 * beginning with the package name, and statinfo. The other two tests check that an agent already
 * ending in the device suffix is not extended again, and that enabling HttpSigner alone adds no
 * X-S-Info header. tearDown disables the signer, clears the property and stops the server.
 */
package com.oblatia.framework.ui.headers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblatia.framework.ui.gray.DeviceInfoHelper;
import com.oblatia.framework.ui.headers.sign.HttpSigner;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.taking.doctor.StartRequests;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The request executors as the start registers them: the app's headers on its own hosts, then the X-S-Info sign. */
@RunWith(RobolectricTestRunner.class)
public class RequestHeaderInterceptorTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        HttpSigner.getInstance().setEnabled(false);
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    /**
     * Sends without a User-Agent of the caller's own.
     */
    private RecordedRequest send() throws Exception {
        return send(null);
    }

    private RecordedRequest send(String agent) throws Exception {
        // One answer is queued per call, so each send consumes exactly one.
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        Mountain.getUncachedInstance(server.url("/").toString(), null).createRequestBuilder()
                .method("GET").path("/v2/x").addHeader("User-Agent", agent).build().execute();
        // Waits up to 5 seconds for the recorded request; null would mean it never reached the
        // server.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    @Test
    public void theAppsHostsGetItsHeadersOthersNone() throws Exception {
        RecordedRequest other = send();
        // The host property is not set yet, so the server is not one of the app's hosts and no
        // platform header is sent.
        assertNull(other.getHeader("platform"));

        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        RecordedRequest own = send();
        assertEquals("*/*", own.getHeader("Accept"));
        assertTrue(own.getHeader("User-Agent").startsWith(RuntimeEnvironment.getApplication().getPackageName()));
        assertTrue(own.getHeader("statinfo").length() > 0);
    }

    @Test
    public void anAgentThatHasTheDeviceSuffixKeepsItOnce() throws Exception {
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        // The test appends the device suffix itself, so the header expected back is the agent
        // unchanged.
        String agent = "app/1" + DeviceInfoHelper.getDeviceSuffix(RuntimeEnvironment.getApplication());
        assertEquals(agent, send(agent).getHeader("User-Agent"));
    }

    @Test
    public void withoutTheSignKeyNoSignIsSent() throws Exception {
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        HttpSigner.getInstance().setEnabled(true);
        assertFalse(send().getHeaders().names().contains("X-S-Info"));
    }
}
