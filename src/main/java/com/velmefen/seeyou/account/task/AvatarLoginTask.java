/*
 * Completion step for a login that can carry a remote avatar. It stores the login type derived
 * from the numeric user-type code, then lets LoginController process the response and navigate.
 * After that, only if no head picture is stored yet, it downloads the avatar and uploads the file
 * as the user photo. The download and the upload report back through UserPhotoManager callbacks,
 * and a successful upload notifies two ExtendOperationController codes.
 */
package com.velmefen.seeyou.account.task;

import android.content.Context;

import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

public class AvatarLoginTask extends BaseTask {
    private int tabIndex;
    private int pageFlag;
    private int userTypeCode;
    private boolean isRememberMe;
    private String avatar;

    public AvatarLoginTask(boolean isRememberMe, int tabIndex, int pageFlag, String avatar, int userTypeCode) {
        this.isRememberMe = isRememberMe;
        this.tabIndex = tabIndex;
        this.pageFlag = pageFlag;
        this.avatar = avatar;
        this.userTypeCode = userTypeCode;
    }

    /**
     * The head-picture check runs after handleLoginResult in onComplete, so it sees whatever that
     * call stored; an empty or null avatar skips the download. The catch covers only exceptions
     * thrown before the call returns, not ones raised later inside the callback.
     */
    private void uploadAvatar(final Context context, String avatar) {
        AccountPrefs prefs = AccountPrefs.getInstance(context);
        try {
            // keep an existing head picture
            if (prefs.hasHeadPic()) {
                return;
            }
            if (!StringUtils.isEmpty(avatar)) {
                UserPhotoManager photoManager = UserPhotoManager.getInstance();
                photoManager.downloadAvatarFile(context, avatar, new UserPhotoManager.DownloadCallback() {
                    @Override
                    public void onDownloaded(File file) {
                        saveAvatar(context, file);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void saveAvatar(final Context context, File avatarFile) {
        try {
            UserPhotoManager photoController = UserPhotoManager.getInstance();
            // Only the file name, without its directory, is passed to uploadUserPhoto.
            String avatarPath = avatarFile.getName();
            UserPhotoManager.UploadCallback uploadCallback = new UserPhotoManager.UploadCallback() {
                @Override
                public void onUploadFinished(boolean success) {
                    // A failed upload triggers nothing; on success two operation codes are sent
                    // with empty payloads.
                    if (success) {
                        ExtendOperationController operations = ExtendOperationController.getInstance();
                        operations.notifyOperation(-404, "");
                        operations.notifyOperation(-40800, "");
                    }
                }
            };
            photoController.uploadUserPhoto(context, avatarPath, uploadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(String data) {
        Context appCtx = AppContextHolder.getContext();
        ToastUtil.show(appCtx, "登录成功");

        AccountPrefs prefs = AccountPrefs.getInstance(appCtx);
        prefs.setLoginType(Token.getUserType(this.userTypeCode));

        LoginController controller = LoginController.getInstance();
        // Passes true as the second flag, while the phone, email and third-party login tasks pass
        // false.
        controller.handleLoginResult(this.isRememberMe, true, appCtx, data);
        controller.jumpAfterLogin(appCtx, this.tabIndex, this.pageFlag);

        // Started last, after navigation has been requested.
        this.uploadAvatar(appCtx, this.avatar);
    }
}
