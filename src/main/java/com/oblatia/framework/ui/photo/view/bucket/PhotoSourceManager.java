package com.oblatia.framework.ui.photo.view.bucket;

import android.text.TextUtils;

import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.ClipImageActivity;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.callback.CameraActionListener;

import java.io.File;

/**
 * Turns a camera shot into a PhotoModel for the selection, through the cropper first when the
 * session crops.
 */
public class PhotoSourceManager {
    private final VelmefenActivity activity;
    private CameraActionListener listener;

    public PhotoSourceManager(VelmefenActivity activity) {
        this.activity = activity;
    }

    public void setListener(CameraActionListener listener) {
        this.listener = listener;
    }

    /**
     * Prepares the capture file and asks for the camera.
     */
    public void takePhoto() {
        if (listener == null || !listener.canCapture()) {
            return;
        }
        listener.onStartCapture();
        listener.doPhotoFromCamara();
    }

    /**
     * The camera wrote the file: it goes into the selection, or the capture failed when the file
     * is missing or empty; a shot the selection refuses counts as cancelled.
     */
    public void onPhotoReady(File file) {
        if (listener == null) {
            return;
        }
        if (file == null || !file.exists() || file.length() == 0) {
            listener.onCaptureFailed();
            return;
        }
        PhotoModel model = new PhotoModel();
        model.Id = System.currentTimeMillis();
        model.setUrl(file.getAbsolutePath());
        model.setUrlThumbnail(file.getAbsolutePath());
        model.setTime(model.Id / 1000);
        if (!listener.onPhotoSelected(model)) {
            listener.onCaptureCancelled();
        }
    }

    /**
     * The shot goes through the cropper; its result then counts as the shot.
     */
    public void onPhotoReadyForCrop(File file) {
        String ratio = PhotoSelectConfig.getInstance().options != null ? PhotoSelectConfig.getInstance().options.clipRatio : null;
        ClipImageActivity.enterActivity(activity, file.getAbsolutePath(), true, TextUtils.isEmpty(ratio) ? 0.9 : 0, ratio,
                new ClipImageActivity.ClipCallback() {
                    @Override
                    public void onCropped(String path) {
                        onPhotoReady(path != null ? new File(path) : null);
                    }

                    @Override
                    public void onCropSkipped() {
                        onPhotoReady(file);
                    }

                    @Override
                    public void onCancle() {
                        if (listener != null) {
                            listener.onCaptureCancelled();
                        }
                    }
                }, 0, null);
    }
}
