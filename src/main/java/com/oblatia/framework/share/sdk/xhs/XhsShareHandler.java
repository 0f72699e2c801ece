/*
 * Shares a note to Xiaohongshu through its share SDK. initialize stores the application context
 * and the app key from the config, then registers the SDK, recording the outcome in the registered
 * flags and passing it to registerCallback when one is set. share and shareWithCallback wrap the
 * caller's listener through ProxyFactory, keep the wrapper in callback and hand it to
 * shareContent. shareContent builds an XhsNote from the ShareContent, starts the share and
 * installs an SDK result callback that routes success, cancel and error to that listener.
 * clearShareCallback drops the stored listener and removes the SDK result callback.
 */
package com.oblatia.framework.share.sdk.xhs;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.share.sdk.AuthListener;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.PlatformHandler;
import com.oblatia.framework.share.sdk.ProxyFactory;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.framework.share.sdk.media.ImageObject2;
import com.oblatia.framework.util.FileProviderUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.core.XhsShareSdk;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;
import com.xingin.xhssharesdk.model.sharedata.XhsVideoInfo;
import com.xingin.xhssharesdk.model.sharedata.XhsVideoResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 小红书分享
 */
public class XhsShareHandler extends PlatformHandler {
    private static final String TAG = "QuavolixXhsHandler";
    /**
     * Set by initialize from the XhsAppKeyConfig before registerApp runs, because registerApp
     * passes this key to the SDK.
     */
    private String appKey = "";
    /**
     * Receives true or false when registration reports back; if it is still null at that moment,
     * the outcome is kept only in the flags.
     */
    private ResultCallback registerCallback;
    /** 待处理的回调列表 */
    private List<ResultCallback> pendingCallbacks = Collections.synchronizedList(new ArrayList<>());
    // 标记SDK是否已注册
    private boolean registered = false;
    // 注册是否成功
    private boolean registerSuccess = false;

