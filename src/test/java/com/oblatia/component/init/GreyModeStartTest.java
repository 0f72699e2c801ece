/*
 * Checks that grey mode configured by the server reaches pages opened after the app starts. A
 * MockWebServer answers the batch config request with a "global" setting that turns style_gray on
 * for a start/end window. Its URL is put in the UI host system property before the application
 * starts. The test polls until GrayColorManager reports global grey, then opens an activity and
 * checks that its decor view is drawn through a hardware layer whose paint carries a colour
 * filter. Afterwards it empties the stored global entry and resets the manager so that later pages
 * keep their colours.
 */
package com.oblatia.component.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.framework.ui.gray.GrayColorManager;
import com.oblatia.framework.ui.headers.UiHostConfig;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Grey mode from the start: MyApp's start (ComponentInitializer) preloads the server's config
 * projects, and with its "global" settings turning grey mode on, a page opened after it is grey.
 */
@RunWith(RobolectricTestRunner.class)
public class GreyModeStartTest {
    private static final MockWebServer server = new MockWebServer();

    /** Up, and named by the app's host setting, before the test's start (Robolectric's MyApp) runs. */
    @BeforeClass
    public static void serveGrey() throws Exception {
        // Response shape: code 0, then data keyed by config project, then the "global" section
        // with style_gray true and a start/end time window.
        String body = "{\"code\":0,\"data\":{\"quavolix_app_setting\":{\"global\":{\"style_gray\":true"
                + ",\"style_gray_start\":\"2000-01-01 00:00:00\",\"style_gray_end\":\"2999-01-01 00:00:00\"}}}}";
        // Only paths beginning with /api/configs/batch get the config; every other request gets a
        // 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/api/configs/batch") ? new MockResponse().setBody(body)
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
    }

    @AfterClass
    public static void stopServing() throws Exception {
        // The property is cleared first, so nothing later reads the host of a server that is
        // shutting down.
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    @Test
    public void aGreyConfigFromTheServerTurnsAPagesRootGrey() throws Exception {
        GrayColorManager grey = GrayColorManager.getInstance();
        try {
            // Polls for up to 500 rounds of draining the main looper and sleeping 10 ms, until the
            // manager reports global grey.
            for (int i = 0; i < 500 && !grey.isGrayGlobal(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            View root = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
            assertEquals(View.LAYER_TYPE_HARDWARE, root.getLayerType());
            // mLayerPaint is a private View field read by reflection; a non-null colour filter on
            // it shows that grey was applied to the layer.
            assertNotNull(((Paint) ReflectionHelpers.getField(root, "mLayerPaint")).getColorFilter());
        } finally { // later tests' pages keep their colours
            // Replaces the "global" entry with an empty JSON object, so the stored config no
            // longer turns grey on, before the manager is reset.
            ConfigCenter.getInstance().getStoreForTest(AppContextHolder.getContext())
                    .putEntry("quavolix_app_setting", "global", new JSONObject());
            grey.resetConfigSafely();
        }
    }
}
