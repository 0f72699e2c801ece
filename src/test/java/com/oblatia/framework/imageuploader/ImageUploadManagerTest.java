/*
 * Drives ImageUploadManager's batch upload against a MockWebServer that plays the app's own host.
 * Each test queues scripted answers, runs an upload, then reads the requests back in the order
 * they were sent. setUp resets the shared state every test depends on: the host property, the
 * channel, an empty account store, a foreground app state, and a fresh init of the manager with a
 * DefaultHttpProtocol. The upload helper hands one file to uploadListWithHandler and idles the
 * main looper until the result callback fires. The tests cover the start, part and merge sequence
 * with retries, a session the server reports as unknown, a missing file, a refused start, and a
 * compressed resumable upload that is kept pending and retried later.
 */
package com.oblatia.framework.imageuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.imageuploader.model.BatchUploadResult;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.taking.doctor.SentBody;
import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.prefs.AccountPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Image upload: the batch goes up through the chunked upload (start, parts, merge); a failed send is
 * retried, and a session the server no longer knows is not resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadManagerTest {
    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        ChannelUtil.setChannel("test"); // as the app's start sets it
        // no user signed in: the account store kept by its singleton is emptied
        AccountPrefs.getInstance(context).clear();
        // The user uploads from a page in front (an earlier test's closed page leaves the app "in background").
        ActivityStackManager.getInstance().getTopState().updateAppBackground(false);
        ImageUploadManager.getInstance().init(context,
                ImageUploaderConfig.builder().setHttpProtocol(new DefaultHttpProtocol(context)).build());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    /**
     * Builds a one-item list from the file's absolute path and name. The result goes into a
     * one-slot array because the anonymous callback can only write through a final reference.
     */
    private BatchUploadResult upload(File file, UploadParams params) throws Exception {
        UnUploadPicModel model = new UnUploadPicModel();
        model.setStrFilePathName(file.getAbsolutePath());
        model.setStrFileName(file.getName());
        final BatchUploadResult[] result = new BatchUploadResult[1];
        ImageUploadManager.getInstance().uploadListWithHandler(Collections.singletonList(model), params, null,
                new UploadSource() {
                    @Override
                    public void onProcess(String filePath, int fileProcess, int totalProcess) {
                    }

                    @Override
                    public void onResult(BatchUploadResult batchResult) {
                        result[0] = batchResult;
                    }
                });
        // Polls up to 200 times at 25 ms, about five seconds. The sleep lets the upload's
        // background work run, and idle() runs whatever it posted to the main looper, where
        // onResult is delivered. A result still null after that fails the assertNotNull below.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        return result[0];
    }

    /**
     * Writes the 11-byte ASCII text "image-bytes" to the cache dir. That is one part in these
     * uploads, and the part assertions compare the sent body with this text.
     */
    private File file(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("image-bytes".getBytes("UTF-8"));
        }
        return file;
    }

    private static MockResponse answer(String body) {
        return new MockResponse().setBody(body);
    }

    @Test
    public void batchGoesUpInPartsAndARetryResumesTheSession() throws Exception {
        // Seven answers in order: start returns session u1, four part sends get HTTP 500, the
        // fifth is accepted, and merge returns the URL.
        server.enqueue(answer("{\"code\":0,\"data\":{\"upload_id\":\"u1\"}}"));
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        server.enqueue(answer("{\"code\":0}"));
        server.enqueue(answer("{\"code\":0,\"data\":{\"url\":\"https://img.example/a.jpg\"}}"));

        BatchUploadResult result = upload(file("a.jpg"), UploadParams.newBuilder().setRetryCount(1).build());

        assertTrue(result.isSuccess());
        assertEquals("https://img.example/a.jpg", result.getSuccessList().get(0).getResultUrl());
        RecordedRequest start = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/multipart/start?isBGTask=0", start.getPath());
        assertTrue(SentBody.of(start).contains("\"name\":\"a.jpg\""));
        // All five sends carry part index 1, the whole file and upload_id u1, and no second start
        // appears between them. So a failed send is repeated as the same part, and the retry
        // resumes session u1 instead of opening a new one.
        for (int i = 0; i < 5; i++) {
            RecordedRequest part = server.takeRequest(1, TimeUnit.SECONDS);
            assertEquals("PUT", part.getMethod());
            assertEquals("image-bytes", SentBody.of(part));
            assertEquals("/multipart/upload?upload_id=u1&part_index=1&isBGTask=0", part.getPath());
        }
        RecordedRequest merge = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/multipart/merge?isBGTask=0", merge.getPath());
        assertTrue(SentBody.of(merge).contains("\"upload_id\":\"u1\""));
    }

    /** A second try after a part was told its session is unknown asks for a new session. */
    private void assertTheRetryStartsANewSession(File file, int parts, int requestsOfFirstTry) throws Exception {
        // Queues only the second try: a new session u2, one success per part, then the merge URL.
        // The caller queues the first try's answers before calling, and the server's queue is
        // first in, first out, so those are used first.
        server.enqueue(answer("{\"code\":0,\"data\":{\"upload_id\":\"u2\"}}"));
        for (int i = 0; i < parts; i++) {
            server.enqueue(answer("{\"code\":0}"));
        }
        server.enqueue(answer("{\"code\":0,\"data\":{\"url\":\"https://img.example/d.jpg\"}}"));

        BatchUploadResult result = upload(file, UploadParams.newBuilder().setRetryCount(1).build());

        assertTrue(result.isSuccess());
        // Skips the first try's requests, whose count the caller gives, so the next recorded
        // request must be the second try's start. A part or merge request in that place would mean
        // the unknown session was resumed.
        for (int i = 0; i < requestsOfFirstTry; i++) {
            server.takeRequest(1, TimeUnit.SECONDS);
        }
        assertEquals("/multipart/start?isBGTask=0", server.takeRequest(1, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void sessionUnknownToTheServerIsNotResumedWhenLaterPartsFollow() throws Exception {
        File file = new File(context.getCacheDir(), "d.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[512 * 1024 + 1]); // two parts
        }
        // the second part is sent once the answer to the first is in (the uploader's log tells when)
        LogUtils.setEnabled(true);
        final CountDownLatch firstAnswered = new CountDownLatch(1);
        PrintStream logs = ShadowLog.stream;
        // Replaces ShadowLog.stream with a stream that discards its output but reacts to two log
        // markers. The first marker opens the latch. The second blocks the thread that logs it
        // until the latch opens (at most five seconds), plus 100 ms. This fixes the order of the
        // two part sends, so the code 7 answer reaches the first part and the code 0 answer
        // reaches the second.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                // println runs on the thread that logs, so the await below pauses that upload
                // thread, not the test thread.
                if (line.contains("直接清空分片")) {
                    firstAnswered.countDown();
                } else if (line.contains("1分片 start")) {
                    try {
                        firstAnswered.await(5, TimeUnit.SECONDS);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        // The finally block restores the original log stream even if an assertion fails, so later
        // tests log normally.
        try {
            server.enqueue(answer("{\"code\":0,\"data\":{\"upload_id\":\"u1\"}}"));
            server.enqueue(answer("{\"code\":7}")); // the server no longer knows u1
            server.enqueue(answer("{\"code\":0}"));
            // Two parts, and three requests in the first try: start, the first part answered with
            // code 7, and the second answered with code 0. The retry must still begin with a fresh
            // start even though the later part succeeded.
            assertTheRetryStartsANewSession(file, 2, 3);
        } finally {
            ShadowLog.stream = logs;
        }
    }

    @Test
    public void sessionUnknownToTheServerOnARetryOfAPartIsNotResumed() throws Exception {
        // First try: start returns u1, the part gets a 500, its repeat is told code 7, and two
        // more 500s follow, five requests before the batch retry. The helper then checks that the
        // retry opens a new session instead of reusing u1.
        server.enqueue(answer("{\"code\":0,\"data\":{\"upload_id\":\"u1\"}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(answer("{\"code\":7}")); // the server no longer knows u1
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        assertTheRetryStartsANewSession(file("e.jpg"), 1, 5);
    }

    @Test
    public void missingFileAndServerRefusalFailTheBatch() throws Exception {
        // A file that does not exist fails the batch without any request. The final request count
        // of 1 comes from the refused upload alone.
        assertFalse(upload(new File(context.getCacheDir(), "none.jpg"), UploadParams.newBuilder().build()).isSuccess());

        // A start answered with code 11 and a message ends the batch. The failure carries the
        // server's message, and the single request shows that the refusal is not retried.
        server.enqueue(answer("{\"code\":11,\"message\":\"denied\"}"));
        BatchUploadResult refused = upload(file("b.jpg"), UploadParams.newBuilder().build());
        assertFalse(refused.isSuccess());
        assertTrue(refused.getFailList().get(0).getMessage().contains("denied"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedCompressedUploadStaysCachedUntilRetried() throws Exception {
        // The final count of 2 shows that this failing upload made exactly one request, answered
        // with this 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        File file = file("c.jpg");
        assertFalse(upload(file, UploadParams.newBuilder().setCompress(true).setResumable(true).build()).isSuccess());
        CompleteRequest cache = ImageUploadManager.getInstance().cacheDao;
        // The failed upload stays pending under the original file's path, not under the path of a
        // compressed copy.
        assertEquals(file.getAbsolutePath(), cache.queryPending().get(0).getStrFilePathName());

        // the retry of the next start waits for Wi-Fi
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.enqueue(answer("{\"code\":0,\"data\":{\"url\":\"https://img.example/c.jpg\"}}"));
        ImageUploadManager.getInstance().retryPendingUploads();
        // retryPendingUploads gives no callback here, so the loop polls the pending cache instead.
        // It runs for about five seconds, idling the main looper between checks.
        for (int i = 0; i < 200 && !cache.queryPending().isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cache.queryPending().isEmpty());
        // Two requests in all: the failed first upload and one successful retry, so the retry
        // needed only a single request.
        assertEquals(2, server.getRequestCount());
    }
}
