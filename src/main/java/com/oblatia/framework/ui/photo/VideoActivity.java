/*
 * Gets one video for a caller, either by recording with a camera app or by picking a file, and
 * returns it through a static PhotoSelectListener. enterActivity stores the listener and starts
 * the screen, and onCreate shows a bottom menu with the two sources. Each choice checks its
 * permission, asks for it when missing, then starts the external activity. onActivityResult turns
 * the result into a list of PhotoItem, calls onSelect and finishes. The pendingCancel flag and the
 * menu's cancel and dismiss listeners decide when onCancle is sent instead.
 */
package com.oblatia.framework.ui.photo;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;

import com.oblatia.app.common.util.ActivityUtil;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.gray.UriPathUtils;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.widgets.dialog.listener.MessageDialogListener;
import com.oblatia.framework.ui.widgets.dialog.wheel.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.wheel.MenuItem;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄视频 Activity
 */
public class VideoActivity extends VelmefenActivity {
    /**
     * Request codes that route results in onActivityResult; their values only need to differ.
     */
    private static final int REQUEST_CODE_CAPTURE = 10231;
    private static final int REQUEST_CODE_PICK_FILE = 10234;
    /**
     * Menu titles; onTextSelected compares the tapped text against them, so they also serve as the
     * choice identifiers.
     */
    private static final String captureLabel = "拍摄视频";
    private static final String pickFileLabel = "选择文件";
    /**
     * Static, so the caller's listener carries over from enterActivity into the new screen;
     * onDestroy clears it.
     */
    private static PhotoSelectListener sCallback;
    /**
     * When true, dismissing the menu reports onCancle. It is set to false just before a choice
     * starts an external activity, whose outcome is reported from onActivityResult instead.
     */
    private boolean pendingCancel = true;

    /**
     * Stores the listener before the screen starts; a second call replaces the listener of any
     * screen still open.
     */
    public static void enterActivity(PhotoSelectListener PhotoSelectListener) {
        sCallback = PhotoSelectListener;
        ActivityUtil.startActivity(AppContextHolder.getContext(), VideoActivity.class);
    }

