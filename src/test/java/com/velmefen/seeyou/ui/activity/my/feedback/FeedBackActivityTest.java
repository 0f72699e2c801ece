/*
 * Tests the feedback page against a local MockWebServer. The dispatcher records each POST body and
 * answers with whatever postAnswer holds; every other request gets a telephone number and a single
 * tag with id 7. Each test starts the page with tag 7, waits until the telephone from the first
 * load fills the phone field, types content and clicks send. One test checks the posted JSON and
 * that a history row appears. The other test swaps postAnswer to an HTTP 400 and then to a
 * non-zero body code. It checks the server's message and that the typed text stays.
 */
package com.velmefen.seeyou.ui.activity.my.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.R;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.common.image.ImageLoader;
import com.facebook.soloader.SoLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Sending a feedback from the help page, against a stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * POST bodies in arrival order: index 0 is the first send, and the second test counts entries
     * to tell its two sends apart.
     */
    private final List<String> posted = new ArrayList<>();
    /**
     * The test thread replaces this between sends while dispatch reads it on the server's thread,
     * hence volatile; the default answer is a successful post whose body echoes content.
     */
    private volatile MockResponse postAnswer = new MockResponse().setBody("{\"content\":\"闪退了\",\"created_at\":\"2026-01-02\"}");

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("POST".equals(request.getMethod())) {
                    posted.add(request.getBody().readUtf8());
                    return postAnswer;
                }
                // Any non-POST gets code 0, a telephone and a tag list holding tag 7; the page
                // fills editPhone from that telephone, and both tests wait for it before typing.
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"qq\":\"\",\"telephone\":\"13800000000\","
                        + "\"tags\":[{\"id\":7,\"name\":\"其他问题\",\"tips\":\"请描述问题\"}],\"list\":[]}}");
            }
        });
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // as the app's start does
        SoLoader.setInTestMode();
        ImageLoader.init(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() throws Exception {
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

    @Test
    public void aSentFeedbackGoesToTheServerAndHeadsTheHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Tag 7 matches the server's only tag and is the tag_id the post must carry.
        FeedBackActivity.start(app, 7, "");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, started).setup().get();
        final EditText phone = activity.findViewById(R.id.editPhone);
        // Once the telephone shows up in editPhone, the page's first load has finished.
        idleUntil(() -> "13800000000".equals(phone.getText().toString()));

        ((EditText) activity.findViewById(R.id.editContent)).setText("闪退了");
        activity.findViewById(R.id.btnFankui).performClick();
        idleUntil(() -> !posted.isEmpty());
        final ListView list = activity.findViewById(R.id.listView);
        // The adapter's count includes header and footer views, so only a count above both means a
        // real history row arrived.
        idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        JSONObject body = new JSONObject(posted.get(0));
        assertEquals("闪退了", body.getString("content"));
        // tag_id comes from the start call's 7, and telephone comes from the prefilled field.
        assertEquals(7, body.getInt("tag_id"));
        assertEquals("13800000000", body.getString("telephone"));
        assertTrue(list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        activity.finish();
    }

    @Test
    public void aRejectedFeedbackShowsTheServersMessageAndKeepsTheText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedBackActivity.start(app, 7, "");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        final EditText phone = activity.findViewById(R.id.editPhone);
        idleUntil(() -> "13800000000".equals(phone.getText().toString()));
        EditText content = activity.findViewById(R.id.editContent);
        content.setText("闪退了");

        // Refused with a message of the server's own.
        postAnswer = new MockResponse().setResponseCode(400).setBody("{\"message\":\"请再描述详细些\"}");
        activity.findViewById(R.id.btnFankui).performClick();
        // Waiting for the error dialog to close as well as for the post count makes sure the
        // response was handled before the toast is checked.
        idleUntil(() -> posted.size() == 1 && !ErrorDialogUtil.isShowing(activity));
        assertTrue(ShadowToast.showedToast("请再描述详细些"));

        // Refused in the body's code: no thanks, and the text stays for another try.
        postAnswer = new MockResponse().setBody("{\"code\":11,\"message\":\"提交太频繁\"}");
        activity.findViewById(R.id.btnFankui).performClick();
        idleUntil(() -> posted.size() == 2 && !ErrorDialogUtil.isShowing(activity));
        // A non-zero code in an HTTP 200 body still counts as a refusal: no thanks toast, and the
        // content stays in the field.
        assertFalse(ShadowToast.showedToast("感谢你的反馈，青禾会尽快回复~"));
        assertEquals("闪退了", content.getText().toString());
        activity.finish();
    }
}
