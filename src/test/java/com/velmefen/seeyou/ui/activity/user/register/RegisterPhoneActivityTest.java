/*
 * Walks the two-screen phone registration. RegisterPhoneActivity sends the code request and starts
 * RegisterPhoneCodeActivity, which sends /reg and logs the new account in. The dispatcher records
 * every request as "path body" and gives a user only on /reg. The test chains the screens by
 * taking each started Intent and building the next activity from it.
 */
package com.velmefen.seeyou.ui.activity.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.R;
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
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Registering with a phone number: the code is sent, then the code registers and logs in the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                // Path and body joined by a space, so checks can match a prefix such as "/reg "
                // and look for the phone or code anywhere in the body.
                requests.add(path + " " + request.getBody().readUtf8());
                // The id 99 and "new-token" here are what the final assertions expect.
                if (path.equals("/reg")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"authentication_token\":\"new-token\","
                            + "\"user\":{\"id\":99,\"screen_name\":\"新用户\"}}}");
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
            }
        });
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        AppContextHolder.init(app);
    }

    @After
    public void tearDown() throws Exception {
        UserController.getInstance().logout(app);
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theSmsCodeRegistersAndLogsInTheNewAccount() throws Exception {
        // A plain Activity serves as the caller, since enterActivity starts the screen from an
        // Activity. Its shadow then holds the Intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RegisterPhoneActivity.enterActivity(from);
        RegisterPhoneActivity screen = Robolectric.buildActivity(RegisterPhoneActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.ed_phone_code)).setText("13500000000");
        screen.findViewById(R.id.edit_btn_login).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the Intent. getNextStartedActivity removes
        // the Intent it returns, so a second call would not see it again.
        idleUntil(() -> (next[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(RegisterPhoneCodeActivity.class.getName(), next[0].getComponent().getClassName());
        // The first recorded request must be the code request, and it must carry the typed phone.
        assertTrue(String.valueOf(requests), requests.get(0).startsWith("/v2/sms_code") && requests.get(0).contains("13500000000"));

        RegisterPhoneCodeActivity code = Robolectric.buildActivity(RegisterPhoneCodeActivity.class, next[0]).setup().get();
        ((EditText) code.findViewById(R.id.ed_register_code)).setText("135790");
        code.findViewById(R.id.btn_register).performClick();
        idleUntil(() -> UserController.getInstance().isLogin(app));

        // Keeps the last "/reg " entry. If no such entry exists, register stays null and the
        // assertion fails, printing the whole list.
        String register = null;
        for (String r : requests) {
            register = r.startsWith("/reg ") ? r : register;
        }
        assertTrue(String.valueOf(requests), register != null && register.contains("13500000000") && register.contains("135790"));
        assertEquals(99, UserController.getInstance().getRealUserId(app));
        assertEquals("new-token", UserController.getInstance().getRealToken(app));
        // The code screen finishes itself once the login succeeds.
        assertTrue(code.isFinishing());
    }
}
