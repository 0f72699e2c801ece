/*
 * Checks and requests read-storage permission for the photo picker and reports the outcome to a
 * PermissionResultView. requestReadPermission first clears the view's denied state, then gets a
 * verdict from checkReadPermission through a ResultCallback. A false verdict leads to a permission
 * request shown to the user, and a true one leads to view.onGranted. The view may be null at any
 * point, and each callback checks it before use.
 */
package com.oblatia.framework.ui.photo.view.bucket;

import android.Manifest;
import android.os.Build;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.framework.ui.photo.view.callback.PermissionResultView;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.sdk.core.StringUtils;

public class StoragePermissionHelper {
    /**
     * Receives the denial, retry and grant outcomes; set through setView or setListener and null
     * until then.
     */
    private PermissionResultView view;
    private VelmefenActivity activity;

    public StoragePermissionHelper(VelmefenActivity activity) {
        this.activity = activity;
    }

    /**
     * READ_EXTERNAL_STORAGE is the only permission this helper asks for.
     */
    private String[] storagePermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
    }

    /**
     * Reports false at once when READ_EXTERNAL_STORAGE is not held. When it is held, on API 33
     * (TIRAMISU) or later and unless the cached config flag is set, the permissions are requested
     * again through the five-argument overload and its result is passed on. In every other case
     * true is reported directly. With a null callback nothing is reported.
     */
    private void checkReadPermission(ResultCallback callback) {
        if (!activity.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (callback != null) {
                callback.onResult(false);
            }
        } else {
            // A cached config value; when it is present, the API 33 request is skipped and true is
            // reported.
            boolean disable = ConfigCenter.getInstance().hasCachedValue(AppContextHolder.getContext(), "apptech",
                    "photopermission", "disable");
            final String[] permissions = storagePermissions();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !disable) {
                activity.requestPermissions(activity, permissions, true, false, new PermissionCallback() {
                    @Override
                    public void onDenied(String msg) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onGranted() {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }
    }

    public void requestReadPermission(boolean showTip) {
        // Reads the field once into a local, so the null check and the call use the same
        // reference.
        PermissionResultView tmpview = view;
        if (tmpview != null) {
            tmpview.setDenied(false);
        }
        final String[] permissions = storagePermissions();
        checkReadPermission(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // result is cast and unboxed, so every callback must pass a non-null Boolean.
                if (!(boolean) result) {
                    // A non-empty savePath selects the overload that also takes a message and that
                    // path. Both branches handle the outcomes the same way.
                    if (StringUtils.isNotEmpty(PhotoSelectConfig.getInstance().savePath)) {
                        String msg = AppContextHolder.getContext().getResources().getString(R.string.app_name)
                                + "请求使用手机存储权限";

                        activity.requestPermissions(msg, PhotoSelectConfig.getInstance().savePath, permissions, new PermissionCallback() {
                            @Override
                            public void onDenied(String msg) {
                                // Denial and either dialog button mark the view denied and show
                                // its retry control.
                                if (view != null) {
                                    view.setDenied(true);
                                    view.setRetryVisible(true);
                                }
                            }

                            @Override
                            public void onGranted() {
                                if (view != null) {
                                    view.onGranted();
                                }
                            }
                        }, new MessageDialog.MessageDialogListener() {
                            @Override
                            public void onCancle() {
                                if (view != null) {
                                    view.setDenied(true);
                                    view.setRetryVisible(true);
                                }
                            }

                            @Override
                            public void onOk() {
                                if (view != null) {
                                    view.setDenied(true);
                                    view.setRetryVisible(true);
                                }
                            }
                        });
                    } else {
                        activity.requestPermissions(permissions, new PermissionCallback() {
                            @Override
                            public void onDenied(String msg) {
                                if (view != null) {
                                    view.setDenied(true);
                                    view.setRetryVisible(true);
                                }
                            }

                            @Override
                            public void onGranted() {
                                if (view != null) {
                                    view.onGranted();
                                }
                            }
                        }, new MessageDialog.MessageDialogListener() {
                            @Override
                            public void onCancle() {
                                if (view != null) {
                                    view.setDenied(true);
                                    view.setRetryVisible(true);
                                }
                            }

                            @Override
                            public void onOk() {
                                if (view != null) {
                                    view.setDenied(true);
                                    view.setRetryVisible(true);
                                }
                            }
                        });
                    }
                } else {
                    // On a grant the view proceeds, and showTip is passed on as its
                    // capture-pending flag.
                    if (view != null) {
                        view.onGranted();
                        view.setCapturePending(showTip);
                    }
                }
            }
        });
    }

    /**
     * The callbacks read this field when they fire, so replacing it also redirects requests
     * already in flight.
     */
    public void setView(PermissionResultView view) {
        this.view = view;
    }

    /**
     * The picker controller's name for setView.
     */
    public void setListener(PermissionResultView view) {
        setView(view);
    }
}
