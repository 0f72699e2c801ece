/*
 * Checks that Mountain, asked for a request by the server host key, sends it to whatever host the
 * UI host system property names. setUp starts a MockWebServer, calls StartRequests.letThemEnd(),
 * then sets that property to the mock's root URL. The test then checks that the mock's reply body
 * and the request path both come back through the built request.
 */
package com.oblatia.framework.ui.init;

import static org.junit.Assert.assertEquals;

import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.taking.doctor.StartRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The start sets DefaultMountainMaker, so Mountain's requests by host key go to the host in use. */
@RunWith(RobolectricTestRunner.class)
public class DefaultMountainMakerTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // The server is started first so that server.url below gives the address of this running
        // server.
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared before shutdown so that later tests in the same JVM never read the address of a
        // stopped server.
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    @Test
    public void aHostKeyTagReachesTheHostOfThatKey() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        // The instance is chosen by host key, with null as the second argument, and never by URL.
        HttpResult result = Mountain.getUncachedInstance(UiHostConfig.KEY_SERVER, null).createRequestBuilder()
                .method("GET").path("/v2/conf_list").build().execute();
        assertEquals("{\"code\":0}", result.getBody());
        // takeRequest returns null after 5 seconds with no request, so a request sent elsewhere
        // fails here instead of hanging the run.
        assertEquals("/v2/conf_list", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }
}
