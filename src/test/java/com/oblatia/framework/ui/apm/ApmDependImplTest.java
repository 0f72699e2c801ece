package com.oblatia.framework.ui.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.oblatia.common.apm.callback.ZipUploadCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.ImageUploaderConfig;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.headers.UiHostConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** APM's zip upload (J37), called by its protocol key: the file's name on success, the server's message on failure. */
@RunWith(RobolectricTestRunner.class)
public class ApmDependImplTest {
    private static final int POST_ZIP = 292875313;
    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        ImageUploadManager.getInstance().init(context,
                ImageUploaderConfig.builder().setHttpProtocol(new DefaultHttpProtocol(context)).build());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        server.shutdown();
    }

    private String postZip(File file) throws Exception {
        final String[] outcome = new String[1];
        BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.IApmDepend_Key");
        method.invokeNoResult("postZip", POST_ZIP, file, new ZipUploadCallback() {
            @Override
            public void onSuccess(String fileName) {
                outcome[0] = "ok:" + fileName;
            }

            @Override
            public void onFailed(String error) {
                outcome[0] = "failed:" + error;
            }
        });
        for (int i = 0; i < 200 && outcome[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    @Test
    public void zipUploadReportsFileNameOrServerMessage() throws Exception {
        File zip = new File(context.getCacheDir(), "apm-1.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write("apm-records".getBytes("UTF-8"));
        }
        server.enqueue(new MockResponse().setBody("{\"code\":11,\"message\":\"denied\"}"));
        String failed = postZip(zip);
        assertTrue(failed, failed.startsWith("failed:") && failed.contains("denied"));

        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"url\":\"https://oss.example/apm-1.zip\"}}"));
        assertEquals("ok:apm-1.zip", postZip(zip));
    }
}
