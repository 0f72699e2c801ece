/*
 * Appends a detected extension to a downloaded file's name and passes the renamed file on to the
 * UI-thread save step.
 */
package com.oblatia.framework.ui.photo;

import com.oblatia.app.common.util.FileTypeUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

class ExtensionRenameCallback implements FileTypeUtil.OnExtensionListener {
    final SaveDownloadListener saveDownloadListener;
    final File file;

    ExtensionRenameCallback(SaveDownloadListener saveDownloadListener, File file) {
        this.saveDownloadListener = saveDownloadListener;
        this.file = file;
    }

    @Override
    public void onExtension(String extension) {
        // Example: the extension jpg turns .../img into .../img.jpg, while an empty extension
        // leaves the file untouched.
        if (StringUtils.isNotEmpty(extension)) {
            File desFile = new File(file.getAbsolutePath() + "." + extension);
            file.renameTo(desFile);
            saveDownloadListener.postSaveToUi(desFile);
        } else {
            saveDownloadListener.postSaveToUi(file);
        }
    }
}
