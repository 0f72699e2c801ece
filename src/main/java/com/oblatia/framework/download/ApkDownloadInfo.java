package com.oblatia.framework.download;

import android.content.Context;

/**
 * A finished app package download under the name the web fragment uses: a DownloadApkInfo.
 */
public class ApkDownloadInfo extends DownloadApkInfo {
    ApkDownloadInfo(Context context, String filePath) {
        super(context, filePath);
    }
}
