/*
 * Builds a real one-entry zip and a text file with a .zip name in a temporary folder, then
 * subscribes this test to the default EventBus while UnzipManager unpacks both under the tags
 * "home" and "bad". The size check right after the two calls expects both results to have reached
 * onUnzip by then, in call order.
 */
package com.quavolix.android.react.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A downloaded bundle archive is unpacked and the outcome posted to its subscriber, a broken one as failed. */
public class UnzipManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<UnzipResult> results = new ArrayList<>();

    @Subscribe
    public void onUnzip(UnzipResult result) {
        results.add(result);
    }

    @Test
    public void bundleIsUnpackedAndTheResultPosted() throws Exception {
        File zip = folder.newFile("bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.android.bundle"));
            out.write("var page = 1;".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File broken = folder.newFile("broken.zip");
        // These bytes carry no zip structure, so unpacking them is the case expected to be posted
        // with success false.
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        File target = new File(folder.getRoot(), "rn");
        EventBus.getDefault().register(this);
        try {
            UnzipManager.getInstance().unzipFile("home", zip, target.getPath());
            UnzipManager.getInstance().unzipFile("bad", broken, new File(folder.getRoot(), "bad").getPath());
        } finally {
            // Unregistering in finally keeps the shared default bus from holding this instance if
            // either unzip call throws.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(2, results.size());
        assertTrue(results.get(0).success);
        assertEquals("home", results.get(0).tag);
        // The entry name becomes a file directly under the target directory, and its bytes must
        // come back unchanged.
        assertEquals("var page = 1;", new String(Files.readAllBytes(new File(target, "index.android.bundle").toPath()), StandardCharsets.UTF_8));
        assertFalse(results.get(1).success);
    }
}
