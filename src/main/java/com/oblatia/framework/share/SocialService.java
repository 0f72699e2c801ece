package com.oblatia.framework.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.controller.ShareController;
import com.oblatia.framework.share.controller.ShareController2;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareListener;
import com.oblatia.framework.share.sdk.ShareManager;
import com.oblatia.framework.share.sdk.ShareSdkManager;
import com.oblatia.framework.share.ui.ShareListDialog;

import java.util.Map;

/**
 * The app's entry to sharing and third-party sign-in: pages prepare it, share straight to one
 * platform or show a share sheet, and hand it the activity results and intents the platforms
 * answer with.
 */
public class SocialService {
    private static final SocialService INSTANCE = new SocialService();

    public static SocialService getInstance() {
        return INSTANCE;
    }

    private static ShareManager manager(Context context) {
        return ShareSdkManager.getInstance(context).getShareManager();
    }

    /** Sets up the share SDK layer (its handlers) for the page. */
    public SocialService prepare(Activity activity) {
        ShareSdkManager.getInstance(activity);
        return this;
    }

    /** Hands a platform's activity result to the handler whose request code it carries. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        manager(AppContextHolder.getContext()).onActivityResult(requestCode, resultCode, data);
    }

    /** Hands a platform's answer intent to the handler it belongs to. */
    public void onNewIntent(Intent intent) {
        manager(AppContextHolder.getContext()).onNewIntent(intent);
    }

    public boolean getWechatInstalled(Context context) {
        return ShareSdkManager.getInstance(context).getHandler(SHARE_MEDIA.WEIXIN, true).isInstalled();
    }

    public boolean getQQInstalled(Context context) {
        return ShareSdkManager.getInstance(context).getHandler(SHARE_MEDIA.QQ, true).isInstalled();
    }

    /**
     * The national network identity auth is a sign-in service that is not rebuilt here (see
     * stubs/cn/wh/auth): its app is never there.
     */
    public boolean getCountryInstalled(Context context) {
        return false;
    }

    /**
     * Shares the info straight to one platform; null for a type that is no platform. The share
     * starts once the caller's current work is done, so the listener it sets on the returned
     * controller hears the whole share.
     */
    public ShareController directShare(Activity activity, ShareType type, BaseShareInfo info) {
        info.setDirectShare(true);
        final ShareController controller = ShareController2.create(activity, type, info);
        if (controller != null) {
            new Handler(Looper.getMainLooper()).post(controller::share);
        }
        return controller;
    }

    public void showShareDialog(ShareListDialog dialog) {
        Activity activity = dialog.getActivity();
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Third-party sign-in: the platform's answer (uid, openid, access_token...) goes to onComplete.
     * A platform that cannot sign in here (not installed, no app key) fails at once.
     */
    public void doAuthVerify(Activity activity, final ShareType type, final AuthListener listener) {
        listener.onStart(type);
        ShareManager shareManager = manager(activity);
        SHARE_MEDIA media = type.getMedia();
        if (media == null || !shareManager.isInstalled(activity, media)) {
            listener.onError(new AuthException(activity.getString(R.string.share_auth_unavailable)), type);
            return;
        }
        shareManager.authorizeWithSso(activity, media, new ShareListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Bundle bundle = new Bundle();
                if (data != null) {
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }
                listener.onComplete(bundle, type);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                listener.onCancel(type);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                listener.onError(new AuthException(t.getMessage()), type);
            }
        });
    }

    /** The signed-in user's profile on the platform, as the platform gives it. */
    public void getPlatformInfo(Activity activity, ShareType type, final PlatformInfoListener listener) {
        listener.onStart();
        ShareManager shareManager = manager(activity);
        SHARE_MEDIA media = type.getMedia();
        if (media == null || !shareManager.isInstalled(activity, media)) {
            listener.onError(-1, activity.getString(R.string.share_auth_unavailable));
            return;
        }
        shareManager.share(activity, media, new ShareListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                listener.onComplete(action, data);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                listener.onCancle();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                listener.onError(action, t.getMessage());
            }
        });
    }
}
