/*
 * Checks the hospital picker: the page loads the hospitals of the area id given in its intent.
 * Clicking one sends it to the server, stores it with the area id in AccountPrefs, and closes the
 * page. The server has no dispatcher, so it hands out the two enqueued responses in order: the
 * hospital list first, then code 0 for the update. takeRequest blocks the test thread until each
 * request arrives, while idleUntil runs the main looper for the UI work.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Picking the user's hospital from the hospitals of an area, against a stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class HospitalActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // With no dispatcher set, the server answers from its queue in the order the responses
        // were enqueued.
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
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
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void thePickedHospitalIsKeptAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // The order matters: the first response answers the list request and the second answers
        // the PUT, and swapping them would give the list to the update.
        server.enqueue(new MockResponse().setBody("[{\"id\":31,\"name\":\"市妇幼保健院\",\"parent_id\":5}]"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        Intent intent = new Intent(app, HospitalActivity.class).putExtra("id", 5);
        HospitalActivity activity = Robolectric.buildActivity(HospitalActivity.class, intent).setup().get();

        // Waits up to 5 seconds and returns null on timeout, in which case getPath throws and the
        // test fails there.
        RecordedRequest list = server.takeRequest(5, TimeUnit.SECONDS);
        // The intent's id extra of 5 becomes the id query parameter.
        assertEquals("/gethospitals?id=5", list.getPath());
        ListView listView = ((PullToRefreshListView) activity.findViewById(R.id.pulllistview)).getRefreshableView();
        idleUntil(() -> listView.getAdapter() != null);
        // Position 0 is the only hospital in the served list.
        listView.performItemClick(null, 0, 0);

        RecordedRequest sync = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("PUT", sync.getMethod());
        // The PUT body's hospital field carries the name of the clicked row.
        assertEquals("市妇幼保健院", new JSONObject(sync.getBody().readUtf8()).getString("hospital"));
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("市妇幼保健院", AccountPrefs.getInstance(app).getHospital());
        // The stored city id is 5, the value that both the intent extra and the hospital's
        // parent_id carry.
        assertEquals(5, AccountPrefs.getInstance(app).getHospitalCityId());
    }
}
