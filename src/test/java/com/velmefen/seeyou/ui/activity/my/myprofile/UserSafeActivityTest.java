/*
 * Checks that the account-security page of a logged-in user shows the phone and WeChat name that
 * the server returns. setUp routes the UI host to a local MockWebServer and saves user 5 with a
 * token in AccountPrefs. The server answers /getUserBindInfo with bind data and every other path
 * with code 0. The test starts the page through enterActivity, builds it from the started intent,
 * and polls the main looper until the phone field fills. tearDown logs the user out so that later
 * tests start with no one signed in.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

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

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The account security page of a logged-in user: the accounts bound to it, as the account server gives them. */
@RunWith(RobolectricTestRunner.class)
public class UserSafeActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the bind-info path gets real data; its phone and wechat screen_name are the
                // two texts asserted below.
                if (request.getRequestUrl().encodedPath().equals("/getUserBindInfo")) {
                    return new MockResponse().setBody("{\"myid\":\"m-5\",\"phone\":\"13600000000\",\"nation_code\":\"86\","
                            + "\"wechat\":{\"id\":\"wx-1\",\"access_token\":\"t\",\"screen_name\":\"微信小满\"},\"main\":\"phone\"}");
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
            }
        });
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        AppContextHolder.init(app);
        // A saved user makes the page act for a logged-in account with id 5.
        AccountPrefs.getInstance(app).saveUser(5, "user-token");
    }

    @After
    public void tearDown() throws Exception {
        // Logs out before the server stops, so the saved user from setUp doesn't carry into other
        // tests.
        UserController.getInstance().logout(app);
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    @Test
    public void thePageShowsTheBindingsTheServerGives() throws Exception {
        UserSafeActivity.enterActivity(app, false, UserSafeActivity.class);
        UserSafeActivity screen = Robolectric.buildActivity(UserSafeActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        TextView phone = screen.findViewById(R.id.edit_et_phone);
        TextView wechat = screen.findViewById(R.id.edit_et_wechat);
        // Polls for up to 5000 ms until the phone view has text, running the main looper so the
        // response reaches the views.
        long end = System.currentTimeMillis() + 5000;
        while (phone.getText().length() == 0 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("13600000000", phone.getText().toString());
        assertEquals("微信小满", wechat.getText().toString());
        screen.finish();
    }
}
