package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.framework.common.CommonCallback;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareControllers;
import com.oblatia.framework.share.ShareHelper;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.AuthListener;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.framework.share.sdk.ShareSdkManager;
import com.oblatia.framework.share.sdk.ThreadHelper;
import com.oblatia.framework.share.sdk.media.ImageObject2;
import com.oblatia.framework.share.sdk.media.MediaObject;
import com.oblatia.framework.share.sdk.media.MeetyouediaObject;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * One share of a page's share info to one platform. share() checks the platform, then opens the
 * platform's editor when it has one, else shares at once: the platform controller builds the
 * content (createShareContent, under the names its class uses), and the SDK layer hands it to the
 * platform's handler. Every listener set on the page (ShareCallbackManager) hears the start and
 * the result; a cancel is reported as a failure with code -1 and a message saying so.
 */
public abstract class ShareController {
    protected final Activity activity;
    protected final Context context;
    protected BaseShareInfo info;
    protected BaseShareInfo shareInfo;
    private final String controllerKey = String.valueOf(System.identityHashCode(this));
    private boolean loadingShown;

    public ShareController(Activity activity, BaseShareInfo info) {
        this.activity = activity;
        this.context = activity;
        this.info = info;
        this.shareInfo = info;
    }

    public abstract ShareType getShareType();

    /** This controller's key; from now on ShareControllers finds it under its share key. */
    public String getControllerKey() {
        ShareControllers.put(ShareHelper.makeShareKey(getShareType(), controllerKey), this);
        return controllerKey;
    }

    public void setShareListener(ShareListener listener) {
        ShareCallbackManager.getInstance().addCallback(activity, listener);
    }

    boolean requiresLogin() {
        return false;
    }

    /** Opens the platform's share editor; null when it has none. */
    protected CommonCallback<String> openEditor() {
        return null;
    }

    protected boolean isEditable() {
        return true;
    }

    protected boolean supportsDirectShare() {
        return true;
    }

    /** Whether a loading dialog shows while the platform takes the share. */
    boolean shouldShowDialog() {
        return true;
    }

    public boolean isShareEnabled() {
        return true;
    }

    /** A silent share shows no loading dialog. */
    public boolean isSilentShare() {
        return false;
    }

    /** Work that must succeed before the content is built; null when there is none. */
    protected CommonCallback<String> getPreShareTask() {
        return createTextCallback();
    }

    protected CommonCallback<String> createTextCallback() {
        return null;
    }

    /** Characters as the platforms count them: ASCII 1, anything else 2. */
    public static int countChars(String text) {
        return CheckUtil.getTextLength(text);
    }

    /**
     * Fails unless the SDK layer can share to the platform (its handler is there, its app key is
     * set, it takes shares) and sharing to it is enabled.
     */
    public CommonCallback<Boolean> checkAvailability() {
        CommonCallback<Boolean> callback = new CommonCallback<>();
        SHARE_MEDIA media = getShareType().getMedia();
        boolean available = media != null && isShareEnabled()
                && ShareSdkManager.getInstance(activity).isSupported(activity, media);
        callback.setSuccess(available);
        callback.setData(available);
        if (!available) {
            callback.setCode(400);
            callback.setMessage(activity.getString(R.string.share_unsupported));
        }
        return callback;
    }

    /** Starts the share; see the class comment. */
    public ShareController share() {
        forEachListener(listener -> listener.onStart(getShareType()));
        CommonCallback<Boolean> availability = checkAvailability();
        if (!availability.isSuccess()) {
            notifyFailed(availability.getCode(), availability.getMessage());
            return this;
        }
        if (isEditable() && openEditor() != null) {
            return this;
        }
        doShare();
        return this;
    }

    protected CommonCallback<String> doShare() {
        return createCallback();
    }

