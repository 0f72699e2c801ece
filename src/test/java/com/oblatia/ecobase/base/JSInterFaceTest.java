/*
 * Tests the "ecoJs" JavaScript interface of EcoWebViewActivity's WebView against a MockWebServer.
 * setUp initialises the context holder, the activity stack, SoLoader test mode and the image
 * loader before the activity is built. The test takes the bridge from the Robolectric WebView
 * shadow and calls fetchUrl twice. A call with no method must send its params as a GET query. A
 * POST call must send the params string unchanged as the body.
 */
package com.oblatia.ecobase.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.facebook.soloader.SoLoader;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.common.image.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The shop page's JS bridge, as the page's script finds it ("ecoJs"): fetchUrl sends the page's
 * request (GET query or POST JSON body).
 */
@RunWith(RobolectricTestRunner.class)
public class JSInterFaceTest {
    /**
     * A new server for each test instance; it is started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private ActivityController<EcoWebViewActivity> page;

    @Before
    public void setUp() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ActivityStackManager.getInstance().init(app);
        SoLoader.setInTestMode();
        ImageLoader.init(app, false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The server is shut down first, then the page built by the test goes through pause, stop
        // and destroy.
        page.pause().stop().destroy();
    }

    @Test
    public void fetchUrlSendsGetParamsAsQueryAndPostParamsAsBody() throws Exception {
        // One canned response for each fetchUrl call; MockWebServer serves them in the order they
        // were enqueued.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        page = Robolectric.buildActivity(EcoWebViewActivity.class, EcoWebViewActivity.getIntent(
                RuntimeEnvironment.getApplication(), WebViewParams.newBuilder().withUrl("https://shop.test/").build())).setup();
        WebView web = (WebView) ((WebViewActivity) page.get()).webViewFragment.mWebView.getView();
        // The object the page's script would reach as "ecoJs", read from the WebView shadow's
        // registered interfaces.
        JSInterFace bridge = (JSInterFace) shadowOf(web).getJavascriptInterface("ecoJs");
        String url = server.url("/api/order").toString();

        // params is a JSON string inside the JSON argument, and no method is given, so the request
        // goes as a GET; the value "a b" must come back decoded from the query.
        bridge.fetchUrl("{\"url\":\"" + url + "\",\"params\":\"{\\\"id\\\":\\\"a b\\\"}\"}");
        // Waits up to 5 s for the request to reach the server.
        RecordedRequest get = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", get.getMethod());
        assertEquals("a b", get.getRequestUrl().queryParameter("id"));

        bridge.fetchUrl("{\"url\":\"" + url + "\",\"method\":\"POST\",\"params\":\"{\\\"n\\\":1}\"}");
        RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", post.getMethod());
        // The POST path has no query string, so the params travel only in the body.
        assertEquals("/api/order", post.getPath());
        assertEquals("{\"n\":1}", post.getBody().readUtf8());
    }
}
