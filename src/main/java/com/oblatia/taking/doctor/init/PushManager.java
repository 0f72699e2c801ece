package com.oblatia.taking.doctor.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.taking.doctor.message.PushWapper;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;

/**
 * The app's push start: once privacy consent is given, the push SDK is set up with the vendor keys
 * of the manifest's meta-data, its callbacks registered and the signed-in user bound. Later calls
 * do nothing.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized || !UserPrivacyPolicyController.getInstance().isAgreed()) {
            return;
        }
        initialized = true;
        PushWapper wrapper = PushWapper.getInstance();
        wrapper.initPush(readMetaData());
        wrapper.registerCallbacks();
        wrapper.bindUserAlias();
    }

    private static Bundle readMetaData() {
        try {
            Context context = AppContextHolder.getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }
}
