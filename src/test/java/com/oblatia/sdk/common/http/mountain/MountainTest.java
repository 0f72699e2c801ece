/*
 * Tests Mountain against a MockWebServer that is started before and shut down after each test.
 * Requests made with createRequestBuilder pass through the RequestBuilderExecutors on the
 * process-wide RequestExecutorManager. They also pass through any okhttp Interceptors given to
 * getInstanceWithOptions, and their answers are read into HttpResult. Interfaces annotated with
 * GET, POST, Body and QueryMap become Call objects through createService, and their JSON answers
 * are converted into maps or Item objects. The static tagging flag limits the registered executor
 * to the one test that sets it.
 */
package com.oblatia.sdk.common.http.mountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblatia.sdk.common.http.mountain.http.Body;
import com.oblatia.sdk.common.http.mountain.http.GET;
import com.oblatia.sdk.common.http.mountain.http.POST;
import com.oblatia.sdk.common.http.mountain.http.QueryMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mountain: built requests pass the request executors; service interfaces become calls. */
@RunWith(RobolectricTestRunner.class)
public class MountainTest {
    private MockWebServer server;
    /** The executor below stays registered for the process; it acts only while its test runs. */
    private static volatile boolean tagging;

    /**
     * Target of JSON conversion; the answer's "name" and "count" fields fill these fields.
     */
    public static class Item {
        String name;
        int count;
    }

    interface Api {
        @POST("v2/vote")
        Call<Map<String, Object>> vote(@Body Map<String, Object> body);

        @GET("item")
        Call<Item> item(@QueryMap Map<String, String> query);
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // Reset before shutdown so that the executor added in one test stops adding its header in
        // later tests.
        tagging = false;
        server.shutdown();
    }

    private String base() {
        // The server root, ending in a slash; both "/v2/report" and "plain" below are sent under
        // it.
        return server.url("/").toString();
    }

    @Test
    public void builtRequestPassesExecutorsAndReadsTheV2Envelope() throws Exception {
        tagging = true;
        RequestExecutorManager.getInstance().addInterceptor(new RequestBuilderExecutor() {
            @Override
            public int level() {
                return 1;
            }

            @Override
            public RequestBuilder onRequest(RequestBuilder builder) {
                // Returning the builder unchanged when tagging is off keeps other tests' requests
                // untouched.
                return tagging ? builder.addHeader("X-Test", "signed") : builder;
            }

            @Override
            public Response onResponse(Response response) {
                return response;
            }
        });
        // A 200 whose body is an envelope with code 11, message "no" and empty data.
        server.enqueue(new MockResponse().setBody("{\"code\":11,\"message\":\"no\",\"data\":{}}"));

        HttpResult result = Mountain.getUncachedInstance(base(), null).createRequestBuilder()
                .method("POST").path("/v2/report").addParam("a", 1).body("{\"k\":2}").build().execute();

        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        // On this POST, addParam goes to the query string because a body string is also set, and
        // that body is sent as given.
        assertEquals("/v2/report?a=1", recorded.getPath());
        assertEquals("signed", recorded.getHeader("X-Test"));
        assertEquals("{\"k\":2}", recorded.getBody().readUtf8());
        // The result counts as a success even though the envelope code is 11, which getCode and
        // getMessage report.
        assertTrue(result.isSuccess());
        assertEquals(11, result.getCode());
        assertEquals("no", result.getMessage());
    }

    @Test
    public void formParamsWithoutBodyAndHttpStatusOutsideV2() throws Exception {
        // A 404 on a path without the v2 prefix: the code mirrors the HTTP status and the raw body
        // is kept.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("gone"));
        HttpResult result = Mountain.getUncachedInstance(base(), null).createRequestBuilder()
                .method("POST").path("plain").addParam("x", "y z").build().execute();

        // Without a body, the params are form-encoded into the POST body, with the space
        // percent-encoded as %20 rather than "+".
        assertEquals("x=y%20z", server.takeRequest().getBody().readUtf8());
        assertFalse(result.isSuccess());
        assertEquals(404, result.getCode());
        assertEquals(404, result.getStatusCode());
        assertEquals("gone", result.getBody());
    }

    @Test
    public void mountainWithOptionsSendsThroughItsOwnInterceptors() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        // An okhttp Interceptor that sets X-Own on each request; this local name hides the static
        // tagging field within this test.
        Interceptor tagging = chain -> chain.proceed(chain.request().newBuilder().header("X-Own", "1").build());

        // The interceptor list passed here is applied to this instance's requests, so X-Own
        // reaches the server; no method is set on the builder.
        Mountain.getInstanceWithOptions(base(), null, false, true, Collections.singletonList(tagging))
                .createRequestBuilder().path("own").build().execute();

        assertEquals("1", server.takeRequest().getHeader("X-Own"));
    }

    @Test
    public void serviceMethodsSendBodyAndQueryAndConvertTheAnswer() throws Exception {
        // Three answers for three calls, in order: vote, item, then the failing item.
        server.enqueue(new MockResponse().setBody("{\"ok\":true,\"data\":\"\"}"));
        server.enqueue(new MockResponse().setBody("{\"name\":\"pen\",\"count\":3}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"message\":\"down\"}"));
        Api api = Mountain.getUncachedInstance(base(), null).createService(Api.class);

        Map<String, Object> body = new HashMap<>();
        body.put("vote_id", 5);
        Response<Map<String, Object>> voted = api.vote(body).execute();
        // The @Body map is serialized as a JSON object.
        assertEquals("{\"vote_id\":5}", server.takeRequest().getBody().readUtf8());
        assertEquals(Boolean.TRUE, voted.body().get("ok"));
        // The "data" field, sent as an empty string, is read back as null in the converted map.
        assertNull(voted.body().get("data"));

        Map<String, String> query = new HashMap<>();
        query.put("id", "9");
        Response<Item> item = api.item(query).execute();
        // Each @QueryMap entry becomes a query parameter on the annotated path.
        assertEquals("/item?id=9", server.takeRequest().getPath());
        assertEquals("pen", item.body().name);
        assertEquals(3, item.body().count);

        Response<Item> failed = api.item(query).execute();
        assertFalse(failed.isSuccessful());
        // A 500 leaves body() null, and errorBody returns the raw answer as a String.
        assertNull(failed.body());
        assertEquals("{\"message\":\"down\"}", failed.errorBody());
    }
}
