package com.quavolix.meetyoupatch;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Applies a diff package (bsdiff's BSDIFF40 format) to an old file, writing the new one.
 */
public class PatchUtil {

    /**
     * Writes newPath from oldPath and the patch; false (and no new file) when the patch is not a
     * BSDIFF40 patch of that old file.
     */
    public static boolean patch(String oldPath, String newPath, String patchPath) {
        File newFile = new File(newPath);
        try {
            byte[] old = Files.readAllBytes(new File(oldPath).toPath());
            byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
            byte[] result = apply(old, patch);
            try (FileOutputStream out = new FileOutputStream(newFile)) {
                out.write(result);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            newFile.delete();
            return false;
        }
    }

    /**
     * The header is "BSDIFF40", the lengths of the control and diff blocks and the new size; then
     * the three bzip2 blocks: control triples (bytes to add from diff, bytes to copy from extra,
     * step in the old file), diff bytes (added to the old bytes) and extra bytes.
     */
    static byte[] apply(byte[] old, byte[] patch) throws IOException {
        if (patch.length < 32 || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
            throw new IOException("not a BSDIFF40 patch");
        }
        long ctrlLength = offset(patch, 8);
        long diffLength = offset(patch, 16);
        long newSize = offset(patch, 24);
        if (ctrlLength < 0 || diffLength < 0 || newSize < 0 || 32 + ctrlLength + diffLength > patch.length) {
            throw new IOException("corrupt patch");
        }
        DataInputStream ctrl = block(patch, 32, ctrlLength);
        DataInputStream diff = block(patch, 32 + ctrlLength, diffLength);
        DataInputStream extra = block(patch, 32 + ctrlLength + diffLength, patch.length - 32 - ctrlLength - diffLength);
        byte[] result = new byte[(int) newSize];
        byte[] triple = new byte[24];
        int newPos = 0;
        long oldPos = 0;
        while (newPos < newSize) {
            ctrl.readFully(triple);
            long add = offset(triple, 0);
            long copy = offset(triple, 8);
            long seek = offset(triple, 16);
            if (add < 0 || copy < 0 || newPos + add + copy > newSize) {
                throw new IOException("corrupt patch");
            }
            diff.readFully(result, newPos, (int) add);
            for (int i = 0; i < add; i++) {
                long at = oldPos + i;
                if (at >= 0 && at < old.length) {
                    result[newPos + i] += old[(int) at];
                }
            }
            newPos += add;
            oldPos += add;
            extra.readFully(result, newPos, (int) copy);
            newPos += copy;
            oldPos += seek;
        }
        return result;
    }

    private static DataInputStream block(byte[] patch, long start, long length) throws IOException {
        InputStream in = new ByteArrayInputStream(patch, (int) start, (int) length);
        return new DataInputStream(new BZip2CompressorInputStream(in));
    }

    /**
     * bsdiff's 8-byte number: little-endian magnitude, the top bit of the last byte the sign.
     */
    private static long offset(byte[] bytes, int at) {
        long value = bytes[at + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            value = (value << 8) | (bytes[at + i] & 0xFF);
        }
        return (bytes[at + 7] & 0x80) != 0 ? -value : value;
    }
}
