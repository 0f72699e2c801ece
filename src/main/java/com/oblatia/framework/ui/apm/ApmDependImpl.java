/*
 * Supplies the APM module, registered under "IApmDepend_Key", with the user id, app type, channel,
 * application context and environment flag, all read from framework helpers. It also uploads zip
 * files through ImageUploadManager and reports the result to a ZipUploadCallback.
 */
package com.oblatia.framework.ui.apm;

import android.content.Context;

import com.oblatia.common.apm.callback.ZipUploadCallback;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.ImageUploaderMediaType;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadCallback;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.util.ChannelUtil;

import java.io.File;

@Protocol("IApmDepend_Key")
public class ApmDependImpl {
    public int getUid() {
        // The user id is narrowed to int, so values outside the int range lose their high bits.
        return (int) BizHelper.getInstance().getUserId();
    }

    public int getPlatFormAppId() {
        return BizHelper.getInstance().getAppType();
    }

    public String getClient() {
        return ChannelUtil.getChannel(AppContextHolder.getContext());
    }

    public Context getContext() {
        return AppContextHolder.getAppContext();
    }

    public boolean isProduct() {
        return ConfigManager.getInstance(AppContextHolder.getContext()).isProduct();
    }

    public void postZip(File file, final ZipUploadCallback callback) {
        final UnUploadPicModel unUploadPicModel = new UnUploadPicModel();
        // Captured so that a successful upload reports the file's name to the callback, not the
        // upload mark.
        final String fileName = file.getName();
        unUploadPicModel.strFileName = fileName;
        unUploadPicModel.strFilePathName = file.getAbsolutePath();
        // The upload uses the OSS uploader with the DB media type and can resume.
        UploadParams params = UploadParams.newBuilder().setUploaderType(ImageupLoaderType.OSS.value()).setMediaType(ImageUploaderMediaType.DB).setResumable(true).build();
        ImageUploadManager.getInstance().uploadModel(unUploadPicModel, params, new UploadCallback() {
            @Override
            public void onProcess(String url, int progress) {
            }

            @Override
            public void onSuccess(String uploadMark) {
                // A null callback is allowed; success and failure are then dropped.
                if (callback != null) {
                    callback.onSuccess(fileName);
                }

            }

            @Override
            public void onFailure(String errorDescription, String uploadMark, String data) {
                if (callback != null) {
                    // Only the error description is passed on; the upload mark and data are
                    // dropped.
                    callback.onFailed(errorDescription);
                }
            }
        });
    }
}
