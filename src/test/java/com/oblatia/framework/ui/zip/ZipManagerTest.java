/*
 * Unpacks a small zip and a file that is not a zip with ZipManager. The test collects the
 * ZipEvents posted on the default EventBus and the value passed to a ResultCallback. The test
 * object itself is the subscriber, so it is registered around the calls and unregistered in
 * finally. The events are then read in the order they were delivered.
 */
package com.oblatia.framework.ui.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatia.framework.ui.callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Bundles and templates arrive as zips: unpacked into their folder, and the producers told. */
@RunWith(RobolectricTestRunner.class)
public class ZipManagerTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so no files carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Each test runs on a new instance, so this list starts empty.
     */
    private final List<ZipEvent> events = new ArrayList<>();

    /**
     * Called by EventBus for each posted ZipEvent while this object is registered. The assertions
     * read the events right after the calls, without waiting.
     */
    @Subscribe
    public void onZipEvent(ZipEvent event) {
        events.add(event);
    }

    @Test
    public void unpacksTheArchiveAndPostsTheResult_aBrokenArchiveIsReportedFailed() throws Exception {
        // A one-entry archive containing the text bundle. Closing the stream writes the zip's
        // central directory, which must happen before the archive can be read.
        File zip = temp.newFile("bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.android.bundle"));
            out.write("bundle".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File broken = temp.newFile("broken.zip");
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        File dir = new File(temp.getRoot(), "out");
        EventBus.getDefault().register(this);
        try {
            // unZip is expected to return true for both archives, the broken one too. The failure
            // shows only in the second event's success flag.
            assertTrue(ZipManager.getInstance().unZip("http://cdn.example/bundle.zip", zip, dir.getPath()));
            assertTrue(ZipManager.getInstance().unZip("http://cdn.example/broken.zip", broken, new File(temp.getRoot(), "bad").getPath()));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The entry is expected at the top of the output folder under its own name, with its bytes
        // unchanged.
        assertEquals("bundle", new String(Files.readAllBytes(new File(dir, "index.android.bundle").toPath()), StandardCharsets.UTF_8));
        assertTrue(events.get(0).success);
        assertEquals(dir.getAbsolutePath(), events.get(0).out.getAbsolutePath());
        assertEquals("http://cdn.example/bundle.zip", events.get(0).source);
        assertFalse(events.get(1).success);
    }

    @Test
    public void aBrokenArchiveIsReportedFailedToTheCallback() throws Exception {
        File broken = temp.newFile("broken.zip");
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        final List<Object> results = new ArrayList<>();
        // For the broken archive, unZipWithCallBack is expected to return false and to hand the
        // callback Boolean false.
        assertFalse(ZipManager.getInstance().unZipWithCallBack("http://cdn.example/broken.zip", broken,
                new File(temp.getRoot(), "bad").getPath(), new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        results.add(result);
                    }
                }));
        assertEquals(false, results.get(0));
    }
}
