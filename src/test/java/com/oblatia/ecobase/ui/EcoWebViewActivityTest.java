/*
 * Tests the router's "/ebweb" action and the shop pages it opens, under Robolectric with the app's
 * singletons initialised in setUp. openEbweb sends the action with a url and a title and returns
 * the next intent the application started. The tests check that intent's extras, that the page
 * built from it loads the URL, that the discount page shows its tip, and that the page's "tlsj"
 * bridge both opens another shop page and fetches through "/eco/fetchurl". A test that builds a
 * page keeps its controller in screen, so tearDown can destroy the page afterwards.
 */
package com.oblatia.ecobase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.soloader.SoLoader;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.UrlBuilder;
import com.oblatia.ecobase.R;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.taking.doctor.EarlierTests;
import com.oblatia.framework.ui.webview.WebViewJs;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The shop's "ebweb" action as a page sends it through the router or its bridge, and the shop page it opens. */
@RunWith(RobolectricTestRunner.class)
public class EcoWebViewActivityTest {
    /**
     * Has a query string; the loaded URL is only required to begin with it.
     */
    private static final String URL = "https://shop.test/item?id=7";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that build no page, which is why tearDown checks it.
     */
    private ActivityController<? extends EcoWebViewActivity> screen;

    @Before
    public void setUp() {
        AppContextHolder.init(app);
        ActivityStackManager.getInstance().init(app);
        SoLoader.setInTestMode();
        ImageLoader.init(app, false);
        EarlierTests.attachOwnPageToRouter();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * The router must accept the URI even when it starts nothing; the return value is null when no
     * activity was started.
     */
    private Intent openEbweb(String url) {
        JSONObject params = new JSONObject();
        params.put("url", url);
        params.put("title", "Item");
        assertTrue(DilutionRouter.getInstance().open(UrlBuilder.build("oblatia", "/ebweb", params)));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void ebwebActionStartsTheShopPageOnlyForAWebUrl() {
        Intent started = openEbweb(URL);
        assertEquals(EcoWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(URL, started.getStringExtra("url"));
        assertEquals("Item", started.getStringExtra("title"));
        assertEquals("/ebweb", started.getStringExtra("uri-call-path"));

        // For an ftp URL, open still returns true (asserted inside openEbweb), but no activity is
        // started, so the result is null.
        assertEquals(null, openEbweb("ftp://shop.test/item"));
    }

    @Test
    public void shopPageLoadsTheUrlTheActionGave() throws Exception {
        // Built from the intent the action itself started, so the page sees exactly the extras the
        // router set.
        screen = Robolectric.buildActivity(EcoWebViewActivity.class, openEbweb(URL)).setup();
        EcoWebViewFragment fragment = (EcoWebViewFragment) screen.get().webViewFragment;
        String loaded = null;
        // Polls up to 200 rounds: sleep 10 ms, drain the main looper, then read the last URL
        // loaded into the fragment's WebView.
        for (int i = 0; i < 200 && loaded == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf((WebView) fragment.mWebView.getView()).getLastLoadedUrl();
        }
        assertTrue(loaded, loaded.startsWith(URL));
    }

    @Test
    public void discountPageShowsTheTipInItsOwnLayout() {
        EcoDiscountDetailWebActivity.openActivity("Price dropped", app, WebViewParams.newBuilder().withUrl(URL).build());
        // openActivity starts the page through the application; the intent it started is used to
        // build the page here.
        screen = Robolectric.buildActivity(EcoDiscountDetailWebActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TextView tips = screen.get().findViewById(R.id.tv_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("Price dropped", tips.getText().toString());
    }

    @Test
    public void shopPageBridgeCallsOpenAShopUrlAndFetchForThePage() throws Exception {
        // A server local to this test; it is shut down once the answer has arrived.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"stock\":3}"));
        screen = Robolectric.buildActivity(EcoWebViewActivity.class, EcoWebViewActivity.getIntent(app,
                WebViewParams.newBuilder().withUrl(URL).build())).setup();
        WebView web = (WebView) screen.get().webViewFragment.mWebView.getView();
        WebViewJs tlsj = (WebViewJs) shadowOf(web).getJavascriptInterface("tlsj");

        // The same "/ebweb" action sent through the bridge; idling the main looper lets the start
        // happen before the intent is read.
        tlsj.callURIBridge("{\"path\":\"/ebweb\",\"params\":{\"url\":\"https://shop.test/item?id=8\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EcoWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://shop.test/item?id=8", started.getStringExtra("url"));

        // The fetch's answer comes back as JavaScript evaluated in the WebView, so the loop polls
        // the last evaluated script until it mentions eco/fetchurl.
        tlsj.callURIBridge("{\"path\":\"/eco/fetchurl\",\"params\":{\"url\":\"" + server.url("/api/stock") + "\",\"method\":\"get\",\"params\":{}}}");
        String js = "";
        for (int i = 0; i < 500 && !js.contains("eco/fetchurl"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            js = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        }
        server.shutdown();
        // The answer sits between "var result=" (11 characters, skipped) and
        // ";if(window.OblaTiaJSBridge)"; the server's body is nested under data.data, giving stock
        // 3.
        JSONObject answer = JSONObject.parseObject(js.substring(js.indexOf("var result=") + 11, js.indexOf(";if(window.OblaTiaJSBridge)")));
        assertEquals(3, answer.getJSONObject("data").getJSONObject("data").getIntValue("stock"));
    }

    @Test
    public void fetchWithOnlyAUrlAnswersWithThePlainTextBody() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("in stock"));
        List<Object> answers = new ArrayList<>();
        JSONObject params = new JSONObject();
        params.put("url", server.url("/api/stock").toString());
        // Only a url is given, so no method or params; the answer goes to the ResultCallback from
        // the extras instead of to a page.
        assertTrue(DilutionRouter.getInstance().open(UrlBuilder.build("oblatia", "/eco/fetchurl", params), null,
                Collections.singletonMap("callback", (ResultCallback) answers::add)));
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.shutdown();
        // The callback's string is JSON whose "data" field holds the plain-text body, "in stock".
        assertEquals("in stock", JSONObject.parseObject((String) answers.get(0)).getString("data"));
    }
}
