package com.velmefen.seeyou.qiyu;

import android.content.Context;

import com.oblatia.sdk.core.LogUtils;

/**
 * Entry of the customer-service chat, an outside chat service reached through its SDK. That SDK is
 * not in this build and no registry serves it, so the service answers as an unreachable one: it
 * cannot be started, holds no unread messages, and a chat request opens nothing.
 */
public class QiyuController {
    private static final String TAG = "QiyuController";
    private static volatile QiyuController instance;

    public static QiyuController getInstance() {
        if (instance == null) {
            synchronized (QiyuController.class) {
                if (instance == null) {
                    instance = new QiyuController();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        LogUtils.w(TAG, "customer service unreachable, not started");
    }

    public int getUnReadCount() {
        return 0;
    }

    /**
     * Whether chat requests skip the notice dialog; only a reachable service would ask for that.
     */
    public boolean isHandleQiyuEvent() {
        return false;
    }

    public void gotoChat(Context context, String title, String sourceUrl, String sourceTitle, String sourceExtra, int groupId, int staffId, int uid, int robotId) {
        LogUtils.w(TAG, "customer service unreachable, chat not opened: " + title);
    }
}
