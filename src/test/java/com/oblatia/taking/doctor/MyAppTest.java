/*
 * One test checks what MyApp's start leaves in place: the context holder keeps this same
 * Application, the process is recorded as killed after the signature check, and requests made with
 * HttpHelper go through the app's host and header setup. HTTP is checked against a local
 * MockWebServer whose URL becomes the UI host property, after the start's own requests have been
 * allowed to finish. Last, it waits for the app-state subscriber to appear on EventBus.
 */
package com.oblatia.taking.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.common.http.HttpHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Android (here Robolectric) creates MyApp from the manifest; its start installs the HTTP
 * stack (hosts, the app's common headers), subscribes the app-state handlers, and checks the
 * signature, which this unsigned test build fails: the process is ended.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void theStartJoinsTheHttpStackAndHandlersAndEndsAnUnsignedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        assertSame(app, AppContextHolder.getApplication());
        // ShadowProcess records the kill instead of ending the JVM, so the test can go on to check
        // the rest of the start.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        MockWebServer server = new MockWebServer();
        server.start();
        // This has to come before the property is set; otherwise a late start request could be the
        // one takeRequest returns below.
        StartRequests.letThemEnd();
        // The request below names another host, yet the local server is expected to receive it,
        // because the stack sends to the host given by this property.
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        try {
            server.enqueue(new MockResponse().setBody("{\"code\":0}"));
            // The queued body {"code":0} is what isSuccess is expected to accept.
            assertTrue(new HttpHelper().execute("https://data.app.example/v2/me", HttpHelper.GET, null, null).isSuccess());
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/v2/me", request.getPath());
            // Neither header is passed to execute, so both come from the common headers the start
            // installed.
            assertEquals("android", request.getHeader("platform"));
            assertNotNull(request.getHeader("ua"));
        } finally {
            // Cleared in finally, so later tests in the same JVM do not send to a server that has
            // been shut down.
            System.clearProperty(UiHostConfig.PROPERTY_HOST);
            server.shutdown();
        }

        // ApplicationInit subscribes on its "opt" task
        for (int i = 0; i < 100 && !EventBus.getDefault().hasSubscriberForEvent(AppForegroundEvent.class); i++) {
            // Polls at most 100 times, 20 ms apart, so about two seconds, since the subscription
            // is made on another task.
            Thread.sleep(20);
        }
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(AppForegroundEvent.class));
    }
}
