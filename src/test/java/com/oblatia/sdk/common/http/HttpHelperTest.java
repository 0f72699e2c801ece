/*
 * Runs one HttpHelper interceptor through a GET, a JSON POST and a refused connection, against a
 * MockWebServer holding two queued answers. Before each request the interceptor adds a header, and
 * after it records the code HttpHelper parsed, so the test sees that both hooks run around each
 * call. HttpBizProtocol's map supplies a token header. The static active flag and tearDown keep
 * the process-wide interceptor inert outside this test.
 */
package com.oblatia.sdk.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpHelper: interceptors around each request, params by method, results on failure. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    /** HttpHelper keeps its interceptors for the process: the one below acts only while its test runs. */
    private static volatile boolean active;

    @After
    public void tearDown() {
        // Cleared after each test so that the still-registered interceptor passes data through
        // unchanged in later tests.
        active = false;
    }

    @Test
    public void interceptorsSeeTheRequestAndTheResult() throws Exception {
        MockWebServer server = new MockWebServer();
        // Answers are served in queue order: the GET gets this 200 JSON body and the POST gets the
        // 503.
        server.enqueue(new MockResponse().setBody("{\"code\":7}"));
        server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
        server.start();
        // A one-element array lets the anonymous interceptor store a value the test reads
        // afterwards.
        final int[] seenCode = new int[1];
        active = true;
        HttpHelper.addHttpInterceptor(new HttpInterceptor() {
            @Override
            public String getName() {
                return "test";
            }

            @Override
            public InterceptorData beforeExecute(InterceptorData data) {
                if (active) {
                    data.headers.put("X-From", "interceptor");
                }
                return data;
            }

            @Override
            public HttpResult afterExecute(InterceptorData data, HttpResult result) {
                if (active) {
                    seenCode[0] = data.code;
                }
                return result;
            }
        });
        assertNotNull(HttpHelper.getInterceptor("test"));
        // The protocol's map is sent as request headers, seen below as the "token" header on the
        // server.
        HttpBizProtocol protocol = () -> new HashMap<>(Collections.singletonMap("token", "t1"));
        Map<String, String> params = new HashMap<>();
        params.put("q", "a b");

        HttpResult ok = new HttpHelper().request(server.url("/get").toString(), HttpHelper.GET, protocol, new RequestParams(params));
        RecordedRequest get = server.takeRequest();
        // For GET the params become the query string, with the space form-encoded as "+".
        assertEquals("/get?q=a+b", get.getPath());
        assertEquals("t1", get.getHeader("token"));
        assertEquals("interceptor", get.getHeader("X-From"));
        assertTrue(ok.isSuccess());
        assertEquals("{\"code\":7}", ok.getResult());
        // The interceptor saw data.code as 7, taken from the body's "code" field.
        assertEquals(7, seenCode[0]);

        HttpResult failed = new HttpHelper().execute(server.url("/post").toString(), HttpHelper.POST, protocol,
                new JsonRequestParams(params));
        RecordedRequest post = server.takeRequest();
        // JsonRequestParams sends the same map as a JSON body with a JSON content type instead of
        // a query.
        assertEquals("{\"q\":\"a b\"}", post.getBody().readUtf8());
        assertTrue(post.getHeader("Content-Type").startsWith("application/json"));
        assertFalse(failed.isSuccess());
        // A non-2xx status makes the result unsuccessful and is reported as its error code.
        assertEquals(503, failed.getErrorCode());
        // After shutdown nothing listens on the port, so the third request fails to connect and
        // its result carries a Volley error.
        server.shutdown();

        HttpResult refused = new HttpHelper().request(server.url("/").toString(), HttpHelper.GET, protocol, null);
        assertFalse(refused.isSuccess());
        assertNotNull(refused.getVolleyError());
    }
}
