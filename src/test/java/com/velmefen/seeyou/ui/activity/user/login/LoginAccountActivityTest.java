/*
 * Walks from the login screen's account button to a password login and checks the user that the
 * login saves. The dispatcher records each request and answers /v3/suspicious with a uuid ticket,
 * /v2/userlogin with a token and user 77, and anything else with code 0. setUp clears AccountPrefs
 * so that no user is signed in. tearDown logs out and resets the static ProtocolView.agreed. The
 * test checks that the login request carries the typed phone, the ticket from the security check
 * and the text phone, and that UserController then reports the saved user.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.widget.ProtocolView;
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

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The account login the login screen's account button opens: phone and password, after the security check. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Written by the server's threads and read by the test thread, so a copy-on-write list is
     * used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                // Method, encoded path, query and body are joined by spaces; request() relies on
                // the spaces around the path.
                requests.add(request.getMethod() + " " + path + " " + request.getRequestUrl().query() + " " + request.getBody().readUtf8());
                if (path.equals("/v3/suspicious")) {
                    // The check's uuid must come back in the login request, as the assertion on
                    // ticket-7 below requires.
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"pred\":0,\"uri\":\"\",\"uuid\":\"ticket-7\"}}");
                }
                // The user's id 77 and the authentication_token are what UserController reports
                // after login.
                if (path.equals("/v2/userlogin")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"authentication_token\":\"pw-token\","
                            + "\"user\":{\"id\":77,\"screen_name\":\"阿青\",\"phone_number\":\"13900000000\"}}}");
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
            }
        });
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // no user signed in: the account store kept by its singleton is emptied
        AccountPrefs.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    @After
    public void tearDown() throws Exception {
        UserController.getInstance().logout(RuntimeEnvironment.getApplication());
        // agreed is static and outlives the activity, so resetting it keeps the next test from
        // starting with the protocol already accepted.
        ProtocolView.agreed = false;
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    /**
     * Polls done, running the main looper and sleeping 20 ms between polls, for at most 5000 ms,
     * and doesn't fail on timeout.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Matches the path with a space on each side, so a request to a longer path that begins with
     * the same text isn't taken for it.
     */
    private String request(String path) {
        for (String r : requests) {
            if (r.contains(" " + path + " ")) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void theAccountButtonLeadsToAPasswordLoginThatSavesTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity.enterActivity(app, new LoginOptions(), null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs the work posted during setup before the account button is clicked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.login_iv_account).performClick();
        // The login screen starts the account screen itself, so the intent is read from its
        // shadow.
        Intent started = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(LoginAccountActivity.class.getName(), started.getComponent().getClassName());

        LoginAccountActivity screen = Robolectric.buildActivity(LoginAccountActivity.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.login_et_email)).setText("13900000000");
        ((EditText) screen.findViewById(R.id.login_et_password)).setText("secret12");
        // Marks the protocol as agreed before the click without touching the agreement view.
        ProtocolView.agreed = true;
        screen.findViewById(R.id.login_btn_account).performClick();
        idleUntil(screen::isFinishing);

        assertTrue(screen.isFinishing());
        String login2 = request("/v2/userlogin");
        // The login body or query must hold the typed phone, the ticket from the security check,
        // and the word phone.
        assertTrue(String.valueOf(requests), login2 != null && login2.contains("13900000000")
                && login2.contains("ticket-7") && login2.contains("phone"));
        assertTrue(UserController.getInstance().isLogin(app));
        // The real id and token come from the userlogin answer, and logout in tearDown clears
        // them.
        assertEquals(77, UserController.getInstance().getRealUserId(app));
        assertEquals("pw-token", UserController.getInstance().getRealToken(app));
        // The test finishes the login screen itself, because it stays open beneath the account
        // screen.
        login.finish();
    }
}
