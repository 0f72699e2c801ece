/*
 * Handles the two buttons of the version-update dialog for one update task. Cancel dismisses the
 * dialog and logs an analytics event. OK marks the update as accepted, then installs an APK
 * already known to be ready, stops if a download task is running, checks a cached APK file by MD5
 * through IRxAppUpdateProtocal with ApkCheckRunnable as the callback, or downloads from url when
 * no valid file exists.
 */
package com.velmefen.seeyou.ui.common.version;

import android.app.Activity;

import com.velmefen.seeyou.account.protocol.impl.IRxAppUpdateProtocal;
import com.oblatia.app.common.event.UmengEventTracker;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;

class UpdateDialogListener implements VersionUpdateDialog.DialogListener
{
    final VersionController.UpdateTask updateTask;
    final String url;
    final String expectedMd5;
    
    UpdateDialogListener(final VersionController.UpdateTask updateTask, final String url, final String expectedMd5) {
        this.updateTask = updateTask;
        this.url = url;
        this.expectedMd5 = expectedMd5;
    }
    
    @Override
    public void onCancle() {
        // Nothing happens once the task has no activity, which also skips the analytics event.
        if (this.updateTask.getActivity() == null) return;
        this.updateTask.dismissDialog();
        UmengEventTracker.getInstance().onEvent(this.updateTask.controller.appId, "fxxbdj", -323, "以后提醒我");
    }
    
    @Override
    public void onOk() {
        // Set before the activity check, so acceptance is recorded even when nothing can be shown.
        this.updateTask.controller.userAccepted = true;
        final Activity activity = this.updateTask.getActivity();
        if (activity == null) {
            return;
        }
        // The logged label differs by whether apkReady is already true.
        UmengEventTracker.getInstance().onEvent(this.updateTask.controller.appId, "fxxbdj", -323, this.updateTask.apkReady ? "立即安装" : "立即更新");
        // dismissDialog is skipped while a download task exists.
        if (this.updateTask.controller.downloadTask == null) {
            this.updateTask.dismissDialog();
        }
        if (this.updateTask.apkReady) {
            this.updateTask.installApk(activity, this.url);
            return;
        }
        if (this.updateTask.controller.downloadTask != null) {
            LogUtils.debug("VersionController", "=== 正在下载中了 ===");
            return;
        }
        final File apkFile = this.updateTask.getApkFile(this.url);
        // A file that isApkValid rejects goes straight to a fresh download below.
        if (this.updateTask.isApkValid(apkFile)) {
            try {
                // If creating the protocol or starting the MD5 check throws, the error is only
                // logged and neither install nor download starts.
                final IRxAppUpdateProtocal instance = ProtocolInterpreter.getDefault().create(IRxAppUpdateProtocal.class);
                instance.doGetApkMD5(apkFile, new ApkCheckRunnable(this, instance, activity));
                return;
            }
            catch (Exception ex) {
                LogUtils.error("VersionController", "=== IRxAppUpdateProtocal showVersionDialog Exception === " + ex.toString());
                return;
            }
        }
        this.updateTask.downloadApk(activity, this.url);
    }
}
