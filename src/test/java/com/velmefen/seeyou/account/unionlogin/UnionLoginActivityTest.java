/*
 * Runs the union-login screen against a MockWebServer that stands in for the app's host. The offer
 * dialog is confirmed, the app posts the other app's token to "/unionLogin", and the reply's token
 * and user id become this app's login. The dispatcher records each "/unionLogin" body and answers
 * every other path with a code 0 reply, so side requests get a normal answer. The host property
 * points requests at the server between setUp and tearDown, and logging out on both sides keeps a
 * login from carrying across tests.
 */
package com.velmefen.seeyou.account.unionlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.headers.UiHostConfig;

import com.oblatia.taking.doctor.SentBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The union login: the account another app of the family left is offered, and taking it logs this app in. */
@RunWith(RobolectricTestRunner.class)
public class UnionLoginActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write because the server's dispatcher adds to it from its own thread while the test
     * thread reads it.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getRequestUrl().encodedPath().equals("/unionLogin")) {
                    try {
                        // dispatch declares no checked exception, so an IOException from
                        // SentBody.of is rethrown unchecked.
                        bodies.add(SentBody.of(request));
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(e);
                    }
                    return new MockResponse().setBody("{\"authentication_token\":\"union-token\","
                            + "\"user\":{\"id\":64,\"screen_name\":\"联合用户\"}}");
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
            }
        });
        server.start();
        StartRequests.letThemEnd();
        // Set before the screen runs so its requests go to the mock server, with the server's root
        // URL as base.
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        AppContextHolder.init(app);
        UserController.getInstance().logout(app);
    }

    @After
    public void tearDown() throws Exception {
        UserController.getInstance().logout(app);
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    @Test
    public void takingTheOfferedAccountLogsInWithItsToken() throws Exception {
        // In Robolectric the start is only recorded. The screen is then built from that recorded
        // intent, so it gets the bean's extras.
        UnionLoginActivity.enterActivity(app, new UnionLoginBean("Sister app", "phone", "138****0000", "",
                "64", "other-app-token", false));
        UnionLoginActivity screen = Robolectric.buildActivity(UnionLoginActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // The offer is a dialog shown during setup; its OK button takes the offered account.
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btnOK).performClick();
        // The login finishes away from the test thread. The loop idles the main looper every 20 ms
        // until the token is "union-token" or 5 seconds pass, and the checks then report what was
        // reached.
        long end = System.currentTimeMillis() + 5000;
        while (!"union-token".equals(UserController.getInstance().getRealToken(app)) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one union-login request, carrying the token from the bean; on failure the
        // message shows the recorded bodies.
        assertTrue(String.valueOf(bodies), bodies.size() == 1 && bodies.get(0).contains("other-app-token"));
        assertTrue(UserController.getInstance().isLogin(app));
        // 64 is the user id in the mock reply.
        assertEquals(64, UserController.getInstance().getRealUserId(app));
        assertEquals("union-token", UserController.getInstance().getRealToken(app));
        assertTrue(screen.isFinishing());
    }
}
