/*
 * Sends the same JSON POST twice through an OkHttpClient holding GzipRequestInterceptor. The first
 * time UiHostConfig.PROPERTY_HOST is unset and the body arrives plain. The second time the
 * property points at the MockWebServer, and the body arrives gzip-encoded and unzips to the same
 * JSON. tearDown clears the property so the host choice does not carry over to other tests.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.taking.doctor.StartRequests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;

/** Request bodies are gzipped for the app's own hosts only. */
@RunWith(RobolectricTestRunner.class)
public class GzipRequestInterceptorTest {
    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new GzipRequestInterceptor()).build();

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    private RecordedRequest post() throws Exception {
        server.enqueue(new MockResponse());
        // close() releases the response; takeRequest then returns what the server received.
        client.newCall(new Request.Builder().url(server.url("/v2/x"))
                .post(RequestBody.create("{\"a\":1}", MediaType.parse("application/json"))).build()).execute().close();
        return server.takeRequest();
    }

    @Test
    public void ownHostGetsGzipOtherHostsPlainBody() throws Exception {
        server.start();
        RecordedRequest plain = post();
        assertNull(plain.getHeader("Content-Encoding"));
        assertEquals("{\"a\":1}", plain.getBody().readUtf8());

        // Called before the host property is set, in the same order as authServer in the socket
        // test.
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        RecordedRequest gzipped = post();
        assertEquals("gzip", gzipped.getHeader("Content-Encoding"));
        Buffer unzipped = new Buffer();
        // GzipSource inflates the recorded body to show that the compressed bytes hold the
        // original JSON.
        unzipped.writeAll(new GzipSource(gzipped.getBody()));
        assertEquals("{\"a\":1}", unzipped.readUtf8());
    }
}
