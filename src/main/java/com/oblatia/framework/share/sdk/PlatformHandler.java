package com.oblatia.framework.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.R;
import com.oblatia.framework.ui.gray.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * One platform of the share SDK layer, kept by ShareManager. The handlers override the steps
 * under the names they use; each step hands on to the next name, so setting up is
 * initialize, init, onCreate, initShare; releasing is release, releaseListener,
 * clearShareCallback; sharing is share, shareWithCallback; and the install check is isReady,
 * isInstalled, isAppInstalled. A platform that does not override a step reports it unsupported.
 */
public abstract class PlatformHandler {
    protected Context context;
    protected Context appContext;
    /** The activity of the latest set-up, when it was given one. */
    protected WeakReference<Activity> weakActivity = new WeakReference<>(null);
    private PlatformConfig.AppKeyConfig config;
    /** The page (its hash) whose share this handler is running; see resetState. */
    private String requestTag;

    public void initialize(Context context, PlatformConfig.AppKeyConfig config) {
        init(context, config);
    }

    public void init(Context context, PlatformConfig.AppKeyConfig config) {
        onCreate(context, config);
    }

    public void onCreate(Context context, PlatformConfig.AppKeyConfig config) {
        initShare(context, (PlatformConfig.Platform) config);
    }

    public void initShare(Context context, PlatformConfig.Platform config) {
        this.context = context;
        this.appContext = context.getApplicationContext();
        this.config = config;
        if (context instanceof Activity) {
            weakActivity = new WeakReference<>((Activity) context);
        }
    }

    public Context getContext() {
        return context;
    }

    public PlatformConfig.AppKeyConfig getConfig() {
        return config;
    }

    public SHARE_MEDIA getShareMedia() {
        return config != null ? config.getName() : null;
    }

    /** -1: the platform starts no activity for a result. */
    public int getRequestCode() {
        return -1;
    }

    public int getPlatformCode() {
        return getRequestCode();
    }

    public boolean isResponseIntent(Intent intent) {
        return false;
    }

    public boolean matchesIntent(Intent intent) {
        return isResponseIntent(intent);
    }

    public void handleIntent(Intent intent) {
    }

    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isAppInstalled() {
        return false;
    }

    public boolean isInstalled() {
        return isAppInstalled();
    }

    public boolean isReady() {
        return isInstalled();
    }

    public boolean supportsAuthorize() {
        return true;
    }

    public boolean isSupported() {
        return true;
    }

    /** Whether this platform can take a share at all; the identity auth says no. */
    public boolean supportsFeature(ShareContent shareContent, AuthListener listener) {
        return isSupported();
    }

    public boolean supportsShare() {
        return supportsFeature(null, null);
    }

    public boolean supportsDirectShare() {
        return false;
    }

    public boolean isAuthorized() {
        return false;
    }

    public String getVersion() {
        return "";
    }

    public void setShareListener(ShareListener listener) {
    }

    public void authorize(ShareListener listener) {
        listener.onError(getShareMedia(), 0, new Throwable(appString(R.string.share_auth_unsupported)));
    }

    /** Reports an existing authorization (action 1), else authorizes. */
    public void checkAuth(ShareListener listener) {
        if (isAuthorized()) {
            listener.onComplete(getShareMedia(), 1, null);
        } else {
            authorize(listener);
        }
    }

    public void getUserInfo(ShareListener listener) {
        listener.onError(getShareMedia(), 2, new Throwable(appString(R.string.share_auth_unsupported)));
    }

    public void getAuthInfo(ShareListener listener) {
        getUserInfo(listener);
    }

    public void deleteAuth(ShareListener listener) {
        if (listener != null) {
            listener.onComplete(getShareMedia(), 1, null);
        }
    }

    public void setRequestTag(String tag) {
        requestTag = tag;
    }

    public boolean share(ShareContent shareContent, AuthListener listener) {
        return shareWithCallback(shareContent, listener);
    }

    public boolean shareWithCallback(ShareContent shareContent, AuthListener listener) {
        listener.onError(getShareMedia(), new Throwable(appString(R.string.share_unsupported)));
        return false;
    }

    protected void release() {
        releaseListener();
    }

    protected void releaseListener() {
        clearShareCallback();
    }

    protected void clearShareCallback() {
    }

    /**
     * Drops the pending share of the page with this hash (the page is gone), so its result reaches
     * no listener.
     */
    public void resetState(int hash) {
        if (String.valueOf(hash).equals(requestTag)) {
            requestTag = null;
            release();
        }
    }

    protected void showNotInstalledTip(String appName) {
        Context ctx = AppContextHolder.getContext();
        ToastUtil.showToast(ctx, ctx.getString(R.string.share_not_installed, appName));
    }

    private static String appString(int resId) {
        return AppContextHolder.getContext().getString(resId);
    }
}