    private void openFilePicker(final BottomMenuDialog menuDialog) {
        try {
            // Without storage read permission, the picker opens only after a grant. A denial, or
            // onOk or onCancle on the MessageDialogListener, marks pendingCancel and finishes the
            // screen.
            if(!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
                PermissionCallback requestPermissionCallback = new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // ACTION_GET_CONTENT with an openable video type, wrapped in a chooser;
                        // the pick returns with REQUEST_CODE_PICK_FILE.
                        intent.setType("video/*");
                        startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_CODE_PICK_FILE);
                        // Cleared before dismissing the menu, so its dismiss listener does not
                        // report a cancel for a pick still in progress.
                        pendingCancel = false;
                        if (menuDialog != null) {
                            menuDialog.dismissDialog();
                        }

                    }

                    @Override
                    public void onDenied(String permission) {
                        pendingCancel = true;
                        if (menuDialog != null) {
                            menuDialog.dismissDialog();
                        }
                        // pendingCancel is true here, so the menu's dismiss listener, when it
                        // runs, reports onCancle.
                        finish();
                    }


                };
                MessageDialogListener messageDialogListener = new MessageDialogListener() {
                    @Override
                    public void onOk() {
                        pendingCancel = true;
                        if (menuDialog != null) {
                            menuDialog.dismissDialog();
                        }
                        finish();
                    }

                    @Override
                    public void onCancle() {
                        pendingCancel = true;
                        if (menuDialog != null) {
                            menuDialog.dismissDialog();
                        }
                        finish();
                    }
                };
                requestPermissions(
                        "美柚请求使用手机存储权限", "用来上传视频",
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestPermissionCallback,messageDialogListener
                        );
            }else{
                // Permission already held: same launch as in onGranted.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("video/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_CODE_PICK_FILE);
                pendingCancel = false;
                if (menuDialog != null) {
                    menuDialog.dismissDialog();
                }
            }
        } catch (Exception e) {
            // A failure to launch reports onCancle and, in debug configuration, toasts the error
            // message.
            e.printStackTrace();
            if (sCallback != null) {
                sCallback.onCancle();
            }
            ConfigManager configManager = ConfigManager.getInstance(AppContextHolder.getContext());
            if (configManager.isDebug()) {
                ToastUtil.show(AppContextHolder.getContext(), "拍摄失败：" + e.getMessage());
            }
        }

    }

    /**
     * Hands recording to whichever app handles ACTION_VIDEO_CAPTURE; its result comes back with
     * REQUEST_CODE_CAPTURE.
     */
    private void launchVideoCapture(){
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }
    private void checkCameraAndCapture(final BottomMenuDialog menuDialog) {
        try {
            // Same permission flow as openFilePicker, here for the camera; pendingCancel is
            // cleared only once capture has been launched.
            if(!hasPermission(Manifest.permission.CAMERA)){
                MessageDialogListener messageDialogListener = new MessageDialogListener() {
                    @Override
                    public void onOk() {
                        pendingCancel = true;
                        if (menuDialog != null) {
                            menuDialog.dismissDialog();
                        }
                        finish();
                    }

                    @Override
                    public void onCancle() {
                        pendingCancel = true;
                        if (menuDialog != null) {
                            menuDialog.dismissDialog();
                        }
                        finish();
                    }
                };

                PermissionCallback requestPermissionCallback = new PermissionCallback() {
                    @Override
                    public void onDenied(String permission) {
                        pendingCancel = true;
                        if (menuDialog != null) {
                            menuDialog.dismissDialog();
                        }
                        finish();
                    }

                    @Override
                    public void onGranted() {
                        launchVideoCapture();
                        pendingCancel = false;
                        if (menuDialog != null) {
                            menuDialog.dismissDialog();
                        }
                    }
                };

                requestPermissions(
                        "美柚请求使用相机权限", "用来上传视频",
                        new String[]{Manifest.permission.CAMERA},
                        requestPermissionCallback,messageDialogListener);

            }else {
                LogUtils.i("VelmefenActivity", "有摄像头权限");
                launchVideoCapture();
                pendingCancel = false;
                if (menuDialog != null) {
                    menuDialog.dismissDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (sCallback != null) {
                sCallback.onCancle();
            }
            ConfigManager configManager = ConfigManager.getInstance(AppContextHolder.getContext());
            if (configManager.isDebug()) {
                ToastUtil.show(AppContextHolder.getContext(), "拍摄失败：" + e.getMessage());
            }
        }
    }

    /**
     * Builds a two-entry bottom menu whose entries are matched by title, not by position.
     */
    private void showSourceDialog() {
        List<MenuItem> menuItems = new ArrayList<>();

        MenuItem menuItem = new MenuItem();
        menuItem.title = captureLabel;
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.title = pickFileLabel;
        menuItems.add(menuItem);

        final BottomMenuDialog menuDialog = new BottomMenuDialog(this, menuItems);
        menuDialog.setOnTextSelectListener(new BottomMenuDialog.OnTextSelectListener() {

            @Override
            public void onTextSelected(int position, String text) {
                if (text.equals(captureLabel)) {
                    checkCameraAndCapture(menuDialog);
                } else if (text.equals(pickFileLabel)) {
                    openFilePicker(menuDialog);
                } else {
                    // An unknown title ends the screen with pendingCancel true, so the dismiss
                    // below reports onCancle.
                    pendingCancel = true;
                    menuDialog.dismiss();
                    finish();
                }

            }
        });
        menuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reports the cancel here and clears pendingCancel, because the dismiss listener
                // runs right after a cancel and would otherwise report it a second time.
                pendingCancel = false;
                if (sCallback != null) {
                    sCallback.onCancle();
                }
                finish();
            }
        });
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reports onCancle only for dismissals that did not launch an external activity
                // and were not already reported as a cancel.
                if (pendingCancel) {
                    if (sCallback != null) {
                        sCallback.onCancle();
                    }
                }
            }
        });
        menuDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies activity_animation_none as both transitions on every finish.
        int i = R.anim.activity_animation_none;
        overridePendingTransition(i, i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Holds the Intent's data Uri, left null when no data came back.
        Uri imageUri = null;
        try {
            if (requestCode == REQUEST_CODE_CAPTURE) {
                if (sCallback != null) {
                    List<PhotoItem> list = new ArrayList<>();
                    // A successful capture always yields one item, whose Uri is null if the result
                    // carried no Intent; any other result code yields an empty list.
                    if (resultCode == Activity.RESULT_OK){
                        if(data != null && resultCode == Activity.RESULT_OK) {
                            imageUri = data.getData();
                        }
                        PhotoItem PhotoItem = new PhotoItem();
                        PhotoItem.setUri(imageUri);
                        list.add(PhotoItem);
                        if (sCallback != null) {
                            sCallback.onSelect(list);
                        }
                    }else{
                        if (sCallback != null) {
                            sCallback.onSelect(list);
                        }
                    }
                }
            }else if(requestCode == REQUEST_CODE_PICK_FILE){
                if (sCallback != null) {
                    List<PhotoItem> list = new ArrayList<>();
                    if (resultCode == Activity.RESULT_OK){
                        if(data != null && resultCode == Activity.RESULT_OK) {
                            imageUri = data.getData();
                        }
                        // The content Uri is turned into a file path and back into a file Uri; if
                        // no path resolves, onSelect gets an empty list.
                        String path = UriPathUtils.getPath(AppContextHolder.getContext(), imageUri);
                        if (!StringUtils.isEmpty(path)) {
                            Uri uri = Uri.fromFile(new File(path));
                            PhotoItem PhotoItem = new PhotoItem();
                            PhotoItem.setUri(uri);
                            list.add(PhotoItem);
                        }
                        if (sCallback != null) {
                            sCallback.onSelect(list);
                        }
                    }else{
                        if (sCallback != null) {
                            sCallback.onSelect(list);
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            if (sCallback != null) {
                // An exception while building the result still reports an empty selection.
                sCallback.onSelect(new ArrayList<PhotoItem>());
            }
        }finally {
            // The screen closes after any result, including request codes other than the two
            // handled.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested first, as window features cannot be added once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bUseCustomAnimation = true;
        super.onCreate(savedInstanceState);
        // Suppresses the opening transition, only on API levels above DONUT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            int i = R.anim.activity_animation_none;
            overridePendingTransition(i, i);
        }
        setContentView(R.layout.layout_video_new);
        StatusBarManager.getInstance().setStatusBarColor(this, ThemeManager.getInstance().getColor(R.color.white_an), ThemeManager.getInstance().getColor(R.color.black_status_bar));
        titleBarCommon.setCustomTitleBar(Color.parseColor("#ffffff"));
        // The source menu appears as soon as the screen is created, with no other user step first.
        showSourceDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static listener so it does not outlive this screen.
        sCallback = null;
    }

    /**
     * Reports pause and resume to StatisticsAgent for this screen.
     */
    protected void onPause() {
        super.onPause();
        StatisticsAgent.onPause(this);
    }
    protected void onResume() {
        super.onResume();
        StatisticsAgent.onResume(this);
    }
}
