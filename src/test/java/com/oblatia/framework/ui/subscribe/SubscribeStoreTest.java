package com.oblatia.framework.ui.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.subscribe.model.OrderResult;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The subscription rights and orders as the store reads them from the pay server's answers. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeStoreTest {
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

    private HttpResult answer(MockResponse response) throws Exception {
        server.enqueue(response);
        return Mountain.getUncachedInstance(server.url("/").toString(), null).createRequestBuilder()
                .method("GET").path("/v3/sub/my_rights").build().execute();
    }

    @Test
    public void rightsWithoutAVerifiedSignatureCountAsNone() throws Exception {
        SubscribeStore store = new SubscribeStore(AppContextHolder.getContext());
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
        assertEquals("9", order.subOrderId);
        assertNull(store.handleBuysResult(answer(new MockResponse().setResponseCode(500))));
    }
}