    /**
     * 添加待处理的回调
     */
    private void addPendingCallback(ResultCallback callback) {
        // Null callbacks are skipped, so the list holds only non-null entries.
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * 构建小红书笔记并发起分享
     */
    private void shareContent(Activity activity, ShareContent content, final AuthListener listener) {
        // Title, body, type and media are read through ShareContent2, while the tags come straight
        // from the raw ShareContent.
        ShareContent2 shareContent2 = new ShareContent2(content);
        final XhsNote note = new XhsNote();
        note.setTitle(shareContent2.getTitle());
        String tags = content.tags; // 使用tags字段来设置标签
        // Tags become hashtags after the body. For example, body "Hi" with tags "a,b" gives "Hi #a
        // #b", and tags "a" gives "Hi #a"; null or empty tags leave the body unchanged.
        if (StringUtils.isEmpty(tags)) {
            note.setContent(shareContent2.getContent());
        } else {
            if (tags.contains(",")) {
                // String.split drops trailing empty pieces, so "a,b," yields only "a" and "b".
                String[] tagArray = tags.split(",");
                StringBuilder tagsBuilder = new StringBuilder();
                for (String tag : tagArray) {
                    tagsBuilder.append(" ").append("#").append(tag);
                }
                note.setContent(shareContent2.getContent() + tagsBuilder);
            } else {
                note.setContent(shareContent2.getContent() + " #" + tags);
            }
        }
        // Types 2 and 3 attach images and type 5 attaches a video; any other type shares only the
        // title and text.
        int type = shareContent2.getType();
        switch (type) {
            case 2: // 图片类型
            case 3:
                List<ImageObject2> imageObject2s = shareContent2.getImageObjects();
                // A null or empty image list leaves the note without image info.
                if (imageObject2s != null && !imageObject2s.isEmpty()) {
                    List<XhsImageResourceBean> imageList = new ArrayList<>();
                    for (int i = 0; i < imageObject2s.size(); i++) {
                        ImageObject2 imageObject = imageObject2s.get(i);
                        // Local files are passed as FileProvider content Uris so the other app can
                        // read them, and remote images are passed by URL.
                        if (imageObject.isLocal()) {
                            String fileUri = toContentUri(imageObject.getFile().getAbsolutePath());
                            imageList.add(new XhsImageResourceBean(Uri.parse(fileUri)));
                        } else {
                            imageList.add(XhsImageResourceBean.fromUrl(imageObject.getUrl()));
                        }
                    }
                    note.setImageInfo(new XhsImageInfo(imageList));
                }
                break;
            case 5: // 视频类型
                if (shareContent2.getVideoObject() != null) {
                    String path = shareContent2.getVideoObject().getUrl();
                    XhsVideoResourceBean videoInfo;
                    // If a video object exists but its URL is empty, no video info is attached and
                    // the note goes out as text.
                    if (StringUtils.isNotEmpty(path)) {
                        if (isLocalPath(path)) {
                            String fileUri = toContentUri(path);
                            videoInfo = new XhsVideoResourceBean(Uri.parse(fileUri));
                        } else {
                            videoInfo = XhsVideoResourceBean.fromUrl(path);
                        }
                        XhsImageResourceBean imageResourceBean = null;
                        // The thumbnail URL, when present and non-empty, becomes the cover;
                        // otherwise the video is shared with no cover.
                        if (shareContent2.getVideoObject().getThumb() != null) {
                            String coverPath = shareContent2.getVideoObject().getThumb().getUrl();
                            if (!StringUtils.isEmpty(coverPath)) {
                                imageResourceBean = XhsImageResourceBean.fromUrl(coverPath);
                            }
                        }
                        if (imageResourceBean != null) {
                            note.setVideoInfo(new XhsVideoInfo(videoInfo, imageResourceBean));
                        } else {
                            note.setVideoInfo(new XhsVideoInfo(videoInfo));
                        }
                    }
                }
                break;
        }
        // 启动分享，设置分享回调
        LogUtils.info(TAG, "启动分享，设置分享回调");

        // 用于在回调中区分当前分享结果是否属于这次分享
        final String finalSessionId = XhsShareSdk.shareNote(activity, note);

        // 设置分享结果监听
        XhsShareSdk.setShareCallback(new XhsShareCallback() {
            // 分享成功
            @Override
            public void c(@NonNull String sessionId) {
                LogUtils.info(TAG, "分享成功 ，sessionId：" + sessionId + " finalSessionId:" + finalSessionId);
                // Only a result whose session id equals the one returned by shareNote reaches the
                // listener; any other id is logged and dropped.
                if (finalSessionId.equals(sessionId) && listener != null) {
                    listener.onResult(getShareMedia());
                }
            }

            // 分享失败（错误码）
            @Override
            public void b(@NonNull String sessionId, int newErrorCode, int errorCode, @NonNull String errorMessage, @Nullable Throwable throwable) {
                // The error code, message and throwable are only logged; the listener never
                // receives them.
                LogUtils.error(TAG, "分享失败 ，sessionId：" + sessionId + " newErrorCode:" + newErrorCode + " finalSessionId:" + finalSessionId + " errorMessage:" + errorMessage);
                // This one error code goes to listener.onCancel. Every other code goes to
                // listener.onError with an empty Throwable.
                if (newErrorCode == -20400004) {
                    if (listener != null) {
                        listener.onCancel(getShareMedia());
                    }
                } else {
                    if (listener != null) {
                        listener.onError(getShareMedia(), new Throwable(""));
                    }
                }
            }

            // 弃用的分享失败回调
            @Override
            public void a(@NonNull String sessionId, int errorCode, @NonNull String errorMessage, @Nullable Throwable throwable) {
                // 可根据需求处理，若不需要则可空实现
                LogUtils.error(TAG, "回调废弃的API  分享失败 ，sessionId：" + sessionId + " finalSessionId:" + finalSessionId);
            }
        });
    }

    /**
     * 注册SDK
     */
    private void registerApp() {
        // 防止重复注册
        if (registered) {
            // Once registration has reported back, whether it succeeded or failed, later calls
            // return here, so a failed registration is not retried.
            return;
        }
        // 创建全局配置
        XhsShareGlobalConfig globalConfig = new XhsShareGlobalConfig();
        // 按配置决定是否开启日志
        globalConfig.setEnableLog(ConfigManager.getInstance(AppContextHolder.getAppContext()).isLogEnabled());
        // 分享完成后清除缓存
        globalConfig.setClearCacheWhenShareComplete(true);

        // 注册SDK
        XhsShareSdk.registerApp(appContext, appKey, globalConfig, new XhsShareRegisterCallback() {
            @Override
            public void a(int errorCode, String errorMessage, @Nullable Exception e) {
                LogUtils.info(TAG, "注册失败，errorCode:" + errorCode + " errorMessage:" + errorMessage);
                // A failure also sets registered, which blocks any further registerApp attempt.
                registered = true;
                registerSuccess = false;
                if (registerCallback != null) {
                    registerCallback.onResult(false);
                }
            }

            @Override
            public void b() {
                LogUtils.info(TAG, "注册成功");
                registered = true;
                registerSuccess = true;
                // 执行注册回调
                if (registerCallback != null) {
                    registerCallback.onResult(true);
                }
            }
        });
    }

    /**
     * 判断是本地路径还是http地址
     */
    private boolean isLocalPath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        return !(imagePath.startsWith("http") || imagePath.startsWith("https"));
    }

