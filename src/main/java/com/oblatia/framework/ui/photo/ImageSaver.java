/*
 * Saves an image into the app's save directory and the gallery, reporting through an optional
 * toast and ResultCallback. Sources starting with http are downloaded, and SaveDownloadListener
 * finishes them on the UI thread; local files are copied here. PhotoShowTracker decides whether a
 * path is added to the gallery again or only reported as saved.
 */
package com.oblatia.framework.ui.photo;

import android.content.Context;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.CodePushPaths;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.core.FileUtils;

import java.io.File;

public class ImageSaver
{
    private static final String TAG = "PreviewImageController";
    private static ImageSaver sInstance;
    Context appContext;

    /**
     * Lazy singleton without locking; the first caller's context sets appContext.
     */
    public static ImageSaver getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageSaver(context);
        }
        return sInstance;
    }

    public ImageSaver(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        appContext = context.getApplicationContext();
    }

    public void saveImage(final String srcPath) {
        saveImageWithToast(srcPath);
    }

    public void saveImage(final String srcPath, final boolean showToast, final ResultCallback listener) {
        saveImageInternal(srcPath, showToast, listener);
    }

    public void saveImageWithToast(final String srcPath) {
        saveImageInternal(srcPath, true, null);
    }

    public void saveImageInternal(final String srcPath, final boolean showToast, final ResultCallback listener) {
        try {
            File sdDir = CodePushPaths.getSaveDir(AppContextHolder.getContext());
            // Created up front so both the download target and the copy destination exist.
            if (!sdDir.exists()) { // 如果目录不存在，创建这个目录
                sdDir.mkdirs();
            }

            // Also matches https; the outcome is reported later by the download listener, not
            // here.
            if (srcPath.startsWith("http")) {
                DownloadManager.getInstance(appContext).download(srcPath, null,
                        sdDir.getAbsolutePath(), false, new SaveDownloadListener(this, showToast, listener));
            } else {
                File file = new File(srcPath);
                if (file.exists()) {
                    // Once a path has been recorded three times, the copy and gallery insert are
                    // skipped but success is still reported.
                    if (!PhotoShowTracker.getInstance().isFrequentlyShown(file.getAbsolutePath())) {
                        // The copy keeps the source file's name.
                        File desFile = new File(sdDir.getAbsolutePath() + "/" + file.getName());
                        FileUtils.copyFile(file, desFile);
                        PhotoManager.addToGallery(appContext, desFile);
                        if (showToast) {
                            ToastUtil.show(appContext, "保存成功");
                        }
                        PhotoShowTracker.getInstance().addRecord(file.getAbsolutePath());
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    } else {
                        if (showToast) {
                            ToastUtil.show(appContext, "保存成功");
                        }
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    }
                } else {
                    // A missing source reports false, without a toast.
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null srcPath, shows the failure toast when asked
            // and reports false.
            e.printStackTrace();
            if (showToast) {
                ToastUtil.show(appContext, "保存失败");
            }

            if (listener != null) {
                listener.onResult(false);
            }
        }
    }


}
