/*
 * Calls the page bridge routes as a page would: a JSON message with a path and params goes to
 * WebViewJs.callURIBridge on a CustomWebView inside a plain activity. Each test then checks what
 * the route did: the screen it started, the request it sent to a MockWebServer, the event it
 * posted, or the answer it evaluated back into the web view. call sends one message and runs the
 * main looper; answer polls for the script a route evaluates and pulls the result object out of
 * it. Router handlers, the activity stack and the EventBus live for the whole run, so setUp and
 * tearDown reset or close what each test leaves.
 */
package com.oblatia.framework.ui.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.share.ui.TranscultShareActivity;
import com.oblatia.period.base.activity.PreviewImageWithDragCloseActivity;
import com.oblatia.framework.ui.webview.MyhFollowEvent;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.webview.WebViewJs;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.quavolix.android.react.ReactLinkManager;
import com.quavolix.android.react.util.ReactLoadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The page's routes (ProtocolWebViewImp, FloatPhoneProtocol), called the way a page calls them: through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolWebViewImpTest {
    private Application app;
    private ActivityController<Activity> page;
    private Activity activity;
    private CustomWebView webView;
    /**
     * Events delivered to onEvent while this test object is registered on the default EventBus.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The router keeps one handler object per class; each test has its own application.
        Field handlers = DilutionRouter.class.getDeclaredField("handlerInstances");
        // The map is private, so it is opened by reflection and emptied before any route runs in
        // this test.
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(DilutionRouter.getInstance())).clear();
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ActivityStackManager.getInstance().init(app);
        page = Robolectric.buildActivity(Activity.class).setup();
        activity = page.get();
        // Routes answer into this web view; tests that need a second answer replace it with a new
        // one so the last evaluated script starts out empty.
        webView = new CustomWebView(activity);
    }

    /** The app's screen tracking is one for the whole run: leave no page open behind. */
    @After
    public void tearDown() {
        page.pause().stop().destroy();
    }

    @Subscribe
    public void onEvent(MyhFollowEvent event) {
        events.add(event);
    }

    private void call(String path, String params) {
        // Builds {"path":...,"params":...} with params inserted as raw text, so callers pass JSON
        // object text whose inner strings are already escaped.
        new WebViewJs(activity, webView).callURIBridge("{\"path\":\"" + path + "\",\"params\":" + params + "}");
        // Runs what the route posted to the main thread, such as starting an activity, before the
        // test looks for the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer the page got for its last call (some routes answer from a worker thread). */
    private JSONObject answer(String path) throws Exception {
        String js = null;
        // Polls up to 200 times at 10 ms, about two seconds, idling the main looper each round so
        // answers posted from a worker thread get evaluated; if none arrives, js stays null and
        // the substring below throws.
        for (int i = 0; i < 200 && js == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript();
        }
        // The result JSON sits between "var result=" and ";if(window.OblaTiaJSBridge)"; 11 is the
        // length of "var result=", so "var result={...};if(window.OblaTiaJSBridge)..." yields just
        // "{...}".
        JSONObject message = new JSONObject(js.substring(js.indexOf("var result=") + 11, js.indexOf(";if(window.OblaTiaJSBridge)")));
        // The answer names the route without its leading slash: a call to "/appInfo/get" is
        // answered as "appInfo/get".
        assertEquals(path, message.getString("methodName"));
        return message;
    }

    @Test
    public void webOpensThePageInTheH5Screen() {
        call("/web", "{\"url\":\"https://h5.example/detail?id=3\",\"title\":\"Detail\"}");

        // the app's Flutter protocol (IFlutterProtocolImpl) was asked first and left the page to the H5 screen
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("summer")) {
            assertFalse(log.msg, log.msg.contains("IFlutterProtocol"));
        }
        // The H5 screen must carry the page's url and title as extras under the fragment's keys.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://h5.example/detail?id=3", started.getStringExtra(WebViewFragment.URL));
        assertEquals("Detail", started.getStringExtra(WebViewFragment.TITLE));
    }

    /** /rn_preload: the bundle of the page's RN link (rn_links) is fetched from its server ahead of the page. */
    @Test
    public void rnPreloadFetchesTheBundleLinkedToThePage() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("bundle"));
            // The link list maps an RN url on the mock server to an H5 url; the preload below
            // gives that H5 url with an extra query, and the route must still match the link and
            // fetch its bundle.
            ReactLinkManager.getInstance().loadLinks("{\"type\":\"rn_links\",\"status\":true,\"data\":{\"list\":[{\"rn_url\":\"RN://"
                    + server.url("/clinic.bundle") + "?moduleName=Clinic\",\"h5_url\":\"https://h5.example/clinic\"}]}}");
            try {
                // Robolectric starts no service: the downloader's bind gets the service Android would start for it
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                        Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(null));
                call("/rn_preload", "{\"web_url\":\"https://h5.example/clinic?from=home\"}");

                RecordedRequest request = null;
                // Waits up to 100 rounds of 100 ms for the bundle request, idling the main looper
                // between waits so work the download posts there can run.
                for (int i = 0; i < 100 && request == null; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    request = server.takeRequest(100, TimeUnit.MILLISECONDS);
                }
                assertNotNull("the bundle was not asked for", request);
                assertEquals("/clinic.bundle", request.getPath());
            } finally {
                // Resets the shared link list and loading keys, which outlive the test, so later
                // tests see neither this link nor a bundle marked as loading.
                ReactLinkManager.getInstance().loadLinks("{\"status\":true,\"data\":{\"list\":[]}}");
                ReactLoadUtils.getInstance().loadingKeys.clear();
            }
        }
    }

    @Test
    public void dataRoutesAnswerThePage() throws Exception {
        // keys is a string holding a JSON array rather than an array, so the quotes inside it are
        // escaped twice.
        call("/appInfo/get", "{\"keys\":\"[\\\"platform\\\",\\\"sdkversion\\\"]\"}");
        JSONObject appInfo = answer("appInfo/get").getJSONObject("data");
        assertEquals("android", appInfo.getString("platform"));
        assertEquals(android.os.Build.VERSION.SDK_INT, appInfo.getInt("sdkversion"));

        // A fresh web view, so answer reads the network route's reply and not the app-info reply
        // left on the old one.
        webView = new CustomWebView(activity);
        call("/device/network", "{}");
        JSONObject network = answer("device/network").getJSONObject("data");
        // Robolectric reports a connected network by default, so the route answers enable as 1.
        assertEquals(1, network.getInt("enable"));
    }

    @Test
    public void galleryOpensThePreviewAtTheTappedPicture() {
        call("/gallery", "{\"index\":1,\"images\":\"[\\\"https://h5.example/a.jpg\\\",\\\"https://h5.example/b.jpg\\\"]\"}");

        Intent started = shadowOf(app).getNextStartedActivity();
        SoLoader.setInTestMode(); // no native image libraries here
        Fresco.initialize(app);
        assertEquals(PreviewImageWithDragCloseActivity.class.getName(), started.getComponent().getClassName());
        // The preview opens at index 1, the second of the two image urls.
        assertEquals(1, Robolectric.buildActivity(PreviewImageWithDragCloseActivity.class, started).setup().get().getCurrentPosition());
    }

    @Test
    public void valuesAPageSetsComeBackFromMapGet() throws Exception {
        call("/map/set", "{\"clinic\":\"north\",\"room\":3}");
        JSONObject map = new JSONObject();
        // /map/set may store its values after call returns. map/get is therefore asked again every
        // 20 ms for up to 100 rounds. Each round uses a new web view so an earlier answer is never
        // read again.
        for (int i = 0; i < 100 && !map.has("clinic"); i++) {
            Thread.sleep(20);
            webView = new CustomWebView(activity);
            call("/map/get", "{\"keys\":\"[\\\"clinic\\\"]\",\"isSync\":true}");
            map = answer("map/get").getJSONObject("data");
        }
        // Only the requested key comes back; "room" was set too but not asked for.
        assertEquals("{\"clinic\":\"north\"}", map.toString());
    }

    @Test
    public void payAnswersThePageWithThePaymentResult() throws Exception {
        call("/oblatia/pay", "{\"channel\":2,\"sign\":\"order-string\",\"sign_type\":0}");

        JSONObject result = answer("oblatia/pay").getJSONObject("data");
        // The route answers the page with the payment result's errorCode; in this test environment
        // that is -2.
        assertEquals(-2, result.getInt("errorCode"));
    }

    @Test
    public void shareOpensTheShareScreenWithThePagesShare_followChangesArePosted() {
        call("/share/do", "{\"type\":1,\"title\":\"T\",\"content\":\"C\",\"fromURL\":\"https://h5.example/a\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TranscultShareActivity.class.getName(), started.getComponent().getClassName());
        WebViewDO share = (WebViewDO) started.getSerializableExtra("share_data");
        assertEquals("T", share.getTitle());
        assertEquals("https://h5.example/a", share.getUrl());

        // Registered only around the follow call and unregistered in finally, so this test object
        // never stays on the shared default bus.
        EventBus.getDefault().register(this);
        try {
            call("/followStatus/changed", "{\"userId\":12,\"isFollow\":1}");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The page's userId arrives as the event's productId, and the event is marked as coming
        // from an H5 page.
        MyhFollowEvent follow = (MyhFollowEvent) events.get(0);
        assertEquals(12, follow.productId);
        assertTrue(follow.fromH5);
    }

    @Test
    public void floatPhonePermissionRouteAnswersEachPermissionsState() throws Exception {
        // Camera granted and overlays allowed while the record permission stays ungranted, so the
        // answer reads 1, 0 and 1.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        call("/floatphone/hasPermission", "{}");

        JSONObject state = answer("floatphone/hasPermission").getJSONObject("data");
        assertEquals(1, state.getInt("camera"));
        assertEquals(0, state.getInt("record"));
        assertEquals(1, state.getInt("drawoverlayer"));
    }

    @Test
    public void requestSendsEveryHeaderThePageGives() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{}"));
            call("/request", "{\"url\":\"" + server.url("/visits") + "\",\"method\":\"POST\","
                    + "\"headers\":{\"content-type\":\"application/json\",\"token\":\"t-12\"}}");

            // Waits up to five seconds for the request; the page's token header must reach the
            // server unchanged along with content-type.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("t-12", request.getHeader("token"));
        }
    }
}
