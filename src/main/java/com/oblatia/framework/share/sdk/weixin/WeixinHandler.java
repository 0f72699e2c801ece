/*
 * Shares to WeChat through its open SDK. initShare creates and registers the IWXAPI. share stores
 * the wrapped listener in pending, builds the WXMediaMessage on a background task, then records
 * the request's transaction in pendingTransaction on the main thread and sends it. When WeChat's
 * reply arrives, isResponseIntent matches it by that transaction, and handleIntent reports the
 * result to pending after clearing both fields; clearShareCallback clears them too.
 * openMiniProgram stands apart and only launches a mini program page.
 */
package com.oblatia.framework.share.sdk.weixin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.sdk.AuthListener;
import com.oblatia.framework.share.sdk.ListenerProxy;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.PlatformHandler;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.framework.share.sdk.ThreadHelper;
import com.oblatia.framework.share.sdk.media.ImageObject2;
import com.oblatia.framework.share.sdk.media.MediaObject;
import com.oblatia.framework.share.sdk.media.ShareMediaMiniProgram;
import com.oblatia.framework.share.sdk.utils.BitmapUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat friends and moments (one handler for both: the platform of the latest set-up picks the
 * scene), on WeChat's open SDK. A share is built off the main thread (its images may be
 * downloaded) and sent to WeChat; WeChat's answer comes back as an intent with the request's
 * transaction, which onNewIntent hands here.
 */
public class WeixinHandler extends PlatformHandler {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the ceiling for image data sent inline instead of by
     * path.
     */
    private static final int MAX_IMAGE_BYTES = 10 * 1024 * 1024;
    /**
     * 128 * 1024 = 131,072 bytes, used for a mini program card thumbnail when the content asks for
     * the 128 KB limit.
     */
    private static final int MINI_PROGRAM_THUMB_BYTES = 128 * 1024;
    private IWXAPI api;
    private AuthListener pending;
    /**
     * This is the transaction of the request last handed to WeChat; an incoming reply is accepted
     * only when it carries this value.
     */
    private String pendingTransaction;

    @Override
    public void initShare(Context context, PlatformConfig.Platform config) {
        super.initShare(context, config);
        String appId = config != null ? config.appKey : null;
        api = WXAPIFactory.createWXAPI(appContext, appId, true);
        // The API is always created, but it is registered only when an app id is configured.
        if (!TextUtils.isEmpty(appId)) {
            api.registerApp(appId);
        }
    }

