/*
 * Final UI-thread step of a downloaded image save, reading the settings held by its
 * SaveDownloadListener.
 */
package com.oblatia.framework.ui.photo;

import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.photo.manager.PhotoManager;

import java.io.File;

class SaveOnUiRunnable implements Runnable {
    final SaveDownloadListener saveDownloadListener;
    final File file;

    SaveOnUiRunnable(SaveDownloadListener saveDownloadListener, File file) {
        this.saveDownloadListener = saveDownloadListener;
        this.file = file;
    }

    @Override
    public void run() {
        // Mirrors the local-file branch of ImageSaver without the copy, since the file was
        // downloaded into the save directory. A path recorded fewer than three times is added to
        // the gallery and recorded, while a frequent one is only reported. Both branches show the
        // success toast when asked and report true.
        if (!PhotoShowTracker.getInstance().isFrequentlyShown(file.getAbsolutePath())) {
            PhotoManager.addToGallery(saveDownloadListener.imageSaver.appContext, file);
            PhotoShowTracker.getInstance().addRecord(file.getAbsolutePath());
            if (saveDownloadListener.showToast) {
                ToastUtil.show(saveDownloadListener.imageSaver.appContext, "保存成功");
            }

            if (saveDownloadListener.listener != null) {
                saveDownloadListener.listener.onResult(true);
            }
        } else {
            if (saveDownloadListener.showToast) {
                ToastUtil.show(saveDownloadListener.imageSaver.appContext, "保存成功");
            }
            if (saveDownloadListener.listener != null) {
                saveDownloadListener.listener.onResult(true);
            }
        }
    }
}
