/*
 * Feeds the subscription store and fetcher answers from a MockWebServer and checks what they make
 * of them. answer queues one response and runs a real GET through an uncached Mountain client
 * pointed at the server, so the store parses a genuine HttpResult. The payment check instead
 * points the app's UI host at the server through a system property, which tearDown clears. The
 * last test checks that a pay screen opens its pay route through the router only once, even when
 * recreated.
 */
package com.oblatia.framework.ui.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.ui.subscribe.model.OrderResult;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.taking.doctor.SentBody;
import com.oblatia.taking.doctor.StartRequests;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The subscription rights and orders as the store reads them from the pay server's answers. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeStoreTest {
    /**
     * One server per test object, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    private HttpResult answer(MockResponse response) throws Exception {
        server.enqueue(response);
        // The server answers whatever was queued, in order, whatever the path; the path only
        // labels the request.
        return Mountain.getUncachedInstance(server.url("/").toString(), null).createRequestBuilder()
                .method("GET").path("/v3/sub/my_rights").build().execute();
    }

    @Test
    public void rightsWithoutAVerifiedSignatureCountAsNone() throws Exception {
        SubscribeStore store = new SubscribeStore(AppContextHolder.getContext());
        // is_vip, status and version are all present, but the signature does not verify, so the
        // store must report no VIP, no rights and version 0.
        store.handleMyRightsResult(answer(new MockResponse().setBody(
                "{\"code\":0,\"data\":{\"is_vip\":1,\"status\":6,\"version\":5,\"sign\":\"forged\"}}")));
        assertFalse(store.isVip());
        assertFalse(store.hasRights());
        assertEquals(0, store.getVersion());
    }

    @Test
    public void anOrderCarriesItsPayPage_aFailedAnswerGivesNoOrder() throws Exception {
        SubscribeStore store = new SubscribeStore(AppContextHolder.getContext());
        OrderResult order = store.handleBuysResult(answer(new MockResponse().setBody(
                "{\"code\":0,\"message\":\"ok\",\"data\":{\"pay_uri\":\"pay://x\",\"sub_order_id\":9}}")));
        assertEquals("pay://x", order.payUri);
        // The numeric sub_order_id 9 comes back as the string "9".
        assertEquals("9", order.subOrderId);
        // A 500 answer gives null instead of an order.
        assertNull(store.handleBuysResult(answer(new MockResponse().setResponseCode(500))));
    }

    @Test
    public void thePaymentCheckSendsTheOrderSignedWithItsKey() throws Exception {
        StartRequests.letThemEnd();
        // Points the fetcher's host at the mock server; cleared in tearDown so later tests use the
        // default host.
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        OrderResult order = new OrderResult(new JSONObject("{\"data\":{\"uuid\":\"u1\",\"sub_order_id\":9,\"channel_type\":2}}"));
        new SubscribeFetcher(AppContextHolder.getContext()).fetchBuyStatus(order, "vip");

        RecordedRequest request = server.takeRequest();
        assertEquals("/v3/sub/verify", request.getPath());
        // The expected signed data: the user id as a string, the order's uuid and id, its channel
        // type and the scene key passed to fetchBuyStatus.
        String data = new JSONObject().put("uid", "" + UserManager.getInstance().getUid()).put("uuid", "u1")
                .put("sub_order_id", "9").put("channel_type", 2).put("scene_key", "vip").toString();
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("YOUR_VERIFY_SIGN_KEY".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // HMAC-SHA1 gives 20 bytes, 40 hex digits; BigInteger drops leading zero bits, so %040x
        // pads the hex back to 40 digits, and a digest starting 0x0a still starts "0a".
        String expected = String.format("%040x", new BigInteger(1, mac.doFinal(data.getBytes(StandardCharsets.UTF_8))));
        assertEquals(expected, new JSONObject(SentBody.of(request)).getString("verify_data"));
    }

    @Test
    public void aPayPageRecreatedDuringThePaymentDoesNotOpenThePaymentAgain() throws Exception {
        List<Object> opened = new ArrayList<>();
        // Records each time the router opens "/test/pay", the route named by the pay URI given to
        // the screen below.
        DilutionRouter.getInstance().registerPathHandler("/test/pay", opened::add);
        android.app.Application app = RuntimeEnvironment.getApplication();
        SubscribeTranscultActivity.enterActivity(app, "oblatia:///test/pay", null,
                new OrderResult(new JSONObject("{\"data\":{\"sub_order_id\":9}}")), null);
        org.robolectric.android.controller.ActivityController<SubscribeTranscultActivity> page =
                Robolectric.buildActivity(SubscribeTranscultActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // Recreating the screen must not run the pay route a second time.
        page.recreate();
        assertEquals(1, opened.size());
        // Finished so the screen does not stay open after the test.
        page.get().finish();
    }
}
