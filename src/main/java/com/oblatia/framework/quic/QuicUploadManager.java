/*
 * A lazily created singleton that gates QUIC initialization on an optional loaded check and
 * reports QUIC as disabled.
 */
package com.oblatia.framework.quic;

import android.content.Context;

import com.oblatia.sdk.core.LogUtils;

public class QuicUploadManager {
    private static final String TAG = "QUICAndroid-DemoImageUploader";
    public QuicChecker checker;
    public static QuicUploadManager instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized QuicUploadManager getInstance() {
        if (instance == null) {
            instance = new QuicUploadManager();
        }
        return instance;
    }

    public interface QuicChecker {
        boolean isLoaded();
    }

    public void setChecker(QuicChecker checker) {
        this.checker = checker;
    }

    public void initQuic(Context context) {
        try {
            // With no checker set, initialization goes straight to the enabled log; only a checker
            // reporting not loaded stops it.
            if (checker != null && !checker.isLoaded()) {
                LogUtils.warn(TAG, "quic so尚未加载，不允许进行初始化");
                return;
            }
            LogUtils.info(TAG, "上传框架启用QUIC协议");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false no matter what initQuic or the checker did.
     */
    public boolean isQuicEnabled() {
        return false;
    }

}
