package com.oblatia.ecobase.base;

import static org.junit.Assert.assertEquals;

import com.oblatia.framework.context.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The shop page's JS bridge: fetchUrl sends the page's request (GET query or POST JSON body). */
@RunWith(RobolectricTestRunner.class)
public class JSInterFaceTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void fetchUrlSendsGetParamsAsQueryAndPostParamsAsBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        JSInterFace bridge = new JSInterFace();
        String url = server.url("/api/order").toString();

        bridge.fetchUrl("{\"url\":\"" + url + "\",\"params\":\"{\\\"id\\\":\\\"a b\\\"}\"}");
        RecordedRequest get = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", get.getMethod());
        assertEquals("a b", get.getRequestUrl().queryParameter("id"));

        bridge.fetchUrl("{\"url\":\"" + url + "\",\"method\":\"POST\",\"params\":\"{\\\"n\\\":1}\"}");
        RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", post.getMethod());
        assertEquals("/api/order", post.getPath());
        assertEquals("{\"n\":1}", post.getBody().readUtf8());
    }
}
