/*
 * Wraps the SDK download engine: startDownload derives a file name from the URL, starts the engine
 * and turns its callbacks into DownloadStatus events. Each event goes through dispatch, which
 * records the latest DownloadSyncInfo by URL and then posts delivery to every registered
 * DownloadReceiver on the main looper. Finished file paths are stored by URL as well, which is the
 * id that getDownloadApkInfo and remove take.
 */
package com.oblatia.framework.download;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.sdk.common.download.callback.DownloadCallback;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs downloads described by a DownloadConfig on the SDK's download engine and tells every
 * DownloadReceiver how each one goes (on the main thread). Finished files are kept by download id
 * (the URL), and so is the latest state of each.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Copy-on-write so receivers can register or unregister, even from inside onReceive, while
     * dispatch iterates.
     */
    private final List<DownloadReceiver> receivers = new CopyOnWriteArrayList<>();
    /**
     * Both maps are keyed by the download URL; concurrent maps let callbacks write and callers
     * read without an outer lock.
     */
    private final Map<String, String> files = new ConcurrentHashMap<>();
    private final Map<String, DownloadSyncInfo> states = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by each startDownload and null until the first one, so getDownloadApkInfo returns null
     * before any download starts.
     */
    private Context context;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    void register(DownloadReceiver receiver) {
        receivers.add(receiver);
    }

    void unregister(DownloadReceiver receiver) {
        receivers.remove(receiver);
    }

    public void start(Context context, DownloadConfig config) {
        startDownload(context, config);
    }

    public void startDownload(Context context, final DownloadConfig config) {
        this.context = context.getApplicationContext();
        com.oblatia.sdk.common.download.manager.DownloadManager engine =
                com.oblatia.sdk.common.download.manager.DownloadManager.getInstance(this.context);
        // The engine is initialised only when it is not yet initialised and the application
        // context is an Application.
        if (!engine.isInitialized() && this.context instanceof Application) {
            engine.init((Application) this.context);
        }
        String fileName = config.url == null ? "" : config.url.substring(config.url.lastIndexOf('/') + 1);
        int query = fileName.indexOf('?');
        if (query >= 0) {
            fileName = fileName.substring(0, query);
        }
        engine.startDownload(config.url, "", config.dirPath, fileName, config.isForceReDownload, new DownloadCallback() {
            @Override
            public void onStart(String name, String url) {
                dispatch(DownloadStatus.DOWNLOAD_START, config);
            }

            @Override
            public void onProgress(int progress) {
                config.progress = progress;
                // Progress always updates the config, but only configs with isBrocastProgress emit
                // DOWNLOAD_ING and refresh the stored state.
                if (config.isBrocastProgress) {
                    dispatch(DownloadStatus.DOWNLOAD_ING, config);
                }
            }

            @Override
            public void onPause(int progress) {
                config.progress = progress;
                dispatch(DownloadStatus.DOWNLOAD_PAUSE, config);
            }

            @Override
            public void onFinish(File file) {
                config.file = file;
                // Progress is forced to 100; a null file still dispatches COMPLETE but records no
                // path, so getDownloadApkInfo finds nothing for it.
                config.progress = 100;
                if (file != null) {
                    files.put(config.url, file.getAbsolutePath());
                }
                dispatch(DownloadStatus.DOWNLOAD_COMPLETE, config);
            }

            @Override
            public void onError(String message) {
                dispatch(DownloadStatus.DOWNLOAD_FAIL, config);
            }
        });
    }

    /**
     * The finished download of that id, or null.
     */
    public ApkDownloadInfo getDownloadApkInfo(String downloadId) {
        String path = downloadId == null ? null : files.get(downloadId);
        // Needs both a stored path and a context from an earlier startDownload; the package name
        // is read from the archive again on each call.
        return path == null || context == null ? null : new ApkDownloadInfo(context, path);
    }

    /**
     * The latest state of the download of that URL, or null when none was started.
     */
    public DownloadSyncInfo getDownloadSyncInfo(String url) {
        return url == null ? null : states.get(url);
    }

    /**
     * Forgets the download and deletes its file, then runs onRemoved when given.
     */
    public void remove(String downloadId, Runnable onRemoved) {
        // The id clears both the file path and the latest state; onRemoved runs even when nothing
        // was known for the id.
        String path = downloadId == null ? null : files.remove(downloadId);
        if (downloadId != null) {
            states.remove(downloadId);
        }
        if (path != null) {
            new File(path).delete();
        }
        if (onRemoved != null) {
            onRemoved.run();
        }
    }

    private void dispatch(final DownloadStatus status, final DownloadConfig config) {
        if (config.url != null) {
            // Recorded at once, before the main thread delivers the event; a config without a URL
            // is still delivered but not recorded.
            states.put(config.url, new DownloadSyncInfo(status, config));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every receiver gets the same config object, so it sees the fields as they are
                // when this post runs.
                for (DownloadReceiver receiver : receivers) {
                    receiver.onReceive(status, config);
                }
            }
        });
    }
}
