/*
 * Calls LoginTask2.request directly from a plain Activity, with answers queued on MockWebServer in
 * order rather than through a dispatcher. check collects whatever the ResultHandler delivers into
 * results and polls up to 5 s for the first delivery. One test checks the GET's query and the
 * SecurityCheckResult built from the JSON. The other checks that an error code ends in onMessage,
 * not onResult.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.model.SecurityCheckResult;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The check the login screens run before a login, against a stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTask2Test {
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds result objects or "message:" strings, so one list shows which callback fired.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    private void check(String phone) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginTask2 task = new LoginTask2(activity);
        task.setResultHandler(new ResultHandler() {
            @Override
            public void onResult(Object t) {
                results.add(t);
            }

            @Override
            public void onMessage(String message) {
                results.add("message:" + message);
            }
        });
        // The tests below show the phone sent as the account query parameter and "3" as type. The
        // "86" is not checked.
        task.request(phone, "3", "86");
        long end = System.currentTimeMillis() + 5000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aLoginThatNeedsTheSecurityPageGetsItsAddressAndTicket() throws Exception {
        // pred, uri and uuid come back as code, verifyUrl and ticket, per the assertions below.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"pred\":1,\"uri\":\"oblatia:///web?x=1\",\"uuid\":\"t-1\"}}"));
        check("13800000000");

        // Takes the single request the task made, waiting at most 5 s.
        HttpUrl url = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("/v3/suspicious", url.encodedPath());
        assertEquals("13800000000", url.queryParameter("account"));
        assertEquals("3", url.queryParameter("type"));
        assertTrue(results.get(0) instanceof SecurityCheckResult);
        SecurityCheckResult check = (SecurityCheckResult) results.get(0);
        assertEquals(1, check.code);
        assertEquals("oblatia:///web?x=1", check.verifyUrl);
        assertEquals("t-1", check.ticket);
    }

    @Test
    public void aRefusedCheckGivesNoResult() throws Exception {
        // A nonzero code with its own message text.
        server.enqueue(new MockResponse().setBody("{\"code\":10001,\"message\":\"no\"}"));
        check("13800000001");

        // The test expects onMessage with a null message, which string concatenation renders as
        // "message:null", rather than the server's message text.
        assertEquals("message:null", results.get(0));
    }
}
