/*
 * Maps a prefix and key to a file named by their plain concatenation inside an eco_cache folder of
 * the app cache directory, which is created on demand. Saves and loads are queued on the same
 * single-thread executor, so a load submitted after a save runs after it and sees its text. Loaded
 * text reaches the listener through a main-looper Handler.
 */
package com.oblatia.ecobase.utils;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Text cached in files under the app's cache folder, one file per prefix and key. Reads and writes
 * run on one background thread; results come back on the main thread.
 */
public class FileCacheUtils {

    public interface LoadResultListener {
        void onLoadResult(String content);
    }

    private static final FileCacheUtils INSTANCE = new FileCacheUtils();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FileCacheUtils getInstance() {
        return INSTANCE;
    }

    private File file(String prefix, String key) {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "eco_cache");
        // mkdirs is called on every lookup and does nothing when the folder already exists.
        dir.mkdirs();
        return new File(dir, prefix + key);
    }

    public void saveString(final String prefix, final String key, final String content) {
        executor.execute(() -> {
            try (FileOutputStream out = new FileOutputStream(file(prefix, key))) {
                // A null content is written as an empty file, so a later load returns "" rather
                // than null.
                out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                Logger.error("Exception", e);
            }
        });
    }

    /** The cached text, or null when there is none. */
    public void loadString(final String prefix, final String key, final LoadResultListener listener) {
        executor.execute(() -> {
            String content = null;
            File f = file(prefix, key);
            if (f.exists()) {
                try (FileInputStream in = new FileInputStream(f)) {
                    // The buffer is sized from the file length. The loop stops early at end of
                    // stream, and only the bytes actually read are decoded.
                    byte[] bytes = new byte[(int) f.length()];
                    int read = 0;
                    while (read < bytes.length) {
                        int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                    content = new String(bytes, 0, read, StandardCharsets.UTF_8);
                } catch (Exception e) {
                    Logger.error("Exception", e);
                }
            }
            final String result = content;
            // With no listener the file is still read, but the result is dropped.
            if (listener != null) {
                mainHandler.post(() -> listener.onLoadResult(result));
            }
        });
    }
}
