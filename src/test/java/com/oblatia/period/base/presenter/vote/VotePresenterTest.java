package com.oblatia.period.base.presenter.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnerix.utils.NetworkUtils;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.period.base.net.NetResponse;
import com.oblatia.period.base.net.NetResponseCallback;
import com.oblatia.period.base.net.NetWorkException;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.taking.doctor.SentBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Vote (J88): the chosen items go to the server; only data counts as success, a 500 is a server error. */
@RunWith(RobolectricTestRunner.class)
public class VotePresenterTest {
    private final MockWebServer server = new MockWebServer();

    private static class Result extends NetResponseCallback<Object> {
        Object data;
        Throwable failure;
        int errorCode;

        @Override
        public void onSuccess(NetResponse<Object> netResponse, Object data) {
            this.data = data;
        }

        @Override
        protected void onError(int code, String message) {
            errorCode = code;
        }

        @Override
        public void onFailure(Call<NetResponse<Object>> call, Throwable t) {
            failure = t;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    private Result vote() throws Exception {
        Result result = new Result();
        new VotePresenter().vote(11, 3, Arrays.asList(1, 2), result);
        long end = System.currentTimeMillis() + 5000;
        while (result.data == null && result.failure == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void voteSendsTheItemsAndSortsTheAnswers() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"voted\":true}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":13,\"message\":\"closed\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));

        Result ok = vote();
        String body = SentBody.of(server.takeRequest(5, TimeUnit.SECONDS));
        assertTrue(body, body.contains("\"vote_id\":3") && body.contains("\"topic_id\":11") && body.contains("\"item_id\":[1,2]"));
        assertTrue(ok.data.toString().contains("voted"));

        Result refused = vote();
        assertEquals(13, refused.errorCode);
        assertTrue(refused.failure instanceof NetWorkException);
        assertFalse(NetworkUtils.isServerError(refused.failure));

        Result down = vote();
        assertTrue(NetworkUtils.isServerError(down.failure));
    }
}
