/*
 * Drives GrayColorManager through ConfigCenter. serveGlobal makes the mock server answer the
 * config path with a global group whose style_gray window runs between the given times. It then
 * fetches that group, waits for the callback and calls resetConfigSafely. The tests read the grey
 * state from isGrayGlobal and from the colour filter on a view's layer paint, which is read by
 * reflection. One test greys a page after the config arrives; the other hands over the page first
 * and checks that its filter follows each new window. The same manager instance serves both
 * serveGlobal calls in each test.
 */
package com.oblatia.framework.ui.gray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.taking.doctor.StartRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Grey mode: the remote "global" setting turns pages grey inside its time window, and back. */
@RunWith(RobolectricTestRunner.class)
public class GrayColorManagerTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    /**
     * start and end go into the JSON as plain strings, in the date-time form the callers pass.
     */
    private void serveGlobal(String start, String end) throws InterruptedException {
        String body = "{\"code\":0,\"data\":{\"quavolix_app_setting\":{\"global\":"
                + "{\"style_gray\":true,\"style_gray_start\":\"" + start + "\",\"style_gray_end\":\"" + end + "\"}}}}";
        // The config answer; other requests (the CDN address lookup after each fetch) find nothing.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path starting with /api/configs gets the body, whatever its query; every
                // other path gets 404.
                return request.getPath().startsWith("/api/configs") ? new MockResponse().setBody(body)
                        : new MockResponse().setResponseCode(404);
            }
        });
        AtomicBoolean done = new AtomicBoolean();
        Context context = AppContextHolder.getContext();
        // Only the global key is asked for in the quavolix_app_setting group.
        ConfigCenter.getInstance().fetchGroupAsync(context, "quavolix_app_setting", "global", value -> done.set(true));
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds, before
        // failing.
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.get());
        // What the config listener does once new settings arrive.
        GrayColorManager.getInstance().resetConfigSafely();
    }

    /**
     * mLayerPaint is the View's private paint for its layer; a colour filter on it is what these
     * tests take as grey.
     */
    private static Paint layerPaint(View view) {
        return ReflectionHelpers.getField(view, "mLayerPaint");
    }

    @Test
    public void insideTheWindowPagesTurnGrey_afterTheWindowTheyAreRestored() throws Exception {
        GrayColorManager manager = GrayColorManager.getInstance();
        serveGlobal("2000-01-01 00:00:00", "2999-01-01 00:00:00");
        assertTrue(manager.isGrayGlobal());
        View page = new View(AppContextHolder.getContext());
        manager.makeViewGray(page);
        // Greying puts the view on a hardware layer, and that layer's paint carries the colour
        // filter.
        assertEquals(View.LAYER_TYPE_HARDWARE, page.getLayerType());
        assertNotNull(layerPaint(page).getColorFilter());

        // A window whose end is already past turns grey mode off, and the same page loses its
        // filter.
        serveGlobal("2000-01-01 00:00:00", "2001-01-01 00:00:00");
        assertEquals(false, manager.isGrayGlobal());
        assertNull(layerPaint(page).getColorFilter());
    }

    @Test
    public void aPageOpenBeforeTheWindowTurnsGreyAndIsRestoredAfterIt() throws Exception {
        GrayColorManager manager = GrayColorManager.getInstance();
        View page = new View(AppContextHolder.getContext());
        // The page is handed to the manager before any grey window has been served.
        manager.makeViewGray(page);

        serveGlobal("2000-01-01 00:00:00", "2999-01-01 00:00:00");
        assertNotNull(layerPaint(page).getColorFilter());
        serveGlobal("2000-01-01 00:00:00", "2001-01-01 00:00:00");
        assertNull(layerPaint(page).getColorFilter());
    }
}
