/*
 * Sends a real POST through HttpHelper to a local MockWebServer, then checks the recorded request
 * and the token listener. setUp sets up the app context and the HTTP stack, then installs a
 * listener on the interceptor registered under DefaultHttpInterceptor.NAME; the listener stores
 * the reported code in a one-slot array. tearDown removes that listener and the host property, so
 * the next test starts without them. The first test points the app's host property at the mock
 * server and the second leaves it unset, so the same 401 body counts as coming from the app's own
 * server only in the first.
 */
package com.oblatia.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.init.HttpInitializer;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.taking.doctor.StartRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Request headers: a module's request carries the app's headers, and an answer of the app's
 * own server saying the login expired reaches the token listener (another server's does not).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestHeadersTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * A one-slot array lets the anonymous listener write the code. It stays 0 when no report
     * arrives, which the second test relies on.
     */
    private final int[] invalidCode = new int[1];
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        HttpInitializer.init(context);
        // The interceptor is fetched only after HttpInitializer.init, so the listener goes on
        // whatever HttpHelper holds under that name at that point.
        defaultInterceptor().setOnTokenInvalidListener(new DefaultHttpInterceptor.OnTokenInvalidListener() {
            @Override
            public void onTokenInvalid(int code, String message) {
                invalidCode[0] = code;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        defaultInterceptor().setOnTokenInvalidListener(null);
        server.shutdown();
    }

    private static DefaultHttpInterceptor defaultInterceptor() {
        return (DefaultHttpInterceptor) HttpHelper.getInterceptor(DefaultHttpInterceptor.NAME);
    }

    private RecordedRequest post(String answer) throws Exception {
        server.enqueue(new MockResponse().setBody(answer));
        BaseHttpManager manager = new BaseHttpManager(context);
        new HttpHelper().execute(server.url("/v2/me").toString(), HttpHelper.POST,
                BaseHttpManager.createHttpBizProtocol(context, manager.getProtocol()),
                new RequestParams(Collections.singletonMap("a", "1")));
        // Waits at most five seconds. takeRequest returns null on timeout, so a request that never
        // arrives fails the header assertions instead of hanging.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    @Test
    public void requestCarriesTheAppHeadersAndAnExpiredLoginIsReported() throws Exception {
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());

        RecordedRequest request = post("{\"code\":401,\"message\":\"login expired\"}");

        assertEquals("android", request.getHeader("platform"));
        // Only requires the two version headers to match each other, not any particular value.
        assertEquals(request.getHeader("version"), request.getHeader("v"));
        assertNotNull(request.getHeader("mode"));
        assertNotNull(request.getHeader("client"));
        assertEquals(401, invalidCode[0]);
    }

    @Test
    public void anotherServersExpiryAnswerIsIgnored() throws Exception {
        post("{\"code\":401}");
        // No host property is set here, so the mock server is not the app's own server and its 401
        // body must leave the slot at 0.
        assertEquals(0, invalidCode[0]);
    }
}
