/*
 * Completes a remote image save: when a download finishes, it makes sure the file name has an
 * extension, then posts the gallery and reporting step to the UI thread through SaveOnUiRunnable.
 */
package com.oblatia.framework.ui.photo;

import android.app.Activity;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.util.FileTypeUtil;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.sdk.common.download.callback.DownloadCallback;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

class SaveDownloadListener extends DownloadCallback {
    final ImageSaver imageSaver;
    final boolean showToast;
    final ResultCallback listener;

    SaveDownloadListener(ImageSaver imageSaver, boolean showToast, ResultCallback listener) {
        this.imageSaver = imageSaver;
        this.showToast = showToast;
        this.listener = listener;
    }

    public void postSaveToUi(File file) {
        // Reaches the UI thread through the activity on top of the stack.
        Activity activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
        activity.runOnUiThread(new SaveOnUiRunnable(this, file));
    }

    @Override
    public void onFinish(File file) {
        // Any dot counts: img.jpg goes straight to the UI step, while img goes through extension
        // detection and renaming first.
        boolean result = file != null && StringUtils.isNotEmpty(file.getName()) && file.getName().lastIndexOf(".") != -1;
        if (!result) {
            FileTypeUtil.detectExtension(file, new ExtensionRenameCallback(this, file));
        } else {
            postSaveToUi(file);
        }
    }
}
