/*
 * Records a downloaded package file's path and the package name that PackageManager reads from the
 * archive. It answers whether the file still exists and whether that package is installed.
 */
package com.oblatia.framework.download;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * A finished download of an app package: where the file is and which app it installs.
 */
public class DownloadApkInfo {
    private final String filePath;
    private final String packageName;

    DownloadApkInfo(Context context, String filePath) {
        this.filePath = filePath;
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
        // Null when the archive cannot be parsed; isInstalled then returns false.
        this.packageName = info == null ? null : info.packageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isDownloaded() {
        return filePath != null && new File(filePath).exists();
    }

    public boolean isInstalled(Context context) {
        if (packageName == null) {
            return false;
        }
        // getPackageInfo throws for a package that is not installed; that and any other failure
        // both count as not installed.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
