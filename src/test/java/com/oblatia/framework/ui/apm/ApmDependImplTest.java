/*
 * Drives an APM upload instruction through ApmController.handle against a MockWebServer that
 * answers the multipart upload paths. The stored records are packed into an apm_ zip in the cache
 * directory, and instruct waits until no such file is left. When the start path refuses, the crash
 * record stays in ApmDatabaseManager. When start returns an upload id, the record is deleted, and
 * the uploaded part is a zip whose apm.json entry holds the records. setUp signs nobody in, sets
 * the channel, the image uploader and a started Activity, and empties the APM store.
 */
package com.oblatia.framework.ui.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.oblatia.common.apm.controller.ApmController;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDatabaseManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.ImageUploaderConfig;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.taking.doctor.EarlierTests;
import com.oblatia.taking.doctor.StartRequests;
import com.velmefen.seeyou.account.prefs.AccountPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The server's APM instruction: the stored records go up as a zip through the app's
 * IApmDepend (ApmDependImpl.postZip) and are deleted once the upload took them.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmDependImplTest {
    private final MockWebServer server = new MockWebServer();
    private Context context;

    @BeforeClass
    public static void apmStartsWithThisTestsApp() {
        EarlierTests.letTheNextStartBeginApm();
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // no user signed in: the account store kept by its singleton is emptied
        AccountPrefs.getInstance(context).clear();
        ChannelUtil.setChannel("test");
        ImageUploadManager.getInstance().init(context,
                ImageUploaderConfig.builder().setHttpProtocol(new DefaultHttpProtocol(context)).build());
        Robolectric.buildActivity(Activity.class).setup();
        // Empties the APM store, so only the record the test inserts is there.
        ApmDatabaseManager.getInstance(context).clearAll();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    /**
     * Sends an empty instruction, then waits up to 200 rounds of 25 ms, about 5 seconds, while
     * apm_ files remain in the cache directory. The main looper is idled each round so posted
     * callbacks run.
     */
    private void instruct() throws Exception {
        ApmController.getInstance().handle("{}");
        FilenameFilter zips = (dir, name) -> name.startsWith("apm_");
        for (int i = 0; i < 200 && context.getCacheDir().list(zips).length > 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Scans every stored record for path apm_crash; true means the record survived the upload
     * attempt.
     */
    private boolean crashStored() {
        for (ApmBean record : ApmDatabaseManager.getInstance(context).getDao().getAll()) {
            if ("apm_crash".equals(record.path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void storedRecordsGoUpAsAZipAndAreDeletedOnceTaken() throws Exception {
        ApmBean record = new ApmBean();
        record.path = "apm_crash";
        record.attributes = "{\"type\":\"oom\"}";
        ApmDatabaseManager.getInstance(context).getDao().insert(record);

        // answered by path: the report of the refused upload may reach the server at any time
        final String[] start = {"{\"code\":11,\"message\":\"denied\"}"};
        // Answers by path instead of a queue. The start answer sits in a one-element array, so the
        // test can change it between rounds while the anonymous dispatcher reads the current
        // value.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Start returns the current start[0], merge returns success with a URL, and every
                // other path gets code 0.
                return new MockResponse().setBody(path.startsWith("/multipart/start") ? start[0]
                        : path.startsWith("/multipart/merge") ? "{\"code\":0,\"data\":{\"url\":\"https://oss.example/apm.zip\"}}"
                        : "{\"code\":0}");
            }
        });
        instruct();
        // After the refused start, the crash record is still stored.
        assertTrue(crashStored());

        // Second round: start now succeeds with upload id u1, so the upload goes through.
        start[0] = "{\"code\":0,\"data\":{\"upload_id\":\"u1\"}}";
        instruct();
        assertFalse(crashStored());
        RecordedRequest part;
        // Skips the earlier requests until the part upload arrives. Each takeRequest waits up to
        // one second.
        do {
            part = server.takeRequest(1, TimeUnit.SECONDS);
        } while (!part.getPath().startsWith("/multipart/upload"));
        ZipInputStream zip = new ZipInputStream(part.getBody().inputStream());
        assertEquals("apm.json", zip.getNextEntry().getName());
        // The \A delimiter makes Scanner return the whole remaining entry as one string.
        String records = new Scanner(zip, "UTF-8").useDelimiter("\\A").next();
        assertTrue(records, records.contains("\"path\":\"apm_crash\"") && records.contains("oom"));
    }
}
