/*
 * Tests setting the nickname through the user/nickname route against a local MockWebServer. setUp
 * loads the router's route file and gives the router a page to open routes from. saveNickname
 * opens the route, builds the started NicknameActivity, types a name and clicks save. Each test
 * enqueues the one response that its save gets. The accepted case checks the PUT to /me, that the
 * name is kept in AccountPrefs, and that the page finishes. The refused case checks that the
 * earlier name stays and the page stays open.
 */
package com.velmefen.seeyou.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.taking.doctor.EarlierTests;
import com.oblatia.framework.ui.headers.UiHostConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Setting the nickname from the route the web pages open, against a stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class NicknameActivityTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // as the app's start does (FrameworkInit)
        DilutionRouter.loadConfigs(app, Collections.singletonList("uiInterpreter.conf"));
        // open() below needs a page attached to the router before any test opens a route.
        EarlierTests.attachOwnPageToRouter();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    /**
     * Opens the route, builds the activity from the intent it started, and clicks save; the caller
     * reads the request and the result.
     */
    private NicknameActivity saveNickname(String nickname) {
        assertTrue(DilutionRouter.getInstance().open("oblatia:///user/nickname"));
        // The route's intent is read from the app's shadow.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        NicknameActivity activity = Robolectric.buildActivity(NicknameActivity.class, started).setup().get();
        ((EditText) activity.findViewById(R.id.editNickname)).setText(nickname);
        activity.findViewById(R.id.btnSave).performClick();
        return activity;
    }

    /**
     * Polls until the activity finishes or millis pass, running the main looper; the refused case
     * passes 1000 because there the page is expected not to finish.
     */
    private static void awaitMain(NicknameActivity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void anAcceptedNicknameIsSentAndKept() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        NicknameActivity activity = saveNickname("小满");

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("PUT", request.getMethod());
        assertEquals("/me", request.getPath());
        // The new name travels as screen_name in the JSON body of the PUT to /me.
        assertEquals("小满", new JSONObject(request.getBody().readUtf8()).getString("screen_name"));
        awaitMain(activity, 5000);
        assertTrue(activity.isFinishing());
        assertEquals("小满", AccountPrefs.getInstance(app).getName());
    }

    @Test
    public void aRefusedNicknameIsNotKept() throws Exception {
        // A prior name gives the refused save something to overwrite; it must still read the same
        // afterwards.
        AccountPrefs.getInstance(app).setName("旧名");
        // HTTP 200 with a non-zero code, a title and an empty screen_name; the save must treat
        // this as refused.
        server.enqueue(new MockResponse().setBody("{\"code\":11111001,\"data\":{\"title\":\"昵称被使用了\",\"screen_name\":\"\"}}"));
        NicknameActivity activity = saveNickname("小满");

        // Takes the request first, so the response has been served before the fixed one-second
        // wait starts.
        server.takeRequest(5, TimeUnit.SECONDS);
        awaitMain(activity, 1000);
        assertEquals("旧名", AccountPrefs.getInstance(app).getName());
        // A refused save keeps the page open for another try, so the test finishes it itself.
        assertTrue(!activity.isFinishing());
        activity.finish();
    }
}
