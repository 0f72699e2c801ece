package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the platform controller for a share sheet's item and starts it. It keeps the share info
 * of the page that is showing a sheet (init), which decides whether Douyin and Xiaohongshu are
 * offered, and whether a Xiaohongshu share succeeded while the user was away: the next page
 * resumed then says so (pending).
 */
public class ShareController2 {
    private static final ShareController2 INSTANCE = new ShareController2();
    private WeakReference<Activity> page = new WeakReference<>(null);
    private BaseShareInfo pageInfo;
    private boolean pending;

    public static ShareController2 getInstance() {
        return INSTANCE;
    }

    public static void init(Activity activity, BaseShareInfo info) {
        INSTANCE.page = new WeakReference<>(activity);
        INSTANCE.pageInfo = info;
    }

    /** The controller of a platform item; null for a page action. */
    public static ShareController create(Activity activity, ShareType type, BaseShareInfo info) {
        switch (type) {
            case WX_FRIENDS:
                return new WxFriendsController(activity, info);
            case WX_CIRCLES:
                return new WxCirclesController(activity, info);
            case QQ_FRIENDS:
                return new QqFriendsController(activity, info);
            case QQ_ZONE:
                return new QqZoneController(activity, info);
            case SINA:
                return new SinaController(activity, info);
            case SMS:
                return new SmsController(activity, info);
            case DOUYIN:
                return new DouyinShareController(activity, info);
            case XHS:
                return new XhsController(activity, info);
            case DING_TALK:
                return new DingTalkShare(activity, info);
            default:
                return null;
        }
    }

    /** Starts the share of a picked item; the listener hears it. Null for a page action. */
    public static ShareController share(Activity activity, ShareType type, BaseShareInfo info, ShareListener listener) {
        ShareController controller = create(activity, type, info);
        if (controller == null) {
            return null;
        }
        if (listener != null) {
            controller.setShareListener(listener);
        }
        return controller.share();
    }

    /** Drops Douyin and Xiaohongshu unless the page's share info (init) supports them. */
    public ShareType[] filterShareTypes(Activity activity, ShareType[] types) {
        BaseShareInfo info = page.get() == activity ? pageInfo : null;
        List<ShareType> result = new ArrayList<>();
        for (ShareType type : types) {
            if (type == ShareType.DOUYIN && (info == null || !info.isSupportDouyinShare())
                    || type == ShareType.XHS && (info == null || !info.isSupportXHSShare())) {
                continue;
            }
            result.add(type);
        }
        return result.toArray(new ShareType[0]);
    }

    public void setXhsShared(boolean shared) {
        pending = shared;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
