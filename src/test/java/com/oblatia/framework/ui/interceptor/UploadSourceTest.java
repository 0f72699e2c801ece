package com.oblatia.framework.ui.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.oblatia.sdk.common.http.config.OKHttpConfig;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The start puts UploadSource's interceptor on Mountain: with caching on, a failed call is answered from the cache. */
@RunWith(RobolectricTestRunner.class)
public class UploadSourceTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        OKHttpConfig.init(RuntimeEnvironment.getApplication());
        Mountain.addInterceptor(UploadSource.getInstance().getInterceptor());
    }

    @After
    public void tearDown() throws Exception {
        OKHttpConfig.setCacheAll(false);
        server.shutdown();
    }

    private HttpResult get(String path) throws Exception {
        return Mountain.getInstanceWithOptions(server.url("/").toString(), null, false, true, null)
                .createRequestBuilder().method("GET").path(path).build().execute();
    }

    @Test
    public void anOfflineCallGetsTheCachedAnswerOnlyWhileCachingIsOn() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"cached\"}"));
        OKHttpConfig.setCacheAll(true);
        assertEquals("{\"code\":0,\"data\":\"cached\"}", get("/v2/conf").getBody());
        server.shutdown();

        assertEquals("{\"code\":0,\"data\":\"cached\"}", get("/v2/conf").getBody());
        // Not cached, or caching off: the failure stands.
        assertThrows(IOException.class, () -> get("/v2/other"));
        OKHttpConfig.setCacheAll(false);
        assertThrows(IOException.class, () -> get("/v2/conf"));
    }
}
