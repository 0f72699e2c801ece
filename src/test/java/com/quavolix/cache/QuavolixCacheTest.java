/*
 * Checks two file-backed caches the same way. One instance writes and saves, and a second instance
 * on the same file reads, as the next process would. QuavolixMemoryCache round-trips a
 * PrivacyPolicyRecord object. QuavolixFileCache keeps typed values, forgets removed keys, deletes
 * its file, and falls back to defaults when the file holds malformed JSON.
 */
package com.quavolix.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblatia.taking.doctor.privancy.PrivacyPolicyRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The privacy check stores the accepted policy record in a cache that must outlive the process. */
@RunWith(RobolectricTestRunner.class)
public class QuavolixCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedRecordIsReadBackByTheNextCacheOnTheSameFile() throws Exception {
        // The privacy directory is not created by the test; only the temporary root exists.
        File file = new File(folder.getRoot(), "privacy/record");
        PrivacyPolicyRecord record = new PrivacyPolicyRecord();
        record.setVersion(3);
        record.setAccepted(true);
        QuavolixMemoryCache cache = new QuavolixMemoryCache(file);
        cache.put("privacy", record);
        // Identity, not equality: before saving, get hands back the very object that was put.
        assertTrue(cache.get("privacy", PrivacyPolicyRecord.class) == record);
        cache.save();

        // A new instance has nothing in memory, so these values can only come from the saved file.
        PrivacyPolicyRecord read = new QuavolixMemoryCache(file).get("privacy", PrivacyPolicyRecord.class);
        assertEquals(3, read.getVersion());
        assertTrue(read.isAccepted());
    }

    @Test
    public void fileCacheKeepsValuesTypedAndDropsRemovedOnes() throws Exception {
        File file = folder.newFile("storage");
        QuavolixFileCache cache = new QuavolixFileCache(file);
        cache.put("et_bundle", "index.bundle");
        // FALSE is read back below with default true, so only a stored value can make the
        // assertion pass.
        cache.put("3G_play", Boolean.FALSE);
        cache.put("gone", "x");
        // Removing before save means the key must be absent from the file, not merely from memory.
        cache.remove("gone");
        cache.save();

        QuavolixFileCache read = new QuavolixFileCache(file);
        assertEquals("index.bundle", read.getString("et_bundle", ""));
        assertFalse(read.getBoolean("3G_play", true));
        assertNull(read.getString("gone", null));
        // After delete, the file is gone and this instance also answers with defaults, as the
        // "def" check shows.
        read.delete();
        assertFalse(file.exists());
        assertEquals("def", read.getString("et_bundle", "def"));
    }

    @Test
    public void brokenFileStartsEmpty() throws Exception {
        File file = folder.newFile("broken");
        java.nio.file.Files.write(file.toPath(), "{not json".getBytes("UTF-8"));
        // The constructor must not throw on the unparsable file, and the cache then behaves as
        // empty, returning the default true.
        assertTrue(new QuavolixFileCache(file).getBoolean("3G_play", true));
    }
}