    /** Builds the content and hands it to the platform; the result reaches the listeners later. */
    protected CommonCallback<String> createCallback() {
        CommonCallback<String> result = getPreShareTask();
        if (result != null && !result.isSuccess()) {
            notifyFailed(result.getCode(), result.getMessage());
            return result;
        }
        ShareContent shareContent = toShareContent(createShareParams());
        if (shouldShowDialog() && !isSilentShare()) {
            loadingShown = true;
            ErrorDialogUtil.show(activity, activity.getString(R.string.share_loading), null);
        }
        ShareSdkManager.getInstance(activity).share(activity, getShareType().getMedia(), shareContent, new AuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform) {
                dismissLoading();
                forEachListener(listener -> listener.onSuccess(getShareType()));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                notifyFailed(-1, activity.getString(R.string.share_cancelled));
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                String message = t != null ? t.getMessage() : null;
                notifyFailed(0, TextUtils.isEmpty(message) ? activity.getString(R.string.share_failed) : message);
            }
        });
        result = new CommonCallback<>();
        result.setSuccess(true);
        return result;
    }

    protected ShareContent2 createShareParams() {
        return buildShareContent();
    }

    protected ShareContent2 buildShareContent() {
        return createShareContent();
    }

    /** The info's title, text and link with its image (attachExtras). */
    protected ShareContent2 createShareContent() {
        ShareContent2 content = new ShareContent2(new ShareContent());
        content.setTitle(info.getTitle());
        content.setContent(info.getContent());
        content.setTargetUrl(info.getUrl());
        attachExtras(content);
        return content;
    }

    protected void configureParams(ShareContent2 content) {
        attachExtras(content);
    }

    /**
     * The info's image: shared alone for media type 1 or when there is no link, else the link goes
     * as a web page with the image (or the app icon) as its thumbnail.
     */
    protected void attachExtras(ShareContent2 content) {
        String image = info.getShareMediaInfo() != null ? info.getShareMediaInfo().getImageUrl() : info.getImageUrl();
        boolean hasImage = !TextUtils.isEmpty(image);
        if (info.getShareMediaType() != 1 && !TextUtils.isEmpty(content.getTargetUrl())) {
            MediaObject page = new MediaObject(content.getTargetUrl());
            page.setThumb(hasImage ? new ImageObject2(activity, image) : loadImage(activity.getApplicationInfo().icon));
            content.setWebPage(page);
        } else if (hasImage) {
            content.addImageObject(new ImageObject2(activity, image));
        }
        content.setSaveLocal(content.isSaveLocal() || info.isUseNewCompressor());
        content.setDirectShare(content.isDirectShare() && supportsDirectShare());
    }

    protected ImageObject2 loadImage(int resId) {
        return new ImageObject2(activity, BitmapFactory.decodeResource(activity.getResources(), resId));
    }

    /**
     * The handler's form of the content. A mini program card keeps the page's thumbnail; images
     * of a share that asks for the new compressor are marked for it.
     */
    static ShareContent toShareContent(ShareContent2 content) {
        ShareContent result = new ShareContent();
        result.title = content.getTitle();
        result.content = content.getContent();
        result.targetUrl = content.getTargetUrl();
        result.imageFile = content.getImageFile();
        result.shareType = content.getShareType();
        result.tags = content.getRequestTag();
        if (content.getImageObjects() != null) {
            result.imageObjects = new ArrayList<>(content.getImageObjects());
            for (ImageObject2 image : content.getImageObjects()) {
                image.setCustomCompress(content.isSaveLocal());
            }
        }
        if (content.getVideoObjects() != null) {
            result.videoObjects = new ArrayList<>(content.getVideoObjects());
        }
        MediaObject page = content.getWebPage();
        MeetyouediaObject object = content.getObject();
        if (object instanceof MediaObject && page != null && ((MediaObject) object).getThumb() == null) {
            ((MediaObject) object).setThumb(page.getThumb());
        }
        result.object = object != null ? object : page;
        return result;
    }

    void notifyFailed(final int code, final String message) {
        dismissLoading();
        forEachListener(listener -> listener.onFailed(getShareType(), code, message));
    }

    private void dismissLoading() {
        if (loadingShown) {
            loadingShown = false;
            ErrorDialogUtil.dismiss(activity);
        }
    }

    /** Runs the call for each listener set on the page, on the main thread. */
    private void forEachListener(final Consumer<ShareListener> call) {
        ThreadHelper.runOnUiThread(() -> {
            for (ShareListener listener : new ArrayList<>(
                    ShareCallbackManager.getInstance().getCallbacks(String.valueOf(activity.hashCode())))) {
                call.accept(listener);
            }
        });
    }
}
