package com.oblatia.notifications_permission.launcher;

import android.content.Context;

/**
 * 通知设置页跳转
 */
public interface SettingsLauncher {

    /**
     * 跳转到通知设置页
     *
     * @param context
     * @param appName 应用名
     * @return 是否成功
     */
    boolean open(Context context, String appName);

}
