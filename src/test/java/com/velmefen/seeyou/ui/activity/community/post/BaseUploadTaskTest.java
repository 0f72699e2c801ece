/*
 * Runs BaseUploadTask's image upload against a MockWebServer as the app's host, through
 * ImageUploadManager set up with the default HTTP protocol. One test queues three successful
 * replies and expects the post to map the image's path to the returned url and the task's
 * onImagesUploaded to run. Another queues a failing reply and expects the post and its draft
 * marked failed and the task moved from PostUploadManager's running works to its finished works. A
 * third checks that UploadProgressNotifier still reaches a later listener when an earlier one
 * removes itself during notifyProgress.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.ImageUploaderConfig;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.minivideo.publisher.UploadProgressListener;
import com.oblatia.taking.doctor.StartRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Post upload: a post's images go through the app's uploader; a failure marks the post and ends its task. */
@RunWith(RobolectricTestRunner.class)
public class BaseUploadTaskTest {
    /**
     * Serves replies in queue order; each test enqueues the replies its upload is expected to
     * request.
     */
    private final MockWebServer server = new MockWebServer();
    private Context context;

    /** A post task whose publishing step only records that the images are up. */
    static class PostTask extends BaseUploadTask {
        /**
         * Becomes true only through onImagesUploaded; waitFor polls it.
         */
        boolean imagesUploaded;

        PostTask(IUploadEntity entity) {
            super(entity);
        }

        @Override
        public void doUpload() {
        }

        @Override
        public void onImagesUploaded() {
            imagesUploaded = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        ChannelUtil.setChannel("test"); // as the app's start sets it
        // Each test sets up the uploader again with the default HTTP protocol for this context.
        ImageUploadManager.getInstance().init(context,
                ImageUploaderConfig.builder().setHttpProtocol(new DefaultHttpProtocol(context)).build());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
        // Empties the manager's lists so a task from one test is not seen in the next.
        PostUploadManager.getInstance().clearAll();
    }

    /**
     * Writes a small real file into the cache dir so the uploader has a path to read. The model's
     * absolute path is also the key the post later uses.
     */
    private UnUploadPicModel image(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("image-bytes".getBytes("UTF-8"));
        }
        UnUploadPicModel model = new UnUploadPicModel();
        model.setStrFilePathName(file.getAbsolutePath());
        model.setStrFileName(name);
        return model;
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, idling the main looper each round so
     * callbacks posted there run. It returns without failing, and the checks that follow report a
     * timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void thePostsImagesAreUploadedAndRememberedByPath() throws Exception {
        // The three replies are served in order to the upload's requests; the last carries the url
        // the post must record.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"upload_id\":\"u1\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"url\":\"https://img.example/a.jpg\"}}"));
        LocalPostUploadEntity post = new LocalPostUploadEntity();
        PostTask task = new PostTask(post);
        UnUploadPicModel image = image("a.jpg");

        task.uploadImages(Collections.singletonList(image), post);
        waitFor(() -> task.imagesUploaded);

        assertTrue(task.imagesUploaded);
        // hasUploadedPhotos maps the local file path to the server url.
        assertEquals("https://img.example/a.jpg", post.hasUploadedPhotos.get(image.getStrFilePathName()));
    }

    @Test
    public void aFailedImageFailsThePostAndEndsItsTask() throws Exception {
        // A non-zero code on the first reply is the failure.
        server.enqueue(new MockResponse().setBody("{\"code\":11,\"message\":\"denied\"}"));
        LocalPostUploadEntity post = new LocalPostUploadEntity();
        post.title = "My day";
        PostTask task = new PostTask(post);
        // Registered as running so the move to the finished list and a running count of 0 can be
        // checked.
        PostUploadManager.getInstance().getRunningWorks().add(task);

        task.uploadImages(Collections.singletonList(image("b.jpg")), post);
        waitFor(() -> post.getPublishStatus() == CommunityPostConstants.statusFailed);

        assertEquals(CommunityPostConstants.statusFailed, post.getPublishStatus());
        assertEquals(CommunityPostConstants.statusFailed, post.getTopicDraftModel().upload_type);
        // The draft also gets the failure reason text.
        assertEquals("上传图片失败", post.getTopicDraftModel().upload_fail_type);
        assertFalse(task.imagesUploaded);
        assertTrue(PostUploadManager.getInstance().getFinishedWorks().contains(task));
        assertEquals(0, PostUploadManager.getInstance().getRunningCount());
    }

    @Test
    public void aListenerThatLeavesOnProgressStillLetsTheNextOneHearIt() {
        UploadProgressNotifier notifier = UploadProgressNotifier.getInstance();
        // An array so the lambda can store the total it hears.
        int[] heard = new int[1];
        UploadProgressListener once = new UploadProgressListener() {
            @Override
            public void onProgress(long current, int total) {
                // Removes itself while the notifier is walking its listeners.
                notifier.removeListener(this);
            }
        };
        UploadProgressListener other = (current, total) -> heard[0] = total;
        notifier.addListener(once);
        notifier.addListener(other);
        try {
            // The second listener must still hear 45 after the first leaves during the call.
            notifier.notifyProgress(7L, 45);
        } finally {
            // Removed in finally so no listener stays on the shared notifier.
            notifier.removeListener(once);
            notifier.removeListener(other);
        }

        assertEquals(45, heard[0]);
    }
}
