/*
 * Drives ConfigListService.instance through two refreshes against a MockWebServer that answers the
 * first with a version-5 list and the second with HTTP 500. A callback pushes each delivered
 * value, as a string, into a blocking queue, so the test can wait for each result in turn. After
 * the first refresh the same list is readable through ConfigHelper. After the failed second one,
 * getConfig still returns the first body. All setup happens inside the test, and the finally block
 * undoes the host property, the server and the saved user.
 */
package com.oblatia.framework.ui.configlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.prefs.AccountPrefs;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The config list as the launch screen refreshes it: the server's list is kept with its
 * version and handed to the callbacks; the next refresh asks with that version, and a failed
 * answer leaves the kept list in place.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigListServiceTest {

    @Test
    public void theFetchedListIsKeptAndTheNextRefreshAsksWithItsVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // ConfigListService keeps its manager, and with it the store of an earlier test's application.
        Field manager = ConfigListService.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        // A saved user with id 7 and a token is in place before any refresh; the finally block
        // clears AccountPrefs again.
        AccountPrefs.getInstance(context).saveUser(7, "token");
        MockWebServer server = new MockWebServer();
        String list = "{\"code\":0,\"data\":{\"version\":\"5\",\"confList\":{\"open\":{\"list\":{\"n\":2}}}}}";
        server.enqueue(new MockResponse().setBody(list));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        StartRequests.letThemEnd();
        // Every app host now resolves to this server, so the list request lands here.
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        // Unbounded queue; poll with a timeout lets each assertion wait up to 5 seconds for the
        // callback instead of racing it.
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        try {
            ConfigListService.instance.addCallback(data -> results.add(String.valueOf(data)));
            ConfigListService.instance.refresh();
            assertEquals("/v2/conf_list", server.takeRequest(5, TimeUnit.SECONDS).getPath());
            // The callback receives exactly the server's body text, including its version field.
            assertEquals(list, results.poll(5, TimeUnit.SECONDS));
            assertEquals(2, ConfigHelper.ConfigReader.getConfigValue(context, "open", "n", 0));

            ConfigListService.instance.refresh();
            // The version from the kept list, 5, goes back to the server as a query parameter.
            assertEquals("/v2/conf_list?version=5", server.takeRequest(5, TimeUnit.SECONDS).getPath());
            // A value still arrives for the refresh that failed; only its presence is checked.
            assertNotNull(results.poll(5, TimeUnit.SECONDS));
            assertEquals(list, ConfigListService.instance.getConfig());
        } finally {
            // Runs even when an assertion fails, so neither the host property nor the saved user
            // leaks into later tests in the same JVM.
            System.clearProperty(UiHostConfig.PROPERTY_HOST);
            server.shutdown();
            AccountPrefs.getInstance(context).clear();
        }
    }
}
