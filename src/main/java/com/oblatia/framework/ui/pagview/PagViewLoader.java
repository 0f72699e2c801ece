/*
 * Downloads remote animation files once per process and returns their local path through
 * ResultCallback, using one shared instance across views. downloadWithMd5 answers from its
 * in-memory cache, or queues callers while the same url is in flight, or starts a DownloadManager
 * transfer. The result of that transfer goes through handleSuccess or handleFail, which clear the
 * per-url loading, md5 and waiter entries and notify queued waiters before the original caller. A
 * failed url is flagged so its next request bypasses caches with a timestamp query parameter. In
 * debug builds it also counts plays reported by views and shows a toast when too many overlap, and
 * it keeps a bounded trail of set paths.
 */
package com.oblatia.framework.ui.pagview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.util.Md5Utils;
import com.oblatia.framework.ui.gray.CodePushPaths;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.download.callback.DownloadCallback;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.core.HashUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PagView 加载工具
 */
public class PagViewLoader {

    private static final String TAG = "QuavolixPagViewLoader-DL-Download";

    /**
     * Chain of paths passed to appendPathHistory, joined by "->"; starts empty.
     */
    private String pathHistory = "";

    /**
     * Created lazily on the first getInstance call and kept for the rest of the process.
     */
    private static PagViewLoader instance;
    /** 已下载的资源 */
    private Map<String, String> downloadedPaths = Collections.synchronizedMap(new HashMap<>());
    /** 存放有资源实时下载md5校验的map **/
    private Map<String, String> md5Map = Collections.synchronizedMap(new HashMap<>());
    /** 如果下载失败，强制重新下载 **/
    private Map<String, Boolean> forceReloadMap= Collections.synchronizedMap(new HashMap<>());
    /**下载资源中*/
    private Map<String, Boolean> loadingMap = Collections.synchronizedMap(new HashMap<>());
    /**下载中等待结果的回调*/
    private Map<String, List<ResultCallback>> loadingCallbacks = Collections.synchronizedMap(new HashMap<>());
    /**
     * Bound to the main looper, so the delayed play-count reset runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static PagViewLoader getInstance() {
        if (instance == null) {
            instance = new PagViewLoader();
        }
        return instance;
    }


    /**
     * 下载时，构造本地文件的缓存key
     */
    private String buildCacheKey(String url) {
        try {
            return HashUtils.hash(url) + "_" + lastPathSegment(url).replace("/", "");
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }
    private String lastPathSegment(String url) {
        // The result keeps the leading slash, which buildCacheKey strips.
        return url.substring(url.lastIndexOf("/"));
    }


    /**
     * Changed only in debug builds: incremented on play, decremented on stop or detach but never
     * below zero, and zeroed by the delayed reset.
     */
    private int playingCount = 0; // 同时播放的View数量

    /**
     * 统计同时播放的View数量
     */
    public void onViewDetached(QuavolixPagView view) {
        if (!ConfigManager.getInstance(AppContextHolder.getContext()).isDebug()) {
            return;
        }
        if (playingCount > 0) {
            playingCount--;
        }
        LogUtils.info(TAG, "==>invokeDetachWindow " + view.getContext().getClass().getName() + " hashCode:" + view.hashCode() + " mCount:" + playingCount);
    }

    public void onViewDisplay(QuavolixPagView view) {
        if (!ConfigManager.getInstance(AppContextHolder.getContext()).isDebug()) {
            return;
        }
        playingCount++;
        LogUtils.info(TAG, "==>invokeDisplay " + view.getContext().getClass().getName() + " hashCode:" + view.hashCode() + " mCount:" + playingCount);
        // Cancels the previous reset so every new play restarts the 3-second window. For example,
        // six plays each less than 3 s apart leave the count at 6 when the timer finally fires,
        // which triggers the toast.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playingCount > 5) {
                    ToastUtil.show(AppContextHolder.getContext(), "请注意，你在3秒内同时播放了大于5个pagview动画，请注意性能或者闪退问题：" + playingCount);
                }
                // 重置计数
                playingCount = 0;
                LogUtils.info(TAG, "==>invokeDisplay  重置mCount=0");
            }
        }, 3000);
    }
    public void onViewStop(QuavolixPagView view){
        if (!ConfigManager.getInstance(AppContextHolder.getContext()).isDebug()) {
            return;
        }
        if (playingCount > 0) {
            playingCount--;
        }
        LogUtils.info(TAG, "==>invokeStop " + view.getContext().getClass().getName() + " hashCode:" + view.hashCode() + " mCount:" + playingCount);
    }


    /**
     * 已废弃，请使用{@link #downloadWithMd5}
     *
     * @param context
     * @param reload  是否每次都下载
     * @param url     下载的url
     * @param callback 回调下载后文件可用的地址
     */
    @Deprecated
    public void download(Context context, boolean reload, String url, ResultCallback callback) {
        // Passes no md5, so the finished file is accepted without a checksum check.
        downloadWithMd5(context, reload, url, null, callback);
    }
    @Deprecated
    public void downloadUrl(Context context, String url, ResultCallback callback) {
        download(context, false, url, callback);
    }

    /**
     *
     * @param context
     * @param forceLoad 是否每次都下载
     * @param url url
     * @param md5  有资源下载后的做个校验md5时传参，防止资源被动过。没有可传null
     * @param callback
     */
    public void downloadWithMd5(Context context, boolean forceLoad, String url, String md5, ResultCallback callback) {
        // Empty and non-http urls are handed straight back to the callback, so a local path passes
        // through unchanged and the view can play it directly.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onResult(url);
            }
            return;
        }
        if (StringUtils.isEmpty(url) || !url.startsWith("http")) {
            if (callback != null) {
                callback.onResult(url);
            }
            return;
        }
        //在本次app已下载完成
        if (!forceLoad && downloadedPaths.containsKey(url)) {
            // A cached hit returns the path recorded by handleSuccess without touching
            // DownloadManager; forceLoad skips this branch.
            if (callback != null) {
                callback.onResult(downloadedPaths.get(url));
            }
            return;
        }
        //正在当前url下载中
        if (loadingMap.containsKey(url)) {
            // Second and later callers for an in-flight url are queued, each callback at most
            // once, and are answered only when handleSuccess or handleFail runs; a null callback
            // is simply dropped.
            if (callback != null) {
                if (!loadingCallbacks.containsKey(url)) {
                    List<ResultCallback> list = new ArrayList<>();
                    list.add(callback);
                    loadingCallbacks.put(url, list);
                } else {
                    List<ResultCallback> list = loadingCallbacks.get(url);
                    if (list != null) {
                        if (!list.contains(callback)) {
                            list.add(callback);
                        }
                    }
                }
            }
            return;
        }
        //开始加载
        String saveDir = CodePushPaths.getDownloadDir(context);
        // 之前下载失败的，强制重新下载
        boolean reload = forceLoad;
        // Only true is ever stored here, by handleFail, so an earlier failure turns this request
        // into a forced reload even when forceLoad is false; a success removes the flag.
        if (forceReloadMap.containsKey(url)) {
            reload = forceReloadMap.get(url);
        }
        if (!loadingMap.containsKey(url)) {
            // Marks the url as in flight before the transfer starts, so later requests for it take
            // the queueing branch above.
            loadingMap.put(url, true);
        }
        if (!StringUtils.isEmpty(md5)) {
            // Keeps the first non-empty md5 given for the url until the download completes; later
            // requests cannot replace it meanwhile.
            if (!md5Map.containsKey(url)) {
                md5Map.put(url, md5);
            }
        }
        String downloadUrl = "";
        if (reload) {
            if (url.contains("?")) {
                downloadUrl = url + "&t=" + System.currentTimeMillis();
            } else {
                downloadUrl = url + "?t=" + System.currentTimeMillis();
            }
            LogUtils.warn(TAG, "forceReload为true，downloadUrl修改为：" + downloadUrl);
        } else {
            downloadUrl = url;
        }
        // 生成唯一key，要和下载的保持一致
        String cacheKey = buildCacheKey(downloadUrl);
        // The maps stay keyed by the caller's url, not downloadUrl, so the callbacks below find
        // the same entries whatever query suffix was added.
        DownloadManager.getInstance(context).startDownload(
                downloadUrl,
                "",
                saveDir,
                cacheKey,
                reload,
                new DownloadCallback() {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        LogUtils.warn(TAG, "下载失败：" + message);
                        handleFail(url, callback);
                    }

                    @Override
                    public void onFinish(File file) {
                        super.onFinish(file);
                        if (file != null) {
                            LogUtils.warn(TAG, "下载成功：" + file.getAbsolutePath());
                            if (md5Map.containsKey(url)) {
                                String saveMd5 = md5Map.get(url);
                                // The comparison ignores case; an empty expected or computed hash
                                // counts as a mismatch and is handled as a failed download.
                                String fileMd5 = Md5Utils.getFileMd5(file);
                                LogUtils.info(TAG, "有md5，需要校验 md5：" + saveMd5 + " fileMd5：" + fileMd5);
                                if (!StringUtils.isEmpty(saveMd5) && !StringUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(saveMd5)) {
                                    // 校验成功
                                    LogUtils.info(TAG, "md5校验成功");
                                    handleSuccess(url, file, callback);
                                } else {
                                    // 校验失败。按失败处理
                                    LogUtils.warn(TAG, "md5校验失败");
                                    handleFail(url, callback);
                                }
                            } else {
                                LogUtils.info(TAG, "没有md5，不需要校验");
                                // 正常处理
                                handleSuccess(url, file, callback);
                            }
                        } else {
                            LogUtils.warn(TAG, "下载成功,但是file为空");
                            handleFail(url, callback);
                        }
                    }
                });

    }

    /**
     * 下载失败，后续都会强制重新下载
     */
    private void handleFail(String url, ResultCallback callback) {
        // An exception from one queued callback stops the remaining ones and skips removing the
        // list, but the second block still notifies the caller.
        try {
            if (!forceReloadMap.containsKey(url)) {
                forceReloadMap.put(url, true);
            }
            if (loadingMap.containsKey(url)) {
                loadingMap.remove(url);
            }
            if (md5Map.containsKey(url)) {
                md5Map.remove(url);
            }
            if(loadingCallbacks.containsKey(url)){
               List<ResultCallback> list = loadingCallbacks.get(url);
               if(list != null && list.size()>0){
                   for (ResultCallback callback1 : list){
                       // Waiters receive null, the same failure signal the caller gets below.
                       callback1.onResult(null);
                   }
               }
               loadingCallbacks.remove(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 通知外界下载失败
        try {
            if (callback != null) {
                callback.onResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.info(TAG, "handleFail " + "forceReloadMap Size:" + forceReloadMap.size() + " loadingMap.size:" + loadingMap.size() + " loadingCallbackMap.size:" + loadingCallbacks.size());
    }

    /**
     * 下载成功
     * @param url
     * @param file
     * @param callback
     */
    private void handleSuccess(String url, File file, ResultCallback callback) {
        // Clears the failure flag and the in-flight marker, then answers queued waiters with the
        // absolute path before caching it and answering the caller.
        try {
            if (forceReloadMap.containsKey(url)) {
                forceReloadMap.remove(url);
            }
            if (loadingMap.containsKey(url)) {
                loadingMap.remove(url);
            }
            if(loadingCallbacks.containsKey(url)){
                List<ResultCallback> list = loadingCallbacks.get(url);
                if(list != null && list.size()>0){
                    for (ResultCallback callback1 : list){
                        callback1.onResult(file.getAbsolutePath());
                    }
                }
                loadingCallbacks.remove(url);
            }
            if (md5Map.containsKey(url)) {
                md5Map.remove(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only the first path stored for a url is kept, so a forced re-download does not
            // replace the cached entry.
            if (!downloadedPaths.containsKey(url)) {
                downloadedPaths.put(url, file.getAbsolutePath());
            }
            // 通知外界下载成功
            if (callback != null) {
                callback.onResult(file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.info(TAG, "下载成功后 forceReloadMap Size:" + forceReloadMap.size() + " loadingMap.size:" + loadingMap.size() + " loadingCallbackMap.size:" + loadingCallbacks.size());
    }




    /**
     * 判断url是否已下载完毕
     */
    public boolean isDownloaded(String url) {
        // Reflects only downloads completed by handleSuccess in this process.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return downloadedPaths.containsKey(url);
    }


    public String getPathHistory() {
        return pathHistory;
    }

    public void appendPathHistory(String path) {
        // Once the history reaches 256 characters, the next path replaces it instead of being
        // appended; e.g. a 260-character history followed by b.pag becomes just b.pag.
        if (StringUtils.isEmpty(pathHistory)) {
            pathHistory = path;
        } else if (pathHistory.length() >= 256) {
            pathHistory = path;
        } else {
            pathHistory += "->" + path;
        }
    }


}