    /** A local file as a content Uri Xiaohongshu may read (this app's FileProvider). */
    private String toContentUri(String path) {
        // Builds the Uri from the application context for the given absolute path.
        return FileProviderUtil.getUri(AppContextHolder.getAppContext(), new File(path)).toString();
    }

    private void setRegisterCallback(ResultCallback callback) {
        registerCallback = callback;
    }

    /**
     * Holds the proxied listener of the most recent share; each share call replaces it and
     * clearShareCallback sets it to null.
     */
    private AuthListener callback;

    public SHARE_MEDIA getShareMedia() {
        return SHARE_MEDIA.XHS;
    }

    public boolean share(final Activity activity, final ShareContent shareContent, final AuthListener listener) {
        // The ProxyFactory wrapper, not the caller's listener, is what shareContent hands to the
        // SDK result callback.
        callback = ProxyFactory.create(AuthListener.class, listener);
        shareContent(activity, shareContent, callback);
        // Returns false even though the share has been started; the result arrives only through
        // the listener.
        return false;
    }

    @Override
    public boolean isInstalled() {
        return XhsShareSdkTools.isXhsInstalled(AppContextHolder.getAppContext());
    }

    @Override
    protected void clearShareCallback() {
        if (callback != null) {
            callback = null;
        }
        // 移除分享结果监听
        XhsShareSdk.setShareCallback(null);
        LogUtils.info(TAG, "移除分享回调");
    }

    @Override
    public void initialize(Context context, PlatformConfig.AppKeyConfig appConfig) {
        super.initialize(context, appConfig);
        // registerApp passes this field to the SDK, so it must be assigned before the call below.
        appContext = context.getApplicationContext();
        // The config must be an XhsAppKeyConfig, otherwise the cast throws ClassCastException.
        appKey = ((PlatformConfig.XhsAppKeyConfig) appConfig).appKey;
        registerApp();
    }

    @Deprecated
    @Override
    public boolean shareWithCallback(final ShareContent shareContent, final AuthListener listener) {
        callback = ProxyFactory.create(AuthListener.class, listener);
        // The top activity of the stack is the one handed to XhsShareSdk.shareNote.
        Activity activity = ActivityStackManager.getInstance().getStack().getTopActivity();
        shareContent(activity, shareContent, callback);
        return false;
    }

    @Override
    public boolean supportsDirectShare() {
        return true;
    }
}
