/*
 * Warms the video cache for a URL by requesting its first bytes through the player engine's proxy
 * and discarding them. It stops once the cache file reaches a size limit, 204800 bytes by default.
 * preload rejects disabled, empty, already running, m3u8 and slash-prefixed URLs, and any URL
 * whose cache is complete or large enough. Otherwise it resumes from the length of the partial
 * ".download" file. Running requests live in activeCalls by URL, and the OkHttp callback removes
 * them when the request ends. canPreload, and isPreloaded which delegates to it, say whether
 * enough is already stored.
 */
package com.oblatia.framework.ui.video2.playback;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.danikula.videocache.CacheListener;
import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class PreloadHelper {

    private String TAG = "PreloadVideoHelper";

    private final static int MAX_PRELOAD_COUNT = 2;
    /**
     * 文件大小上限
     */
    private final static long DEFAULT_SIZE_LIMIT = 200L * 1024;
    /**
     * 文件大小上限
     */
    private long sizeLimit = DEFAULT_SIZE_LIMIT;

    /**
     * 正在进行的预加载请求
     */
    private Map<String, Call> activeCalls = new ConcurrentHashMap<>();


    private boolean preloadDisabled;

    private PreloadHelper() {

    }

    private static class InstanceHolder {
        private static PreloadHelper instance = new PreloadHelper();
    }

    public static PreloadHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * m3u8格式文件和本地路径不进行预加载
     */
    private boolean isPreloadable(String url) {
        // Plain substring and prefix checks: ".m3u8" anywhere in the URL, query included, rules it
        // out. A null url would throw here, which is why callers check for empty first.
        return !url.contains(".m3u8") && !url.startsWith("/");
    }

    /**
     * 开始预加载
     */
    private void startPreload(String url, long startOffset) {
        try {
            LogUtils.print(TAG, "开始预加载");
            // Called as the cache grows. Once the cached file reaches the limit, the request is
            // cancelled, and the callback's completion path then clears its entry.
            final CacheListener cacheListener = new CacheListener() {
                @Override
                public void onCacheAvailable(File cacheFile, String cachedUrl, int percentsAvailable) {
                    LogUtils.i(TAG, " 文件大小  " + cacheFile.length() + "  地址   " + cachedUrl + "  进度  " + percentsAvailable);
                    long currentCachedLength = cacheFile.length();

                    if (currentCachedLength >= getSizeLimit()) {
                        cancelPreload(url);
                        LogUtils.print(TAG, "预加载完成，关闭链接");
                    }
                }
            };
            // The listener and the original url are passed to the proxy's q before the request is
            // made, and to w when the request ends.
            QuavolixPlayerEngine.Instance().getProxy().q(cacheListener, url);
            // The request is sent to the URL that k returns, while activeCalls and the listener
            // stay keyed by the original url.
            String proxyUrl = QuavolixPlayerEngine.Instance().getProxy().k(url);
            // The range end is the size limit, and HTTP range ends are inclusive. With a
            // 51200-byte partial file and the default limit, this sends bytes=51200-204800, which
            // is 153601 bytes.
            Request request = new Request.Builder()
                    .addHeader("Range", "bytes=" + startOffset + "-" + getSizeLimit())
                    .url(proxyUrl).build();
            Call call = QuavolixPlayerEngine.Instance().getOkHttpClient().newCall(request);
            // Stored under preload's lock before enqueueing, so a second preload of the same url
            // sees it as running.
            activeCalls.put(url, call);
            call.enqueue(new Callback() {
                // Called on the failure path and in the finally block of the response path. Either
                // way, the listener is passed to w and the entry is removed, however the call
                // ends.
                private void callCompleted() {
                    LogUtils.i(TAG, "callCompleted:" + url);
                    QuavolixPlayerEngine.Instance().getProxy().w(cacheListener, url);
                    activeCalls.remove(url);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.print(TAG, "预加载失败：" + (e != null ? e.getMessage() : ""));
                    callCompleted();
                }


                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    try {
                        is = response.body().byteStream();
                        byte[] buffer = new byte[1024];
                        // The bytes are read and dropped. The request exists only for its effect
                        // on the proxy's cache, which the listener above tracks by file length.
                        while ((is.read(buffer)) != -1) {
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        LogUtils.print(TAG, "onResponse 结束");
                        callCompleted();
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消预加载
     */
    public synchronized void cancelPreload(String url) {
        // Cancels without removing the entry; removal is left to callCompleted once the cancelled
        // call ends. A url with no running call is ignored.
        if (preloadDisabled || TextUtils.isEmpty(url)) {
            return;
        }

        Call call = activeCalls.get(url);
        if (call != null) {
            LogUtils.i(TAG, "shutdownPreloadingClient==>call.cancel():" + url);
            call.cancel();
        }
    }

    /**
     * BaseVideoView's name for canPreload: enough of url is stored to start without loading.
     */
    public boolean isPreloaded(String url) {
        return canPreload(url);
    }

    /**
     * 用缓存文件是否存在判断是否已经加载完成
     */
    public boolean isCached(String url) {
        try {
            // If the file returned by g exists, the url counts as fully cached. Any exception
            // reads as not cached.
            if (QuavolixPlayerEngine.Instance().getProxy().g(url).exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private long getCachedLength(String url) {
        File cacheFile = QuavolixPlayerEngine.Instance().getProxy().g(url);
        // Returns the length of the sibling file named with ".download" appended. File.length
        // gives 0 when that file doesn't exist, so a fresh url starts at offset 0. Unlike
        // isCached, exceptions here propagate to the caller.
        return new File(cacheFile.getParentFile(), cacheFile.getName() + ".download").length();
    }


    public long getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public boolean isPreloadDisabled() {
        return preloadDisabled;
    }

    /**
     * True only for a preloadable url that is fully cached or whose partial file has reached the
     * limit. With the default limit, a 204800-byte .download file counts, but one of 204799 bytes
     * does not.
     */
    public boolean canPreload(String url) {
        if (preloadDisabled) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (isPreloadable(url)) {
            if (isCached(url) || getCachedLength(url) >= getSizeLimit()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized with cancelPreload, so these checks and the insertion into activeCalls run
     * under one lock. Exceptions are printed, never thrown.
     */
    public synchronized void preload(@NonNull String videoUrl) {
        try {
            LogUtils.print(TAG, "预加载preloadUrl为：" + videoUrl);
            if (preloadDisabled) {
                LogUtils.print(TAG, "预加载禁用或者非wifi");
                return;
            }

            if (TextUtils.isEmpty(videoUrl)) {
                LogUtils.print(TAG, "预加载preloadUrl为空");
                return;
            }
            // A request already running for this url is left alone, not restarted.
            if (activeCalls.containsKey(videoUrl)) {
                LogUtils.print(TAG, "预加载preloadUrl已经在预加载中 ");
                return;
            }

            if (!isPreloadable(videoUrl)) {
                LogUtils.print(TAG, "预加载url不合法");
                return;
            }

            if (isCached(videoUrl)) {
                LogUtils.print(TAG, "已经加载完成，无需预加载");
                return;
            }
            // Resumes where the partial file ends instead of fetching again from zero.
            long startOffset = getCachedLength(videoUrl);
            if (startOffset >= getSizeLimit()) {
                LogUtils.print(TAG, "文件大小超过预加载规定大小，无需再预加载");
                return;
            }
            startPreload(videoUrl, startOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
