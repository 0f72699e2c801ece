/*
 * Shares images and videos to the Douyin apps through the Douyin open SDK. init stores the client
 * key and registers it with the SDK once. share or shareFromActivity then wraps the caller's
 * listener and calls startShare, which builds the title and caller entry, shows a cancellable
 * dialog and passes the media lists to handleShareList. That method gives each local file a URI
 * the three target packages may read, downloads remote items first, and calls sendShareRequest
 * once every item has a URI. The cancelled and aborted flags are reset at each start and shared by
 * the dialog, the download callbacks and the sender, so a cancel or a first failure stops the
 * request.
 */
package com.oblatia.framework.share.sdk.douyin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.TitleObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.share.sdk.AuthListener;
import com.oblatia.framework.share.sdk.ListenerProxy;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.PlatformHandler;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.framework.share.sdk.media.ImageObject2;
import com.oblatia.framework.share.sdk.media.ShareMediaVideo;
import com.oblatia.framework.share.sdk.util.ShareFileUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.framework.util.FileUriUtil;
import com.oblatia.sdk.common.download.callback.DownloadCallback;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DouyinShareHandler extends PlatformHandler {
    private static final String TAG = "QuavolixDouyinHandler";
    /**
     * Empty until init copies the app key from the config; registerApp hands it to the SDK, so
     * init must set it before registering.
     */
    private String clientKey = "";
    /**
     * Synchronized list, so additions from callbacks on other threads are safe against concurrent
     * modification; addTempFile is its only writer here.
     */
    private List<ResultCallback> tempFiles = Collections.synchronizedList(new ArrayList());
    /**
     * Guards registerApp so the SDK registration runs at most once per handler instance, even if
     * init is called again.
     */
    private boolean registered = false;
    /**
     * Proxy built by ListenerProxy around the caller's listener; this proxy, not the raw listener,
     * is what startShare and its callbacks report to.
     */
    private AuthListener shareListener;
    /**
     * Set when the dialog is cancelled or when the first download fails; it keeps later failures
     * from reporting a second error and stops sendShareRequest from sending.
     */
    private boolean aborted = false;
    /**
     * Set only by cancelling the dialog; sendShareRequest checks it together with aborted.
     */
    private boolean cancelled = false;

    /**
     * Null callbacks are ignored so the list holds only real entries.
     */
    private void addTempFile(ResultCallback tempFile) {
        if (tempFile != null) {
            this.tempFiles.add(tempFile);
        }
    }

    /**
     * Builds the request's title and caller entry, gathers the media, and either reports an error
     * at once when there is nothing to share or shows the dialog and hands off to handleShareList;
     * the outcome reaches the listener later, from callbacks.
     */
    private void startShare(final Activity activity, ShareContent shareContent, final AuthListener listener) {
        // Both flags are reset here so a cancel or failure from an earlier share on this same
        // instance does not block this one.
        this.cancelled = false;
        this.aborted = false;
        ShareContent2 shareContent2 = new ShareContent2(shareContent);
        Share.Request request = new Share.Request();
        ShareParam param = new ShareParam();
        TitleObject titleObject = new TitleObject();
        String title = shareContent2.getTitle();
        // The short title is filled only when ShareContent2 yields a non-empty title; otherwise
        // the SDK default is left in place.
        if (!StringUtils.isEmpty(title)) {
            titleObject.shortTitle = title;
        }
        titleObject.title = "" + shareContent.content;
        // Each comma-separated tag is appended as two spaces plus "#": content "Hi" with tags
        // "a,b" gives "Hi  #a  #b", and a single tag "a" gives "Hi  #a".
        if (!StringUtils.isEmpty(shareContent.tags)) {
            String tags = shareContent.tags;
            if (tags.contains(",")) {
                String[] tagArr = tags.split(",");
                StringBuilder sb = new StringBuilder();
                for (String str : tagArr) {
                    sb.append("  #");
                    sb.append(str);
                }
                titleObject.title += sb.toString();
            } else {
                titleObject.title += "  #" + tags;
            }
        }
        param.titleObject = titleObject;
        request.shareParam = param;
        // The entry is the app's own package name plus a fixed suffix, e.g. "com.example.app"
        // gives "com.example.app.douyin.DouYinEntryActivity".
        request.callerLocalEntry = AppInfoUtil.getPackageInfo(AppContextHolder.get()).packageName + ".douyin.DouYinEntryActivity";
        List<ImageObject2> imageObjects = shareContent2.getImageObjects();
        // Null media lists are replaced by empty ones so the count below and the loops in
        // handleShareList need no null checks.
        if (imageObjects == null) {
            imageObjects = new ArrayList();
        }
        List<ShareMediaVideo> shareMediaVideos = shareContent2.getVideoObjects();
        if (shareMediaVideos == null) {
            shareMediaVideos = new ArrayList();
        }
        // shareCount is the number of URIs handleShareList must collect before it sends; with 2
        // images and 1 video it is 3.
        int shareCount = imageObjects.size() + shareMediaVideos.size();
        if (shareCount == 0) {
            // With no media and no listener the method returns silently, and no dialog is shown.
            if (listener != null) {
                String debugMsg = "";
                // The throwable carries a detail message only in debug builds; otherwise its
                // message is empty.
                if (ConfigManager.getInstance(AppContextHolder.get()).isDebug()) {
                    debugMsg = "-调试日志：无可用分享媒体文件";
                }
                listener.onError(getShareMedia(), new Throwable(debugMsg));
                return;
            }
            return;
        }
        // Cancelling the dialog marks the share both cancelled and aborted, so any download still
        // running finishes without sending and without reporting a second error.
        ErrorDialogUtil.show(activity, "", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DouyinShareHandler.this.cancelled = true;
                DouyinShareHandler.this.aborted = true;
                if (listener != null) {
                    listener.onCancel(DouyinShareHandler.this.getShareMedia());
                }
            }
        });
        // Called last so the dialog and its cancel listener are already in place when synchronous
        // local items, or fast downloads, reach sendShareRequest.
        handleShareList(activity, request, shareCount, imageObjects, shareMediaVideos, listener);
    }

    /**
     * Counts the filled slots of the image array, which is how many images already have a URI;
     * null or empty slots are still pending.
     */
    private int countValid(String[] array) {
        if (array == null) {
            return 0;
        }
        int count = 0;
        for (String st : array) {
            if (!StringUtils.isEmpty(st)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the filled slots in index order, so images keep the order they had in the share
     * content whatever order their downloads finished in.
     */
    private ArrayList<String> filterValid(String[] array) {
        if (array == null) {
            return new ArrayList();
        }
        ArrayList<String> result = new ArrayList();
        for (String st : array) {
            if (!StringUtils.isEmpty(st)) {
                result.add(st);
            }
        }
        return result;
    }

    // Resolves every image and video to a content URI readable by the Douyin apps, downloading
    // remote ones first; the request is sent once all of them are ready.
    private void handleShareList(final Activity activity, final Share.Request request, final int shareCount, final List<ImageObject2> imageObjects, final List<ShareMediaVideo> videoObjects, final AuthListener authListener) {
        String saveDir;
        int SDK_INT = Build.VERSION.SDK_INT;
        LogUtils.info(TAG, "==>handleShareList");
        final ArrayList<String> videoPathList = new ArrayList();
        // Image URIs go into a fixed array indexed by image position, so out-of-order downloads
        // still land in their own slot; video URIs are appended to a list instead.
        final String[] imagePathList = !imageObjects.isEmpty() ? new String[imageObjects.size()] : new String[0];
        if (!imageObjects.isEmpty()) {
            for (int i = 0; i < imageObjects.size(); i++) {
                final ImageObject2 imageObject = imageObjects.get(i);
                // Images that are files are resolved at once; every other image is treated as a
                // URL and downloaded.
                if (imageObject.isFile()) {
                    String imagePath = imageObject.asFile().getAbsolutePath();
                    File file = new File(imagePath);
                    Uri uri = FileUriUtil.getUri(AppContextHolder.get(), file);
                    // From Android N on, each of the three target packages gets read permission on
                    // the URI so whichever app opens the share can load the file.
                    if (SDK_INT >= Build.VERSION_CODES.N) {
                        AppContextHolder.get().grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        AppContextHolder.get().grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        AppContextHolder.get().grantUriPermission("com.ss.android.ugc.live", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    imagePathList[i] = uri.toString();
                    LogUtils.info(TAG, "==>handleShareList 本地图片：" + uri.toString());
                    // Sends as soon as every slot is resolved, e.g. 2 local images and 1 remote
                    // video reach 2 of 3 here, and the video's download callback supplies the
                    // third and sends; if everything is local, the send happens inside the last
                    // loop pass.
                    if (countValid(imagePathList) + videoPathList.size() == shareCount) {
                        sendShareRequest(activity, request, shareCount, filterValid(imagePathList), videoPathList);
                    }
                } else {
                    saveDir = ShareFileUtil.getSaveDir();
                    // Drops the last character of the save directory, for example a trailing
                    // separator, before it is used as the download target.
                    final String savePath = saveDir.substring(0, saveDir.length() - 1);
                    final String imageUrl = imageObject.toUrl();
                    // Copies the loop index into a final local so the callback can fill this
                    // image's own slot.
                    final int finalI = i;
                    DownloadManager.getInstance(AppContextHolder.get()).download(imageUrl, "", savePath, false, new DownloadCallback() {
                        @Override
                        public void onFinish(File file) {
                            super.onFinish(file);
                            // A missing or zero-length file counts as a failure, just like a
                            // download error.
                            if (file.exists() && file.length() > 0) {
                                Uri uri = FileUriUtil.getUri(AppContextHolder.get(), file);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    AppContextHolder.get().grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    AppContextHolder.get().grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    AppContextHolder.get().grantUriPermission("com.ss.android.ugc.live", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                imagePathList[finalI] = uri.toString();
                                LogUtils.info(TAG, "==>handleShareList 网络下载图片：" + uri.toString());
                                if (DouyinShareHandler.this.countValid(imagePathList) + videoPathList.size() == shareCount) {
                                    DouyinShareHandler.this.sendShareRequest(activity, request, shareCount, DouyinShareHandler.this.filterValid(imagePathList), videoPathList);
                                }
                            } else if (!DouyinShareHandler.this.aborted) {
                                DouyinShareHandler.this.aborted = true;
                                if (authListener != null) {
                                    String debugMsg = "";
                                    if (ConfigManager.getInstance(AppContextHolder.get()).isDebug()) {
                                        debugMsg = "-调试日志：图片下载长度为0";
                                    }
                                    authListener.onError(DouyinShareHandler.this.getShareMedia(), new Throwable(debugMsg));
                                }
                                // The dialog is closed on failure because sendShareRequest, which
                                // would otherwise close it, will not run.
                                ErrorDialogUtil.dismiss(activity);
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            super.onError(errorMessage);
                            LogUtils.error(TAG, "==>handleShareImageList 网络图片，下载失败，无法进行分享:" + imageUrl);
                            // Same first-failure guard as the zero-length case above.
                            if (!DouyinShareHandler.this.aborted) {
                                DouyinShareHandler.this.aborted = true;
                                if (authListener != null) {
                                    String debugMsg = "";
                                    if (ConfigManager.getInstance(AppContextHolder.get()).isDebug()) {
                                        debugMsg = "-调试日志：图片下载失败";
                                    }
                                    authListener.onError(DouyinShareHandler.this.getShareMedia(), new Throwable(debugMsg));
                                }
                                ErrorDialogUtil.dismiss(activity);
                            }
                        }
                    });
                }
            }
        }
        if (!videoObjects.isEmpty()) {
            for (int i = 0; i < videoObjects.size(); i++) {
                ShareMediaVideo video = videoObjects.get(i);
                // Videos are split by their URL text: a non-empty string not starting with "http"
                // is treated as a local file path, and anything else is downloaded.
                if (isLocalPath(video.toUrl())) {
                    String videoPath = video.toUrl();
                    File file = new File(videoPath);
                    Uri uri = FileUriUtil.getUri(AppContextHolder.get(), file);
                    if (SDK_INT >= Build.VERSION_CODES.N) {
                        AppContextHolder.get().grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        AppContextHolder.get().grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        AppContextHolder.get().grantUriPermission("com.ss.android.ugc.live", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    videoPathList.add(uri.toString());
                    LogUtils.info(TAG, "==>handleShareList 本地视频：" + uri.toString());
                    if (countValid(imagePathList) + videoPathList.size() == shareCount) {
                        sendShareRequest(activity, request, shareCount, filterValid(imagePathList), videoPathList);
                    }
                } else {
                    saveDir = ShareFileUtil.getSaveDir();
                    final String savePath = saveDir.substring(0, saveDir.length() - 1);
                    final String videoUrl = video.toUrl();
                    DownloadManager.getInstance(AppContextHolder.get()).download(videoUrl, "", savePath, false, new DownloadCallback() {
                        @Override
                        public void onFinish(File file) {
                            super.onFinish(file);
                            if (file.exists() && file.length() > 0) {
                                Uri uri = FileUriUtil.getUri(AppContextHolder.get(), file);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    AppContextHolder.get().grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    AppContextHolder.get().grantUriPermission("com.ss.android.ugc.aweme.lite", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    AppContextHolder.get().grantUriPermission("com.ss.android.ugc.live", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                // Downloaded videos are appended in completion order, so with
                                // several remote videos their order in the request can differ from
                                // the input.
                                videoPathList.add(uri.toString());
                                LogUtils.info(TAG, "==>handleShareList 网络下载视频：" + uri.toString());
                                // Same completion test as for images; the check runs on each video
                                // callback, so whichever item resolves last triggers the send.
                                if (DouyinShareHandler.this.countValid(imagePathList) + videoPathList.size() == shareCount) {
                                    DouyinShareHandler.this.sendShareRequest(activity, request, shareCount, DouyinShareHandler.this.filterValid(imagePathList), videoPathList);
                                }
                            } else if (!DouyinShareHandler.this.aborted) {
                                DouyinShareHandler.this.aborted = true;
                                if (authListener != null) {
                                    String debugMsg = "";
                                    if (ConfigManager.getInstance(AppContextHolder.get()).isDebug()) {
                                        debugMsg = "-调试日志：视频下载长度为0";
                                    }
                                    authListener.onError(DouyinShareHandler.this.getShareMedia(), new Throwable(debugMsg));
                                }
                                ErrorDialogUtil.dismiss(activity);
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            super.onError(errorMessage);
                            LogUtils.error(TAG, "==>handleShareList 网络视频，下载失败，无法进行分享:" + videoUrl);
                            if (!DouyinShareHandler.this.aborted) {
                                DouyinShareHandler.this.aborted = true;
                                if (authListener != null) {
                                    String debugMsg = "";
                                    if (ConfigManager.getInstance(AppContextHolder.get()).isDebug()) {
                                        debugMsg = "-调试日志：视频下载失败";
                                    }
                                    authListener.onError(DouyinShareHandler.this.getShareMedia(), new Throwable(debugMsg));
                                }
                                ErrorDialogUtil.dismiss(activity);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Puts the collected URIs into the request's media content and sends it through the SDK,
     * unless the share was cancelled or aborted in the meantime.
     */
    private void sendShareRequest(Activity activity, Share.Request request, int shareCount, ArrayList<String> imagePaths, ArrayList<String> videoPaths) {
        try {
            LogUtils.info(TAG, "handleShareListImp==>启动分享 isCancle:" + this.cancelled);
            // Blocks the send when the dialog was cancelled or a download failed while the other
            // items were still being prepared.
            if (!this.cancelled && !this.aborted) {
                // The object returned here supplies both the branch test below and the call that
                // sends the request.
                com.bytedance.sdk.open.douyin.e.a douyinOpenApi = com.bytedance.sdk.open.douyin.d_2.a(activity);
                MediaContent mediaContent;
                // When g() returns true, images and then videos go into one MixObject list, e.g. 2
                // images and 1 video give 3 paths with the images first.
                if (douyinOpenApi.g()) {
                    MixObject mixObject = new MixObject();
                    ArrayList<String> mixPathList = new ArrayList();
                    if (imagePaths != null && imagePaths.size() > 0) {
                        mixPathList.addAll(imagePaths);
                    }
                    if (videoPaths != null && videoPaths.size() > 0) {
                        mixPathList.addAll(videoPaths);
                    }
                    mixObject.mMediaPaths = mixPathList;
                    mediaContent = new MediaContent();
                    mediaContent.mMediaObject = mixObject;
                    request.mMediaContent = mediaContent;
                } else {
                    // In this branch a single media object is used: images win whenever any exist,
                    // so videos are sent only when there are no images.
                    mediaContent = new MediaContent();
                    ImageObject imageObject;
                    if (imagePaths != null && imagePaths.size() > 0) {
                        imageObject = new ImageObject();
                        imageObject.mImagePaths = imagePaths;
                        mediaContent.mMediaObject = imageObject;
                    } else if (videoPaths != null && videoPaths.size() > 0) {
                        VideoObject videoObject = new VideoObject();
                        videoObject.mVideoPaths = videoPaths;
                        mediaContent.mMediaObject = videoObject;
                    }
                    request.mMediaContent = mediaContent;
                }
                // The dialog closes only after the request is handed to the SDK; any exception on
                // the way is caught below and its stack trace printed.
                douyinOpenApi.h(request);
                ErrorDialogUtil.dismiss(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the client key with the SDK once; init calls it after storing the key.
     */
    private void registerApp() {
        if (!this.registered) {
            this.registered = true;
            com.bytedance.sdk.open.douyin.d_2.d(new com.bytedance.sdk.open.douyin.b(this.clientKey));
        }
    }

    /**
     * Null or empty paths count as not local, so callers send them to the download branch.
     */
    private boolean isLocalPath(String filePath) {
        boolean local = true;
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (filePath.startsWith("http") || filePath.startsWith("https")) {
            local = false;
        }
        return local;
    }

    public SHARE_MEDIA getShareMedia() {
        return SHARE_MEDIA.DOUYIN;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Like share, but with the caller's activity instead of the top of the activity stack; it
     * returns false at once and the result arrives through the listener.
     */
    public boolean shareFromActivity(Activity activity, ShareContent shareContent, AuthListener listener) {
        this.shareListener = ListenerProxy.create(AuthListener.class, listener);
        startShare(activity, shareContent, this.shareListener);
        return false;
    }

    @Override
    public boolean isAppInstalled() {
        // True as soon as any one of the three target packages is installed, checked in the same
        // order the URI grants use.
        if (AppInfoUtil.isAppInstalled(AppContextHolder.get(), "com.ss.android.ugc.aweme")) {
            return true;
        }
        if (AppInfoUtil.isAppInstalled(AppContextHolder.get(), "com.ss.android.ugc.aweme.lite")) {
            return true;
        }
        if (AppInfoUtil.isAppInstalled(AppContextHolder.get(), "com.ss.android.ugc.live")) {
            return true;
        }
        return false;
    }

    @Override
    protected void releaseListener() {
        if (this.shareListener != null) {
            this.shareListener = null;
        }
    }

    @Override
    public void init(Context context, PlatformConfig.AppKeyConfig appKeyConfig) {
        super.init(context, appKeyConfig);
        this.appContext = context.getApplicationContext();
        this.clientKey = ((PlatformConfig.SimpleAppKeyConfig) appKeyConfig).appKey;
        registerApp();
    }

    @Override
    public boolean share(ShareContent shareContent, AuthListener listener) {
        this.shareListener = ListenerProxy.create(AuthListener.class, listener);
        startShare(ActivityStackManager.getInstance().getStack().getTopActivity(), shareContent, this.shareListener);
        return false;
    }
}
