/*
 * Drives LoginActivity under Robolectric against a MockWebServer whose dispatcher records each
 * request as "METHOD path" and answers by path. setUp points the UiHostConfig host property at
 * that server so the app's requests reach it. Each test clicks through the screen, then pumps the
 * main looper with idleUntil until the recorded paths or the callback show that a step has
 * happened. tearDown logs out, resets the static ProtocolView.agreed and clears the property, so
 * every test starts with no user and the agreement unticked.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.oblatia.app.common.model.LoginCallback;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The login screen the app opens for a user who is not logged in: an SMS login against a stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Each entry is method plus encoded path, e.g. "POST /v2/sms_code". The tests look entries up
     * with contains and count them with Collections.frequency.
     */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                paths.add(request.getMethod() + " " + path);
                // Only two paths get their own body. Every other path, /v2/sms_code included, gets
                // code 0 with empty data.
                switch (path) {
                    case "/v3/suspicious":
                        // Answers the pre-login check with pred 0 and an empty uri, and the test
                        // expects the login to go straight on to /v2/userlogin.
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"pred\":0,\"uri\":\"\",\"uuid\":\"ticket-1\"}}");
                    case "/v2/userlogin":
                        // The id, token and screen name here are what the final assertions read
                        // back from UserController.
                        return new MockResponse().setBody("{\"code\":0,\"data\":{\"authentication_token\":\"user-token\","
                                + "\"user\":{\"id\":42,\"screen_name\":\"小满\",\"phone_number\":\"13800000000\"}}}");
                    default:
                        return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
                }
            }
        });
        server.start();
        StartRequests.letThemEnd();
        // server.url("/") ends in a slash, so the app's paths such as /v2/userlogin resolve
        // against the server root.
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Clears the saved user so isLogin starts false in the next test.
        UserController.getInstance().logout(RuntimeEnvironment.getApplication());
        // The flag is static and anSmsLoginSavesTheUserAndTellsTheCaller sets it to true, so it
        // must be reset here.
        ProtocolView.agreed = false;
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    /**
     * Polls the condition, runs pending main-looper work, then sleeps 20 ms so the server thread
     * can answer. After 5000 ms it returns without failing, which leaves the assertions that
     * follow to report what never happened.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void anSmsLoginSavesTheUserAndTellsTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Collects every activity handed to the callback, so the size check at the end proves the
        // callback fired exactly once.
        final List<Activity> loggedIn = new ArrayList<>();
        LoginOptions options = new LoginOptions();
        options.isShowSplash = false;
        options.isNeedBind = true;
        LoginActivity.enterActivity(app, options, new LoginCallback() {
            @Override
            public void onLoginSuccess(Activity activity) {
                loggedIn.add(activity);
            }
        });
        // Under Robolectric, enterActivity only records the start Intent in the application's
        // shadow. The test builds the activity from that Intent itself.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        // Runs work posted during setup before any view is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.login_tv_sms));

        ((EditText) activity.findViewById(R.id.login_et_phone)).setText("13800000000");
        activity.findViewById(R.id.login_tv_sms).performClick();
        // Waits until the code request has reached the server before the code is typed.
        idleUntil(() -> paths.contains("POST /v2/sms_code"));

        // Sets the shared static flag directly instead of ticking the box. ProtocolViewTest shows
        // that interceptIfNotAgreed lets clicks through once agreed is true.
        ProtocolView.agreed = true;
        ((EditText) activity.findViewById(R.id.login_et_sms)).setText("123456");
        activity.findViewById(R.id.login_btn_by_sms).performClick();
        idleUntil(() -> !loggedIn.isEmpty());

        // The security check goes out as a GET before the login request.
        assertTrue(paths.contains("GET /v3/suspicious"));
        assertEquals(1, loggedIn.size());
        assertTrue(UserController.getInstance().isLogin(app));
        // 42, the token and the name all come from the /v2/userlogin body above.
        assertEquals(42, UserController.getInstance().getRealUserId(app));
        assertEquals("user-token", UserController.getInstance().getRealToken(app));
        assertEquals("小满", UserController.getInstance().getNickName(app));
        activity.finish();
    }

    @Test
    public void aSecondCodeRequestCountsDownAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginOptions options = new LoginOptions();
        options.isShowSplash = false;
        // Uses the overload without a callback, since this test only watches the code link.
        LoginActivity.enterActivity(app, options);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.login_et_phone)).setText("13800000000");
        final TextView sms = activity.findViewById(R.id.login_tv_sms);
        sms.performClick();
        // The label reading 59s shows that the first countdown has started after the click.
        idleUntil(() -> "重新发送(59s)".equals(sms.getText().toString()));
        // The first countdown runs out and the link comes back.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(sms.isClickable());

        // A tap within a second of the last one is ignored.
        Thread.sleep(1000);
        sms.performClick();
        // Waits both for the second code request to arrive (a count of 2) and for the link to be
        // disabled again.
        idleUntil(() -> Collections.frequency(paths, "POST /v2/sms_code") == 2 && !sms.isClickable());
        // Two seconds of looper time into a fresh countdown leaves a value in the fifties. That is
        // why the label is expected to start with "(5".
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(sms.isClickable());
        // Passing the text as the message shows the actual label when the check fails.
        assertTrue(sms.getText().toString(), sms.getText().toString().startsWith("重新发送(5"));
        activity.finish();
    }
}
