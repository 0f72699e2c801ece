package com.oblatia.framework.ui.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.oblatia.sdk.common.http.config.OKHttpConfig;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.http.GET;

import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The start puts CacheFallback's interceptor on Mountain: with caching on, a failed call is answered from the cache. */
@RunWith(RobolectricTestRunner.class)
public class CacheFallbackTest {
    private final MockWebServer server = new MockWebServer();

    interface Api {
        @GET("v2/conf")
        Call<Map<String, Object>> conf();

        @GET("v2/other")
        Call<Map<String, Object>> other();
    }

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        OKHttpConfig.setCacheAll(false); // as the start leaves it
        server.shutdown();
    }

    /** A client of its own (built now, with the registered interceptors and the cache while caching is on). */
    private Api api() {
        return Mountain.getInstanceWithOptions(server.url("/").toString(), null, false, true, null).createService(Api.class);
    }

    @Test
    public void anOfflineCallGetsTheCachedAnswerOnlyWhileCachingIsOn() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":\"cached\"}"));
        OKHttpConfig.setCacheAll(true);
        assertEquals("cached", api().conf().execute().body().get("data"));
        server.shutdown();

        assertEquals("cached", api().conf().execute().body().get("data"));
        // Not cached, or caching off: the failure stands.
        assertThrows(IOException.class, () -> api().other().execute());
        OKHttpConfig.setCacheAll(false);
        assertThrows(IOException.class, () -> api().conf().execute());
    }
}