    @Override
    public boolean isInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    /** Opens a mini program page in WeChat (type: 0 release, 1 test, 2 preview). */
    public void openMiniProgram(String id, String path, int type) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        req.miniprogramType = type;
        // This uses the api built in initShare, so initShare must have run first.
        api.sendReq(req);
    }

    @Override
    public boolean share(ShareContent shareContent, AuthListener listener) {
        final SHARE_MEDIA media = getShareMedia();
        // When WeChat is missing, the listener gets an error, the user sees a tip, and nothing is
        // sent.
        if (!isInstalled()) {
            listener.onError(media, new Throwable(AppContextHolder.getContext().getString(R.string.share_not_installed, "微信")));
            showNotInstalledTip("微信");
            return false;
        }
        final AuthListener callback = ListenerProxy.wrap(AuthListener.class, listener);
        // pending is set before the background work starts, so the callback is in place before any
        // reply can arrive.
        pending = callback;
        final ShareContent2 content = new ShareContent2(shareContent);
        new ThreadHelper.Task(appContext) {
            @Override
            protected Object doInBackground() {
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The message is built here instead of on the caller's thread because toBytes may
                // download image bytes.
                req.message = buildMessage(content);
                // The current time in milliseconds keeps the transactions of successive shares
                // apart.
                req.transaction = "share" + System.currentTimeMillis();
                // The scene is moments when this handler's platform is WEIXIN_CIRCLE, and a chat
                // otherwise.
                req.scene = media == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                ThreadHelper.runOnUiThread(() -> {
                    // The transaction is recorded before sending so that a reply can be matched to
                    // this request.
                    pendingTransaction = req.transaction;
                    // If the SDK refuses the request, pending is cleared and the listener hears
                    // the unsupported message.
                    if (!api.sendReq(req)) {
                        pending = null;
                        callback.onError(media, new Throwable(AppContextHolder.getContext().getString(R.string.share_unsupported)));
                    }
                });
                return null;
            }
        }.execute();
        return false;
    }

    /**
     * Images (type 2, 3) go as an image, a page (4) as a web page or mini program card, a video (5)
     * as a video link, anything else as text. Thumbnails are cut to the content's thumb size.
     */
    WXMediaMessage buildMessage(ShareContent2 content) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = cut(content.getTitle(), content.getMaxTitleLength());
        message.description = cut(content.getContent(), content.getMaxDescLength());
        byte[] thumb = null;
        int type = content.getType();
        if (type == 2 || type == 3) {
            ImageObject2 image = content.getImageObject();
            WXImageObject object = new WXImageObject();
            // The raw bytes also become the thumbnail, shrunk to the thumb size at the end.
            byte[] data = image.toBytes();
            if (image.isFile()) {
                // A local file goes by path, so its bytes are not sent as image data.
                object.imagePath = image.asFile().getAbsolutePath();
            } else {
                object.imageData = BitmapUtils.compressToSize(data, MAX_IMAGE_BYTES);
            }
            message.mediaObject = object;
            thumb = data;
        } else if (type == 4) {
            MediaObject page = content.getWebPage();
            // An empty target URL falls back to the page's own URL.
            String url = TextUtils.isEmpty(content.getTargetUrl()) ? page.toUrl() : content.getTargetUrl();
            if (page instanceof ShareMediaMiniProgram) {
                ShareMediaMiniProgram program = (ShareMediaMiniProgram) page;
                WXMiniProgramObject object = new WXMiniProgramObject();
                object.webpageUrl = url;
                object.userName = program.getMiniProgramId();
                object.path = program.getPath();
                object.miniprogramType = program.getMiniProgramType();
                message.mediaObject = object;
                // The card thumbnail is compressed here and the method returns early, so the
                // shared thumbnail step below does not run for it.
                message.thumbData = BitmapUtils.compressToSize(page.toByte(),
                        program.isImageLimit128k() ? MINI_PROGRAM_THUMB_BYTES : content.getMaxImageSize());
                return message;
            }
            WXWebpageObject object = new WXWebpageObject();
            object.webpageUrl = url;
            message.mediaObject = object;
            thumb = page.toByte();
        } else if (type == 5) {
            WXVideoObject object = new WXVideoObject();
            object.videoUrl = content.getVideoObject().toUrl();
            message.mediaObject = object;
            thumb = content.getVideoObject().toByte();
        } else {
            WXTextObject object = new WXTextObject();
            // Plain text has no thumbnail: thumb stays null, and compressToSize passes null
            // through.
            object.text = content.getContent();
            message.mediaObject = object;
        }
        message.thumbData = BitmapUtils.compressToSize(thumb, content.getMaxThumbSize());
        return message;
    }

    /**
     * Cuts text to its first max characters: with max 5, "abcdefg" becomes "abcde". Null or
     * shorter text comes back unchanged.
     */
    private static String cut(String text, int max) {
        return text != null && text.length() > max ? text.substring(0, max) : text;
    }

    @Override
    public boolean isResponseIntent(Intent intent) {
        // Only an intent whose transaction equals the pending one counts, so replies to other
        // requests are left alone.
        return pendingTransaction != null && intent != null && intent.getExtras() != null
                && pendingTransaction.equals(new SendMessageToWX.Resp(intent.getExtras()).transaction);
    }

    /** WeChat's answer: 0 shared, -2 cancelled, anything else failed. */
    @Override
    public void handleIntent(Intent intent) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp(intent.getExtras());
        AuthListener callback = pending;
        // Both fields are cleared before the callback runs, so a repeated reply finds no listener
        // and is dropped.
        pending = null;
        pendingTransaction = null;
        if (callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            callback.onResult(getShareMedia());
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onCancel(getShareMedia());
        } else {
            callback.onError(getShareMedia(), new Throwable(resp.errStr));
        }
    }

    @Override
    protected void clearShareCallback() {
        pending = null;
        pendingTransaction = null;
    }
}
