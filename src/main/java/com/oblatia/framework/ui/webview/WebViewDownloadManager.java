/*
 * One DownloadReceiver, made in the constructor, hears every download status. For each status it
 * first calls all registered page listeners, passing the WebViewParamsExtra stored for that url,
 * and then calls the DownloadListener stored for the url. download() fills both maps by url before
 * starting, so the extra and the callback are in place before the first status can arrive. A
 * second download of the same url replaces them, and nothing here removes an entry, so both keep
 * hearing later statuses of that url.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;

import com.oblatia.framework.download.DownloadListener;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadExtra;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadReceiver;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.download.DownloadSyncInfo;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The downloads H5 pages start (mostly apks): they run on the app's DownloadManager into the app's
 * download folder, and every state is told to the pages listening and to the callback the page's
 * opener gave for that download.
 */
public class WebViewDownloadManager {

    /** An H5 page hears how the downloads go. */
    public interface onWebViewDownloadListener {
        void onDownload(DownloadStatus status, DownloadConfig config, WebViewParamsExtra webViewParamsExtra);
    }

    private final Context context;
    /**
     * Copy-on-write: onReceive loops over a snapshot, so a listener added or removed during a
     * dispatch does not disturb that loop.
     */
    private final List<onWebViewDownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, WebViewParamsExtra> extras = new ConcurrentHashMap<>();
    private final Map<String, DownloadListener> callbacks = new ConcurrentHashMap<>();

    public WebViewDownloadManager(Context context) {
        this.context = context.getApplicationContext();
        new DownloadReceiver(this.context) {
            @Override
            public void onReceive(DownloadStatus status, DownloadConfig config) {
                // ConcurrentHashMap throws on a null key, so a status without a url gets a null
                // extra and no callback instead of failing.
                WebViewParamsExtra extra = config.url == null ? null : extras.get(config.url);
                for (onWebViewDownloadListener listener : listeners) {
                    listener.onDownload(status, config, extra);
                }
                DownloadListener callback = config.url == null ? null : callbacks.get(config.url);
                if (callback != null) {
                    callback.onReceive(status, config);
                }
            }
        };
    }

    void addListener(onWebViewDownloadListener listener) {
        // The contains check stops one listener from being added twice and then hearing each event
        // twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(onWebViewDownloadListener listener) {
        listeners.remove(listener);
    }

    /** Starts the download of the url; extra rides with its events. */
    public void download(String url, String key, DownloadExtra extra, WebViewParamsExtra webViewParamsExtra, DownloadListener callback) {
        if (url == null) {
            return;
        }
        // Null values are skipped because ConcurrentHashMap rejects them; in that case an earlier
        // extra or callback stored for the url stays.
        if (webViewParamsExtra != null) {
            extras.put(url, webViewParamsExtra);
        }
        if (callback != null) {
            callbacks.put(url, callback);
        }
        DownloadConfig config = new DownloadConfig();
        config.url = url;
        // getExternalFilesDir returns null when shared storage is unavailable, and the files then
        // go to files/download in internal storage.
        File dir = context.getExternalFilesDir("download");
        config.dirPath = (dir != null ? dir : new File(context.getFilesDir(), "download")).getAbsolutePath();
        config.notify_title = key;
        config.isBrocastProgress = true;
        config.isShowNotificationProgress = true;
        config.installApkAfterDownload = url.contains(".apk");
        config.object = extra;
        startDownloadApk(config);
    }

    public DownloadSyncInfo getDownloadStatus(String url) {
        return DownloadManager.getInstance().getDownloadSyncInfo(url);
    }

    public void startDownloadApk(DownloadConfig config) {
        DownloadManager.getInstance().startDownload(context, config);
    }

    public void pauseDownloadApk(DownloadConfig config) {
        com.oblatia.sdk.common.download.manager.DownloadManager.getInstance(context).pauseByUrl(config.url);
    }
}
