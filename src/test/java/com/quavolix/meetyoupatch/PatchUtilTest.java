/*
 * Builds a BSDIFF40 patch by hand and applies it with PatchUtil.patch. The patch is a 32-byte
 * header followed by three bzip2 blocks: control triples, diff bytes and extra bytes. The old file
 * "hello world" must become "jello world!". A second call with a file that is not a patch must
 * return false and leave no output.
 */
package com.quavolix.meetyoupatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Diff packages: the new bundle is the old one plus a BSDIFF40 patch. */
public class PatchUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Compresses the array as one bzip2 stream; the try block closes the stream so its trailer is
     * written before the bytes are read.
     */
    private static byte[] bzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }

    /**
     * Writes value as 8 little-endian bytes of its magnitude, with the sign in the top bit of the
     * last byte; for example -1 gives 01 00 00 00 00 00 00 80.
     */
    private static void number(byte[] into, int at, long value) {
        long magnitude = Math.abs(value);
        for (int i = 0; i < 8; i++) {
            into[at + i] = (byte) (magnitude >>> (8 * i));
        }
        if (value < 0) {
            into[at + 7] |= (byte) 0x80;
        }
    }

    @Test
    public void aPatchTurnsTheOldBundleIntoTheNewOne() throws Exception {
        // "hello world" -> "jello world!": add 1 to 'h', keep the rest (diff 0), then copy "!"
        byte[] triple = new byte[24];
        // Control triple: take 11 bytes from old plus diff, then 1 byte from extra, then move the
        // old position by 0.
        number(triple, 0, 11);
        number(triple, 8, 1);
        number(triple, 16, 0);
        // The diff bytes are added to the old bytes one by one: 'h' (104) plus 2 gives 'j' (106),
        // and the ten zeros keep "ello world".
        byte[] diffBytes = new byte[11];
        diffBytes[0] = 2;
        byte[] ctrl = bzip(triple);
        byte[] diff = bzip(diffBytes);
        byte[] extra = bzip("!".getBytes(StandardCharsets.US_ASCII));
        byte[] header = new byte[32];
        System.arraycopy("BSDIFF40".getBytes(StandardCharsets.US_ASCII), 0, header, 0, 8);
        // The header gives the compressed sizes of the control and diff blocks, so the reader can
        // find where each block starts; the extra block runs to the end of the file.
        number(header, 8, ctrl.length);
        number(header, 16, diff.length);
        // New file size 12, the length of "jello world!": 11 bytes from the diff step plus 1
        // extra.
        number(header, 24, 12);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        patch.write(header);
        patch.write(ctrl);
        patch.write(diff);
        patch.write(extra);
        File old = folder.newFile("old.zip");
        Files.write(old.toPath(), "hello world".getBytes(StandardCharsets.US_ASCII));
        File patchFile = folder.newFile("diff.patch");
        Files.write(patchFile.toPath(), patch.toByteArray());
        File result = new File(folder.getRoot(), "new.zip");

        assertTrue(PatchUtil.patch(old.getPath(), result.getPath(), patchFile.getPath()));
        assertArrayEquals("jello world!".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(result.toPath()));

        // a file that is no patch leaves no new file
        assertFalse(PatchUtil.patch(old.getPath(), result.getPath(), old.getPath()));
        // The first call left a result file, so this check expects the failed call to remove it.
        assertFalse(result.exists());
    }
}
