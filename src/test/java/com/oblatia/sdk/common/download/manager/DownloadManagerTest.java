/*
 * Tests DownloadManager.downloadFile against a local MockWebServer. Its dispatcher answers HEAD
 * with the content length and answers each GET with the byte slice named in its RANGE header.
 * Three cases check that the assembled file equals the content, that failing range requests give a
 * null file, and that a server sending the whole body to every GET still gives a file of the right
 * length. A fourth checks that the downloader library's two services are declared, one of them in
 * a process named after the package plus ":filedownloader". Each download writes into a "dl"
 * folder under the Robolectric application's cache dir.
 */
package com.oblatia.sdk.common.download.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.liulishuo.filedownloader.services.FileDownloadService;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloads: the length comes from a HEAD request, the bytes from ranged GETs written in order. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * Sixteen ASCII characters, so character offsets equal byte offsets and a substring maps
     * exactly onto a requested byte range.
     */
    private static final String CONTENT = "0123456789abcdef";

    /**
     * With rangesFail, every GET gets a 500 while HEAD still reports the length, so the failure
     * lands on the byte fetch and not on the size probe.
     */
    private MockWebServer server(final boolean rangesFail) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("HEAD".equals(request.getMethod())) {
                    return new MockResponse().setHeader("Content-Length", CONTENT.length());
                }
                // String.valueOf turns a missing header into the text "null", which the pattern
                // fails to match, so a GET without a range gets a 500 instead of throwing; okhttp
                // header lookup ignores case, so "RANGE" matches "Range".
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(String.valueOf(request.getHeader("RANGE")));
                if (rangesFail || !range.matches()) {
                    return new MockResponse().setResponseCode(500);
                }
                int start = Integer.parseInt(range.group(1));
                int end = Integer.parseInt(range.group(2));
                // HTTP byte ranges include their end, hence end + 1: "bytes=4-7" gives
                // substring(4, 8), which is "4567".
                return new MockResponse().setResponseCode(206).setBody(CONTENT.substring(start, end + 1));
            }
        });
        server.start();
        return server;
    }

    @Test
    public void fileIsAssembledFromTheServersRanges() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "dl");
        try (MockWebServer server = server(false)) {
            // The returned File is read back whole and compared as UTF-8 text.
            File file = DownloadManager.getInstance(context).downloadFile(server.url("/f.bin").toString(), dir.getPath(), "f.bin");
            assertEquals(CONTENT, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void failingRangeGivesNoFile() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "dl");
        try (MockWebServer server = server(true)) {
            // A failed download is reported as a null result, not an exception.
            assertNull(DownloadManager.getInstance(context).downloadFile(server.url("/g.bin").toString(), dir.getPath(), "g.bin"));
        }
    }

    @Test
    public void aServerIgnoringRangesGivesTheFileOnce() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        // A new char array holds only '\0', which is replaced by 'x', giving 600 * 1024 = 614400
        // one-byte characters.
        final String content = new String(new char[600 * 1024]).replace('\0', 'x');
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Every non-HEAD request gets status 200 and the whole body, whatever range it
                    // asks for.
                    return "HEAD".equals(request.getMethod())
                            ? new MockResponse().setHeader("Content-Length", content.length())
                            : new MockResponse().setBody(content);
                }
            });
            File file = DownloadManager.getInstance(context).downloadFile(server.url("/big.bin").toString(),
                    new File(context.getCacheDir(), "dl").getPath(), "big.bin");
            // Equal lengths show the full body was written once, not appended once per requested
            // range.
            assertEquals(content.length(), file.length());
        }
    }

    /** The downloader's services, which DownloadManager's tasks bind, are the app's own (the second in its own process). */
    @Test
    public void downloaderServicesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packages = context.getPackageManager();
        // resolveService returns null when no declared service matches the intent, so non-null
        // shows SharedMainProcessService is declared.
        assertNotNull(packages.resolveService(new Intent(context, FileDownloadService.SharedMainProcessService.class), 0));
        assertEquals(context.getPackageName() + ":filedownloader",
                packages.resolveService(new Intent(context, FileDownloadService.SeparateProcessService.class), 0).serviceInfo.processName);
    }
}
