/*
 * Downloads a React Native bundle from a URL into a folder under the given source path, through
 * the shared DownloadManager with progress broadcasting on. getBundleFile builds the target path;
 * download takes that path's parent folder as the download directory, creates it if missing, then
 * starts the download with the application from ReactManager.
 */
package com.quavolix.android.react.download;

import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.util.BundlePaths;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

public class BundleDownloader extends VelmefenController {

    private final String bundleDirName = "/quavolix_react/";

    public void download(
            String sourcePath, String url) throws Exception {
        DownloadConfig downloadConfig = new DownloadConfig();
        downloadConfig.isBrocastProgress = true;
        // The bundle path is source + "/quavolix_react/" + the file name taken from the URL; only
        // its parent folder is handed to the downloader.
        downloadConfig.dirPath = getBundleFile(sourcePath, url).getAbsoluteFile().getParent();
        File saveDir = new File(downloadConfig.dirPath);
        if (!saveDir.exists()) {
            // A failure to create the folder is ignored and the download is still started.
            try {
                saveDir.mkdirs();
            } catch (Exception e) {
                // ignore
            }
        }
        downloadConfig.url = url;
        DownloadManager.getInstance().startDownload(ReactManager.getInstance().getApplication(), downloadConfig);
    }

    public File getBundleFile(
            String source, String bundleUrl) throws Exception {
        String fileName = StringUtils.concat(source, bundleDirName, BundlePaths.getFileName(bundleUrl));
        return new File(fileName);
    }
}
