/*
 * Runnable handed to doGetApkMD5 together with a cached APK file. When run, it calls the update
 * task's checkApk with the protocol and expected MD5, stores the answer in the task's shared
 * apkReady flag, then installs on success or downloads again from the same url.
 */
package com.velmefen.seeyou.ui.common.version;

import android.app.Activity;

import com.velmefen.seeyou.account.protocol.impl.IRxAppUpdateProtocal;

class ApkCheckRunnable implements Runnable
{
    /**
     * The listener that created this runnable, giving access to its update task, url and expected
     * MD5.
     */
    final UpdateDialogListener dialogListener;
    final IRxAppUpdateProtocal protocol;
    final Activity activity;
    
    ApkCheckRunnable(UpdateDialogListener updateDialogListener, final IRxAppUpdateProtocal protocol, final Activity activity) {
        this.dialogListener = updateDialogListener;
        this.protocol = protocol;
        this.activity = activity;
    }
    
    // Installs the existing APK if the check passes, otherwise downloads it again.
    @Override
    public void run() {
        final UpdateDialogListener dialogListener = this.dialogListener;
        // Storing the answer in apkReady lets a later OK tap in UpdateDialogListener install
        // straight away instead of checking the file again.
        dialogListener.updateTask.apkReady = dialogListener.updateTask.checkApk(this.protocol, this.dialogListener.expectedMd5);
        final UpdateDialogListener dialogListener2 = this.dialogListener;
        if (dialogListener2.updateTask.apkReady) {
            dialogListener2.updateTask.installApk(this.activity, this.dialogListener.url);
            return;
        }
        dialogListener2.updateTask.downloadApk(this.activity, this.dialogListener.url);
    }
}
