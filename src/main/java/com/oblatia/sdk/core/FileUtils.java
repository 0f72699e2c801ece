/*
 * Static helpers over java.io and Android storage. Text files are read whole as UTF-8 through
 * readStream, and writes replace the whole file after any missing folders are made. Deletion walks
 * folders depth-first. Objects are written with Java serialization to a private app file named by
 * key and read back the same way. Failures are logged through LogUtils and returned as null or
 * false instead of being thrown.
 */
package com.oblatia.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * File helpers. Reads give null and writes false when the file can't be read or written;
 * objects are kept serialized in the app's files folder under their key.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static boolean hasSdcard() {
        // True only when external storage is mounted for reading and writing; a read-only mount
        // reports a different state.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Last path segment: "/a/b/c.jpg" gives "c.jpg". */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int i = path.lastIndexOf('/');
        // A path without '/' comes back whole, and one ending in '/' gives "".
        return i < 0 ? path : path.substring(i + 1);
    }

    /**
     * The result of createDirs is dropped, so a failure here is silent.
     */
    public static void checkDir(String dir) {
        createDirs(dir);
    }

    public static boolean createDirs(String dir) {
        if (dir == null) {
            return false;
        }
        File file = new File(dir);
        // An existing folder counts as success; mkdirs also makes missing parents, and gives false
        // when dir names a plain file.
        return file.isDirectory() || file.mkdirs();
    }

    public static File createDir(String dir) {
        createDirs(dir);
        // Returns the File even when the folder could not be made, so check it before use.
        return new File(dir);
    }

    /** The file name in dir, made (with dir) when missing; null when it can't be. */
    public static File createFile(String dir, String name) {
        try {
            createDirs(dir);
            File file = new File(dir, name);
            if (!file.exists()) {
                // The result of createNewFile is not checked; an existing file is returned with
                // its contents kept.
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            LogUtils.error(TAG, "createFile", e);
            return null;
        }
    }

    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.error(TAG, "readFile", e);
            return null;
        }
    }

    public static String readAssetFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return readStream(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.error(TAG, "readAssetFile " + name, e);
            return null;
        }
    }

    private static String readStream(InputStream in, Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read gives -1 at end of stream and never 0 with an 8192-byte buffer, so the loop ends
        // only at the end of the stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // Bytes are decoded once at the end, so a multi-byte character split between two reads
        // stays whole.
        return new String(out.toByteArray(), charset);
    }

    public static boolean writeFile(String path, String content, String charset) {
        // A null path gives false here; the File overload has no null guard.
        return path != null && writeFile(new File(path), content, charset);
    }

    /** Replaces the file's content; a null charset means UTF-8. */
    public static boolean writeFile(File file, String content, String charset) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // Parent folders are made first, because FileOutputStream fails when they are
                // missing; if mkdirs fails, the open throws and the call returns false.
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                // Null content writes an empty file; an unknown charset name throws
                // UnsupportedEncodingException, an IOException, so the call returns false.
                out.write((content == null ? "" : content).getBytes(charset == null ? "UTF-8" : charset));
            }
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, "writeFile", e);
            return false;
        }
    }

    public static boolean writeString(String path, String content, String charset) {
        return writeFile(path, content, charset);
    }

    public static boolean copyFile(File from, File to) {
        // from must exist and be readable, or the open fails and false is returned; an existing to
        // is overwritten.
        try (InputStream in = new FileInputStream(from)) {
            File parent = to.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, "copyFile", e);
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean deleteFolder(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDirectory(String path) {
        return deleteFile(path);
    }

    public static boolean deleteRecursively(String path) {
        return deleteFile(path);
    }

    private static boolean delete(File file) {
        // A missing path gives false.
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            // Children go first because File.delete fails on a folder that still holds anything;
            // their results are ignored, so a child left behind shows only as false from the final
            // delete.
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static void saveObject(Context context, Object object, String key) {
        // MODE_PRIVATE replaces any earlier file under key; an object that is not Serializable
        // throws NotSerializableException, which is logged.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (IOException e) {
            LogUtils.error(TAG, "saveObject " + key, e);
        }
    }

    public static Object readObject(Context context, String key) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
            // Every failure, including a missing file or an unknown class, gives null, so null
            // does not tell a stored null apart from an error.
            return in.readObject();
        } catch (Exception e) {
            LogUtils.error(TAG, "readObject " + key, e);
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1 and become a 1x1 bitmap; a 48x32 drawable
        // gives a 48x32 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
