/*
 * ReLoginActivity picks its form from the static LAST_USER_TYPE. The test builds it once as
 * "wechat" to see the third-party layout without an email field. It builds it again as "email",
 * fills the email form, taps login and polls until UserController reports a login. The server
 * records only /v2/userlogin bodies and answers every other path with empty data. tearDown logs
 * out and resets LAST_USER_TYPE to "".
 */
package com.velmefen.seeyou.ui.activity.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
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
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The re-login screen the expired-session dialog opens: the last account's way of logging in, here by email. */
@RunWith(RobolectricTestRunner.class)
public class ReLoginActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher adds to this list on MockWebServer's own threads while the test thread reads
     * it.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getRequestUrl().encodedPath().equals("/v2/userlogin")) {
                    // Keeps the raw request body so the assertion can look for the typed email in
                    // it.
                    bodies.add(request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"authentication_token\":\"mail-token\","
                            + "\"user\":{\"id\":31,\"screen_name\":\"邮箱用户\"}}}");
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
            }
        });
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        AppContextHolder.init(app);
        // no user signed in: the account store kept by its singleton is emptied
        AccountPrefs.getInstance(app).clear();
    }

    @After
    public void tearDown() throws Exception {
        UserController.getInstance().logout(app);
        // Static, so it is reset for other tests that open this screen.
        ReLoginActivity.LAST_USER_TYPE = "";
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    @Test
    public void anEmailUserLogsInAgainWithTheEmailForm() throws Exception {
        // With a non-email type, the screen shows the WeChat icon and has no email field, so
        // findViewById returns null for that field.
        ReLoginActivity.LAST_USER_TYPE = "wechat";
        ReLoginActivity third = Robolectric.buildActivity(ReLoginActivity.class, new Intent(app, ReLoginActivity.class)).setup().get();
        assertNotNull(third.findViewById(R.id.login_iv_wechat));
        assertNull(third.findViewById(R.id.login_et_email));
        third.finish();

        ReLoginActivity.LAST_USER_TYPE = "email";
        ReLoginActivity screen = Robolectric.buildActivity(ReLoginActivity.class, new Intent(app, ReLoginActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.login_et_email)).setText("mama@example.com");
        ((EditText) screen.findViewById(R.id.login_et_password)).setText("secret12");
        screen.findViewById(R.id.login_btn_account).performClick();
        // Same 5-second polling as idleUntil in the other tests, with login state as the stop
        // condition.
        long end = System.currentTimeMillis() + 5000;
        while (!UserController.getInstance().isLogin(app) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one login request must have been sent, carrying the email. The message prints
        // all recorded bodies when it fails.
        assertTrue(String.valueOf(bodies), bodies.size() == 1 && bodies.get(0).contains("mama@example.com"));
        assertTrue(UserController.getInstance().isLogin(app));
        // 31 and the token come from the /v2/userlogin answer in setUp.
        assertEquals(31, UserController.getInstance().getRealUserId(app));
        assertEquals("mail-token", UserController.getInstance().getRealToken(app));
        screen.finish();
    }
}
