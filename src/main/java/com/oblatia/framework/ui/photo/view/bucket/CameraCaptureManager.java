/*
 * Drives a camera capture for the photo picker: it asks for camera and, where needed,
 * write-storage permission, picks an output file, launches the system image-capture activity and
 * routes the result back to a PhotoSourceManager. The constructor wires a listener into that
 * PhotoSourceManager, so the photo source's camera and start-capture requests reach
 * requestCameraPermission and createCameraFile, and its outcomes reach the current
 * PhotoSelectView. The cameraFile field is state shared across the round trip: startCameraIntent
 * sets it before launching, and handleCameraResult later hands that same field to the photo
 * source, so anything that replaces it in between changes which file is used. Most paths that give
 * up re-enable or disable capture on the view, and that view may be null at any time.
 */
package com.oblatia.framework.ui.photo.view.bucket;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.CodePushPaths;
import com.oblatia.framework.ui.gray.MediaSandboxUtils;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.photo.event.CameraStartEvent;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.callback.CameraActionListener;
import com.oblatia.framework.ui.photo.view.callback.PhotoSelectView;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.framework.util.UriUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class CameraCaptureManager {
    private VelmefenActivity activity;
    /**
     * Turns a finished capture into a photo; it calls back through the listener built in
     * initPhotoSource.
     */
    private PhotoSourceManager photoSource;
    /**
     * Page that hears of capture results; it is null before setView and after release, so every
     * use is null-checked.
     */
    private PhotoSelectView view;
    /**
     * Output file of the latest capture; null until a capture is prepared, or after
     * clearCameraFile.
     */
    private File cameraFile;
    /**
     * Suffix appended to a millisecond clock reading to name each output file, so a reading of 123
     * gives 123BitmapCache.jpg.
     */
    private String fileName = "BitmapCache.jpg";

    /**
     * Builds the photo source at once, so its listener is in place before any capture call
     * arrives.
     */
    public CameraCaptureManager(VelmefenActivity activity) {
        this.cameraFile = null;
        this.activity = activity;
        initPhotoSource();
    }

    /**
     * Chooses a fresh output file in the sandbox directory or the external one, according to
     * PhotoManager's sandbox mode. Its URI goes in as EXTRA_OUTPUT so the camera writes the full
     * image there, and the result comes back through handleCameraResult.
     */
    private void startCameraIntent() {
        String name = System.currentTimeMillis() + fileName;
        if (PhotoManager.getInstance().isSandboxMode()) {
            cameraFile = new File(CodePushPaths.getSandboxDir(AppContextHolder.getContext())
                    .getAbsolutePath(), name);
        } else {
            cameraFile = new File(CodePushPaths.getExternalDir(AppContextHolder.getContext())
                    .getAbsolutePath(), name);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.toUri(activity, cameraFile));
        // request code 1: take photo
        activity.startActivityForResult(intent, 1);
        // Posted on the default EventBus only after the capture activity has been requested.
        EventBus.getDefault().post(new CameraStartEvent());
    }

    /**
     * Launches the camera unless storage is unusable. When neither sandbox check applies, an
     * absent SD card leaves nowhere to write, so a toast is shown, capture is re-enabled on the
     * view and nothing starts.
     */
    private void checkStorageThenCapture() {
        if (!MediaSandboxUtils.isSandboxed()
                && !PhotoManager.getInstance().isSandboxMode()
                && !FileUtils.hasSdcard()) {
            ToastUtil.showToast(AppContextHolder.getContext(), "无SD卡，请插入SD卡后再试");
            if (view != null) {
                view.setCaptureEnabled(true);
            }
            return;
        }
        startCameraIntent();
    }

    /**
     * Adapts the photo source's callbacks to the view. Selections and the capture-enabled check
     * are delegated when a view is set; without one they fall back to false and true.
     */
    private void initPhotoSource() {
        photoSource = new PhotoSourceManager(activity);
        photoSource.setListener(new CameraActionListener() {
            @Override
            public boolean onPhotoSelected(PhotoModel photo) {
                if (view != null) {
                    return view.onPhotoSelected(photo);
                }
                return false;
            }

            @Override
            public void onCaptureCancelled() {
                if (view != null) {
                    view.setCaptureEnabled(true);
                }
            }

            @Override
            public void onCaptureFailed() {
                if (view != null) {
                    view.setCaptureEnabled(true);
                }
            }

            @Override
            public boolean canCapture() {
                if (view != null) {
                    return view.isCaptureEnabled();
                }
                return true;
            }

            // The photo source's camera request goes through the permission chain first, and its
            // start-capture hook makes a fresh file name.
            @Override
            public void doPhotoFromCamara() {
                requestCameraPermission();
            }

            @Override
            public void onStartCapture() {
                createCameraFile();
            }
        });
    }

    public File getCameraFile() {
        return cameraFile;
    }

    /**
     * Works as a loop through the permission callbacks. Each grant calls this method again, so the
     * checks re-run against the new state until the camera and, where needed, storage are held;
     * checkStorageThenCapture then starts the camera.
     */
    public void requestCameraPermission() {
        try {
            if (!activity.hasPermission(Manifest.permission.CAMERA)) {
                // Only the camera is asked for unless neither sandbox applies and write storage is
                // missing. In that case both are asked together: {CAMERA, WRITE_EXTERNAL_STORAGE}.
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                if (!PhotoManager.getInstance().isSandboxMode()) {
                    if (!MediaSandboxUtils.isSandboxed() && !activity.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    }
                }
                // A non-empty cropPath selects the requestPermissions overload that also takes a
                // message and that path; otherwise the plain overload is used. Both branches
                // handle the outcomes the same way.
                if (StringUtils.isNotEmpty(PhotoSelectConfig.getInstance().cropPath)) {
                    String msg = AppContextHolder.getContext().getResources().getString(R.string.app_name)
                            + "请求使用手机拍摄权限";

                    activity.requestPermissions(msg, PhotoSelectConfig.getInstance().cropPath, permissions, new PermissionCallback() {
                        @Override
                        public void onDenied(String msg) {
                            // Denial and either dialog button mark the view denied and re-enable
                            // capture.
                            if (view != null) {
                                view.setPermissionDenied(true);
                                view.setCaptureEnabled(true);
                            }
                        }

                        @Override
                        public void onGranted() {
                            requestCameraPermission();
                        }
                    }, new MessageDialog.MessageDialogListener() {
                        @Override
                        public void onCancle() {
                            if (view != null) {
                                view.setPermissionDenied(true);
                                view.setCaptureEnabled(true);
                            }
                        }

                        @Override
                        public void onOk() {
                            if (view != null) {
                                view.setPermissionDenied(true);
                                view.setCaptureEnabled(true);
                            }
                        }
                    });
                } else {
                    activity.requestPermissions(permissions, new PermissionCallback() {
                        @Override
                        public void onDenied(String msg) {
                            if (view != null) {
                                view.setPermissionDenied(true);
                                view.setCaptureEnabled(true);
                            }
                        }

                        @Override
                        public void onGranted() {
                            requestCameraPermission();
                        }
                    }, new MessageDialog.MessageDialogListener() {
                        @Override
                        public void onCancle() {
                            if (view != null) {
                                view.setPermissionDenied(true);
                                view.setCaptureEnabled(true);
                            }
                        }

                        @Override
                        public void onOk() {
                            if (view != null) {
                                view.setPermissionDenied(true);
                                view.setCaptureEnabled(true);
                            }
                        }
                    });
                }
            } else {
                LogUtils.i("BucketOverviewActivity", "有摄像头权限");
                // The camera is held; write storage is still needed only when neither sandbox
                // check applies.
                if (!MediaSandboxUtils.isSandboxed() && !activity.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !PhotoManager.getInstance().isSandboxMode()) {
                    LogUtils.log("BucketOverviewActivity", "有摄像头权限,但是没存储权限");

                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Same choice of overload as above, now keyed on savePath.
                    if (StringUtils.isNotEmpty(PhotoSelectConfig.getInstance().savePath)) {
                        String msg = AppContextHolder.getContext().getResources().getString(R.string.app_name)
                                + "请求使用手机存储权限";

                        activity.requestPermissions(msg, PhotoSelectConfig.getInstance().savePath, permissions, new PermissionCallback() {
                            @Override
                            public void onDenied(String msg) {
                                // Unlike the camera-denial branches, refusing storage leaves
                                // capture disabled on the view.
                                if (view != null) {
                                    view.setPermissionDenied(true);
                                    view.setCaptureEnabled(false);
                                }
                            }

                            @Override
                            public void onGranted() {
                                checkStorageThenCapture();
                            }
                        }, new MessageDialog.MessageDialogListener() {
                            @Override
                            public void onCancle() {
                                if (view != null) {
                                    view.setPermissionDenied(true);
                                    view.setCaptureEnabled(false);
                                }
                            }

                            @Override
                            public void onOk() {
                                if (view != null) {
                                    view.setPermissionDenied(true);
                                    view.setCaptureEnabled(false);
                                }
                            }
                        });
                    } else {
                        activity.requestPermissions(permissions, new PermissionCallback() {
                            @Override
                            public void onDenied(String msg) {
                                if (view != null) {
                                    view.setPermissionDenied(true);
                                    view.setCaptureEnabled(false);
                                }
                            }

                            @Override
                            public void onGranted() {
                                checkStorageThenCapture();
                            }
                        }, new MessageDialog.MessageDialogListener() {
                            @Override
                            public void onCancle() {
                                if (view != null) {
                                    view.setPermissionDenied(true);
                                    view.setCaptureEnabled(false);
                                }
                            }

                            @Override
                            public void onOk() {
                                if (view != null) {
                                    view.setPermissionDenied(true);
                                    view.setCaptureEnabled(false);
                                }
                            }
                        });
                    }
                } else {
                    // Every needed permission is held, so this goes straight to the storage check
                    // and launch.
                    checkStorageThenCapture();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (view != null) {
                view.setCaptureEnabled(true);
            }
        }
    }

    /**
     * Deletes the previous output file if it exists, then points cameraFile at a new timestamped
     * name in the sandbox or external directory. The method creates no file itself.
     */
    public void createCameraFile() {
        if (cameraFile != null && cameraFile.exists()) {
            cameraFile.delete();
        }
        String name = System.currentTimeMillis() + fileName;
        if (PhotoManager.getInstance().isSandboxMode()) {
            cameraFile = new File(CodePushPaths.getSandboxDir(AppContextHolder.getContext())
                    .getAbsolutePath(), name);
        } else {
            cameraFile = new File(CodePushPaths.getExternalDir(AppContextHolder.getContext())
                    .getAbsolutePath(), name);
        }
        // Removes any leftover file at the new name, so the camera writes to an empty path.
        if (cameraFile != null && cameraFile.exists()) {
            cameraFile.delete();
        }
        LogUtils.i("BucketOverviewActivity", "----fileCamera:" + cameraFile.getAbsolutePath());
    }

    /**
     * Acts only on request code 1. On RESULT_OK the file held in cameraFile goes to the photo
     * source, through the crop route when cropEnabled is set. Any other result code, such as
     * RESULT_CANCELED when the user backs out, resets the view and re-enables capture.
     */
    public void handleCameraResult(int requestCode, int resultCode, Intent data) {
        // request code 1: take photo
        if (requestCode == 1) {
            LogUtils.i("BucketOverviewActivity", "---onActivityResult PHOTO_REQUEST_TAKEPHOTO resultCode:" + resultCode + "--->requestCode:" + requestCode + "   bCrop: " + PhotoSelectConfig.getInstance().cropEnabled);
            if (resultCode == Activity.RESULT_OK) {
                if (!PhotoSelectConfig.getInstance().cropEnabled) {
                    photoSource.onPhotoReady(cameraFile);
                } else {
                    LogUtils.i("BucketOverviewActivity", "fileCamera path:" + cameraFile.getAbsolutePath());
                    photoSource.onPhotoReadyForCrop(cameraFile);
                }
            } else {
                // Errors thrown by the view here are printed and swallowed.
                try {
                    if (view != null) {
                        view.resetCapture();
                        view.setCaptureEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops the reference only; the file on disk is left in place.
     */
    public void clearCameraFile() {
        cameraFile = null;
    }

    /**
     * Replaces the file that handleCameraResult will hand to the photo source.
     */
    public void setCameraFile(File cameraFile) {
        this.cameraFile = cameraFile;
    }

    public void setView(PhotoSelectView view) {
        this.view = view;
    }

    // The picker controller's names for setView and handleCameraResult.
    public void setListener(PhotoSelectView view) {
        setView(view);
    }

    /**
     * Forwards every result; handleCameraResult ignores every code other than 1.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleCameraResult(requestCode, resultCode, data);
    }

    /**
     * Takes a photo: the camera file is prepared and the permissions asked before the camera opens.
     */
    public void openCamera() {
        photoSource.takePhoto();
    }

    /**
     * The chooser sheet gave way to the camera.
     */
    public void dismissPanel() {
        openCamera();
    }

    /**
     * Lets go of the page, which no longer hears of captures.
     */
    public void release() {
        // Only the view is dropped; the photo source and cameraFile are kept, and later callbacks
        // skip the view.
        view = null;
    }
}
