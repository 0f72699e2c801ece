/*
 * Drives the phone-binding flow under Robolectric. setUp points the framework's UI host at a local
 * MockWebServer and loads the router's route file. The server's dispatcher records every request
 * as one string and answers each one with a code-0 body. Each test attaches a plain page to
 * DilutionRouter, opens the bind-phone route, and builds the activity that the router started. The
 * first test follows the hand-off to the SMS screen, types a number, code and password, and checks
 * the binding PUT. The second saves a one-key config and checks that the choice page stays open
 * until its SMS row is clicked.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.oblatia.app.common.door.DoorConfigStore;
import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.R;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.headers.UiHostConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Binding a phone from a web page's "/bind/phone" link: the SMS code, then the binding, against a stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * MockWebServer runs dispatch on its own threads while the test thread reads the list, so a
     * copy-on-write list lets both use it without locking.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Method, encoded path, query and UTF-8 body are joined by spaces, so request()
                // can find a call by any substring; a URL with no query adds the text null.
                requests.add(request.getMethod() + " " + request.getRequestUrl().encodedPath() + " "
                        + request.getRequestUrl().query() + " " + request.getBody().readUtf8());
                // Every call gets code 0 with empty data, so each step the screens take succeeds.
                return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
            }
        });
        server.start();
        StartRequests.letThemEnd();
        // The screens' requests reach this server only through this property, and tearDown clears
        // it so that later tests don't inherit a closed port.
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // As the start's FrameworkInit does: the router gets the app and its route file.
        DilutionRouter.loadConfigs(RuntimeEnvironment.getApplication(), Collections.singletonList("uiInterpreter.conf"));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    /**
     * Polls done, running queued main-looper tasks and sleeping 20 ms between polls, until it
     * returns true or 5000 ms pass; a timeout doesn't fail here, so the assertions that follow
     * report it.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first recorded request whose text contains part, or null; the test searches once
     * by the typed number and once by the bind path.
     */
    private String request(String part) {
        for (String r : requests) {
            if (r.contains(part)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void theBindLinkSendsTheCodeAndBindsThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The page in front, whose link the router opens.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DilutionRouter.getInstance().attachActivity(page);
        // open returns true when the route resolves; the router starts from the attached page, so
        // the started intent is read from that page's shadow.
        assertTrue(DilutionRouter.getInstance().open("oblatia:///bind/phone"));
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(BindingPhoneActivity.class.getName(), started.getComponent().getClassName());
        BindingPhoneActivity select = Robolectric.buildActivity(BindingPhoneActivity.class, started).setup().get();
        // No one-key login on this device: the page hands on to the SMS binding.
        assertTrue(select.isFinishing());
        // The SMS screen is started through the application context, so its intent comes from the
        // app's shadow rather than the page's.
        started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(BindingByMsgActivity.class.getName(), started.getComponent().getClassName());

        BindingByMsgActivity screen = Robolectric.buildActivity(BindingByMsgActivity.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.ed_phone)).setText("13700000000");
        // This click sends the SMS code request; the wait ends once a request carrying the typed
        // number has arrived.
        screen.findViewById(R.id.btn_afresh).performClick();
        idleUntil(() -> request("13700000000") != null);
        ((EditText) screen.findViewById(R.id.ed_code)).setText("246810");
        ((EditText) screen.findViewById(R.id.ed_password)).setText("abc12345");
        screen.findViewById(R.id.edit_btn_login).performClick();
        // The binding answer comes back on the main looper, and the screen finishing shows that it
        // was handled.
        idleUntil(screen::isFinishing);

        // Passing the recorded requests as the message prints every call that was made when the
        // assertion fails.
        assertTrue(String.valueOf(requests), screen.isFinishing());
        String bind = request("/v2/phone");
        // The bind call must be a PUT whose JSON body carries both the typed phone and the typed
        // code.
        assertTrue(String.valueOf(requests), bind != null && bind.startsWith("PUT ")
                && bind.contains("\"phone\":\"13700000000\"") && bind.contains("\"code\":\"246810\""));
    }

    @Test
    public void withOneKeyOnButNoNumberFetchedTheChoicePageStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server turned one-key binding on; this device pre-fetched no number.
        DoorConfigStore.save("onekey_login", "{\"type\":\"onekey_login\",\"status\":true}", app);
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            DilutionRouter.getInstance().attachActivity(page);
            assertTrue(DilutionRouter.getInstance().open("oblatia:///bind/phone"));
            BindingPhoneActivity select = Robolectric.buildActivity(BindingPhoneActivity.class,
                    Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
            // With one-key on but no number fetched, the choice page stays open instead of handing
            // on.
            assertFalse(select.isFinishing());

            // Only this click leads on to the SMS screen, and its intent is read from the app's
            // shadow.
            select.findViewById(R.id.relLayout_login_by_msg).performClick();
            assertEquals(BindingByMsgActivity.class.getName(),
                    Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            DoorConfigStore.save("onekey_login", "{\"type\":\"onekey_login\",\"status\":false}", app);
        }
    }
}
