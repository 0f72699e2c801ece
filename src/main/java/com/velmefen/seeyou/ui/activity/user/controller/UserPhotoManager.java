/*
 * Keeps the current user's avatar in step between a local file and the server. Upload renames the
 * picked image to the per-user avatar file, sends it through ImageUploadManager, and on success
 * stores that file name as the head picture in AccountPrefs; on failure it renames the file back.
 * Downloads go through DownloadManager and are renamed onto the same avatar file.
 * checkAvatarUpdate sends the stored ETag and downloads only when the server answers 200.
 * showPhoto paints a default image on the UI thread, then shows the local file, either inline or
 * through a named TaskManager task, and downloads it when missing. Preference keys end in the user
 * id, so each account keeps its own flags.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.imageuploader.ImageFileHelper;
import com.oblatia.framework.imageuploader.UploadCallback;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.ui.callback.BooleanCallback;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.util.BitmapUtils;
import com.oblatia.framework.util.PathUtils;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 用户头像管理.
 */
public class UserPhotoManager extends BaseManager {
    private static final String TAG = "UserPhotoManager";
    public static final String avatarBaseUrl = "www.mp.example/";
    public static final String queryMark = "?";
    private static UserPhotoManager instance;
    private boolean initialized = false;

    public static UserPhotoManager getInstance() {
        if (instance == null) {
            instance = new UserPhotoManager();
        }
        return instance;
    }

    /**
     * 得到存储在本地的ET标记.
     */
    private String getSavedEtag(Context ctx) {
        // The key is "user_image_etag_" plus the user id. Any exception while reading it yields an
        // empty ETag.
        String etag = "";
        try {
            etag = PreferenceUtils.getString("user_image_etag_" + UserController
                    .getInstance().getUserId(ctx), ctx);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return etag;
    }

    /**
     * 保存当前下载图片的ET标记.
     */
    private void saveEtag(Context ctx, String etag) {
        try {
            // A failed write is only printed. The next check then sends the old ETag again.
            PreferenceUtils.putString("user_image_etag_" + UserController.getInstance().getUserId(ctx), etag, ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This interface has the same simple name as the imported framework UploadCallback and shadows
     * it inside this class. That is why the upload listener further down is written with its fully
     * qualified name.
     */
    public interface UploadCallback {
        void onUploadFinished(boolean success);
    }

    /**
     * 用户头像上传.
     *
     * @param fileName 文件名
     */
    public void uploadUserPhoto(Context context, String fileName, UploadCallback callback) {
        // Only the checks and the rename in doUploadPhoto report failure synchronously here.
        // Upload success or failure arrives later through the listener.
        try {
            doUploadPhoto(context, fileName, callback);
        } catch (TaskFailException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onUploadFinished(false);
            }
        }
    }

    /**
     * 将本地图片改名为头像文件后上传.
     */
    private void doUploadPhoto(Context context, @NonNull String fileName, UploadCallback callback) throws TaskFailException {
        // An empty or null name fails at once, before any file is touched.
        if (StringUtils.isEmpty(fileName)) {
            Log.i(TAG, "uploadUserPhoto: fileName==null");
            throw new TaskFailException();
        }

        File srcFile = ImageFileHelper.getImageFile(context, fileName);
        if (!srcFile.exists()) {
            Log.i(TAG, "uploadUserPhoto: srcFile not exist: " + fileName);
            throw new TaskFailException();
        }

        // The target is "avatar_" plus the user id. For user 42 the file is named avatar_42.
        File destFile = getAvatarFile(context);

        // After a successful rename the picked image no longer exists under its old name.
        // onFail moves it back.
        if (!srcFile.renameTo(destFile)) {
            LogUtils.debug(TAG, "重命名失败，地址为：" + destFile.getAbsolutePath() + "-->原地址为：" + srcFile.getAbsolutePath());
            throw new TaskFailException();
        }

        UnUploadPicModel model = new UnUploadPicModel();
        model.strFileName = destFile.getName();
        model.strFilePathName = destFile.getAbsolutePath();

        // The upload asks for compression, the OSS uploader and avatar handling, under the current
        // user id.
        UploadParams params = UploadParams.newBuilder()
                .setNeedCompress(true)
                .setUserId(getUserId())
                .setUploaderType(ImageupLoaderType.OSS.value())
                .setAvatar(true)
                .build();

        // Holds the avatar file name, not a user's name. Storing it as the head picture lets
        // getLocalAvatarPath resolve to this file later.
        final String userName = model.strFileName;

        ImageUploadManager.getInstance().uploadModel(model,
                params, new com.oblatia.framework.imageuploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // The head picture is recorded only after a confirmed upload, so a failed
                        // upload leaves the previous value in place.
                        AccountPrefs.getInstance(context).setHeadPic(userName);
                        if (callback != null)
                            callback.onUploadFinished(true);
                    }

                    @Override
                    public void onFail(String uuid, String errMsg, String extra) {
                        // 修改名字，保持原样
                        destFile.renameTo(srcFile);
                        if (callback != null)
                            callback.onUploadFinished(false);
                    }

                    @Override
                    public void onProcess(String uuid, int progress) {

                    }
                });
    }


    public interface DownloadCallback {
        void onDownloaded(File file);
    }

    /**
     * 下载头像.
     */
    public void downloadAvatar(Context context) {
        String avatarUrl = getAvatarUrl(context);
        downloadAvatarFile(context, avatarUrl, null);
    }


    public void downloadAvatarFile(final Context context, String url, final DownloadCallback callback) {
        // Only onFinish is handled, so a failed download calls neither the rename nor the caller's
        // callback.
        DownloadManager.getInstance(context).download(url, null, PathUtils.getDownloadDir(context), true, new com.oblatia.sdk.common.download.callback.DownloadCallback() {
            @Override
            public void onFinish(File mFile) {
                File avatarFile = getAvatarFile(context);
                // A failed rename only skips the log line. The callback still gets the avatar file
                // path, which then may not exist.
                if (mFile.renameTo(avatarFile)) {
                    LogUtils.info(TAG, "downloadAvatar: success");
                }
                if (callback != null) {
                    callback.onDownloaded(avatarFile);
                }
            }
        });
    }

    /**
     * 获取本地头像文件。 存储在本地的名称都是统一格式。
     */
    private File getAvatarFile(Context context) {
        // Upload and download both target this one name, which ties the local avatar to the
        // current user id.
        return ImageFileHelper.getImageFile(context, "avatar_" + getUserId());
    }

    /**
     * 本地头像删除时重新下载.
     */
    public void refreshAvatarIfMissing(Context context) {
        String path = getLocalAvatarPath(context);
        // Returns when the resolved path is empty. A download starts only when there is a path and
        // no file at it.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            downloadAvatar(context);
        }
    }

    public String getLocalAvatarPath(Context context) {
        // Resolves the stored head-picture name through ImageFileHelper, the same helper used for
        // avatar_<userId> at upload.
        String headPic = AccountPrefs.getInstance(context).getHeadPic();
        return ImageFileHelper.getImageFile(context, headPic).getAbsolutePath();
    }

    /**
     * 得到当前用户的头像url.
     */
    public String getAvatarUrl(Context ctx) {
        String headPic = AccountPrefs.getInstance(ctx).getHeadPic();
        // No head picture gives an empty URL, and callers such as checkAvatarUpdate return early
        // on it.
        if (TextUtils.isEmpty(headPic)) {
            return "";
        }
        return ImageFileHelper.getImageUrl(headPic);
    }

    /**
     * 查询用户头像是否更新.
     */
    public void checkAvatarUpdate(Context ctx) {
        try {
            // The application context is captured for the background task, so the task does not
            // depend on the activity.
            final Context appContext = ctx.getApplicationContext();
            UserController controller = UserController.getInstance();
            // The guards run in order: network, login, a stored head picture, then a non-empty
            // URL. The first one that fails ends the check without a request.
            if (!NetworkUtil.isConnected(appContext)) {
                return;
            }
            if (!controller.isLogin(appContext)) {
                return;
            }

            //如果设置了头像
            if (!AccountPrefs.getInstance(ctx).hasHeadPic())
                return;
            final String avatarUrl = getAvatarUrl(ctx);
            if (StringUtils.isEmpty(avatarUrl)) {
                return;
            }
            // The ETag is read before the task starts and sent with the request, so the server can
            // answer 304 when the image is unchanged.
            final String etag = getSavedEtag(appContext);
            AsyncTaskHelper.execute(appContext, new AsyncTaskHelper.TaskCallback() {
                @Override
                public Object onExcute() {
                    return AccountManager.getInstance().checkImageUpdate(appContext, avatarUrl, etag);
                }

                @Override
                public void onFinish(Object response) {
                    try {
                        HttpResult result = (HttpResult) response;
                        LogUtils.print("获取图片信息返回码：" + result.getStatusCode());
                        // On 200 the new ETag is saved when response headers exist, and the avatar
                        // is downloaded either way. A 304 is only logged. Any other status is
                        // ignored.
                        if (result.getStatusCode() == 200) {
                            Cache.Entry entry = result.getEntry();
                            if (entry != null) {
                                Map<String, String> maps = entry.responseHeaders;
                                if (maps != null && maps.size() > 0) {
                                    // Looks up the header under the exact key "ETag". If it is
                                    // absent, the value passed to saveEtag is null.
                                    String eTag = entry.responseHeaders.get("ETag");
                                    LogUtils.debug(TAG, "获取图片Etag为：" + eTag);
                                    saveEtag(appContext, eTag);
                                }
                            }
                            downloadAvatar(appContext);
                        } else if (result.getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                            LogUtils.debug(TAG, "图片没有更新，不用处理");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否上传了大尺寸头像.
     */
    public boolean isBigUserPhoto(Bitmap bm) {
        if (bm == null) {
            return false;
        }
        LogUtils.debug(TAG, "isBigUserPhoto width:" + bm.getWidth() + "-->height:" + bm.getHeight());
        // Height and width are passed in that order, which matches isBigSize's parameters.
        return isBigSize(bm.getHeight(), bm.getWidth());
    }

    private boolean isBigSize(int height, int width) {
        // Either side reaching 200 px counts as big. For example, 300x150 is big and 199x199 is
        // not.
        if (width >= 200 || height >= 200) {
            return true;
        }
        return false;
    }

    /**
     * 是否设置了大的头像.
     */
    public boolean isBigPhotoFlag(Context context) {
        // The key ends in the user id, and the flag reads false until setBigPhotoFlag stores a
        // value.
        return PreferenceUtils.getBoolean(context, "is_big_user_photo_" + getUserId(), false);
    }

    /**
     * 从上传工具，判断头像是否上传成功.
     */
    public boolean isUploadSuccess(Context context) {
        // The key ends in the user id, and the flag reads false until setUploadSuccess stores a
        // value.
        return PreferenceUtils.getBoolean(context, "is_upload_success_" + getUserId(), false);
    }

    /**
     * 停止本地的图片加载任务.
     */
    public void cancelLocalBitmap() {
        // Cancels by the same LOCAL_BITMAP name that showLocalBitmap posts under, so only that
        // queued local load is stopped.
        TaskManager.getInstance().cancel(LOCAL_BITMAP);
    }

    /**
     * 设置是否为大头像.
     */
    public void setBigPhotoFlag(Context context, boolean flag) {
        PreferenceUtils.putBoolean(context, "is_big_user_photo_" + getUserId(), flag);
    }

    /**
     * 保存从上传工具判断是否上传成功
     */
    public void setUploadSuccess(Context context, boolean success) {
        PreferenceUtils.putBoolean(context, "is_upload_success_" + getUserId(), success);
    }

    /**
     * Shared task name linking showLocalBitmap and cancelLocalBitmap.
     */
    private static final String LOCAL_BITMAP = "getLocalBitmap";

    /**
     * 从本地显示图片.
     */
    public void showPhoto(final Activity activity, final RoundedImageView photo, final int defaultRes, final BooleanCallback callback) {
        // Always passes true for isCornerMode, which makes ShowPhotoTask set the default image
        // before anything else.
        showPhotoInternal(activity, photo, defaultRes, callback, true);
    }

    /**
     * The name the binding screen uses for showPhoto.
     */
    public void showUserPhoto(final Activity activity, final RoundedImageView photo, final int defaultRes, final BooleanCallback callback) {
        showPhoto(activity, photo, defaultRes, callback);
    }

    public void showPhotoInternal(final Activity activity, final RoundedImageView photo, final int defaultRes, final BooleanCallback callback, final boolean isCornerMode) {
        if (activity == null) {
            return;
        }
        // The whole setup, including the non-async file decode, runs on the UI thread.
        activity.runOnUiThread(new ShowPhotoTask(this, photo, activity, isCornerMode, defaultRes, callback));
    }

    class ShowPhotoTask implements Runnable {

        final UserPhotoManager manager;
        final RoundedImageView photo;
        final Activity activity;
        final boolean isCornerMode;
        final int defaultRes;
        final BooleanCallback callback;

        ShowPhotoTask(UserPhotoManager manager, RoundedImageView photo, Activity activity, boolean isCornerMode, int defaultRes, BooleanCallback callback) {
            this.manager = manager;
            this.photo = photo;
            this.activity = activity;
            this.isCornerMode = isCornerMode;
            this.defaultRes = defaultRes;
            this.callback = callback;
        }

        /**
         * Styles the view, shows the default image when needed and notifies the callback. With no
         * head picture it stops there. Otherwise it loads the avatar file, or downloads it when
         * missing.
         */
        public void run() {
            this.photo.setCornerRadius(10.0F);
            this.photo.setOval(true);
            this.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Context context = this.activity.getApplicationContext();
            boolean hasPhoto = AccountPrefs.getInstance(context).hasHeadPic();

            //if the photo has no drawable yet, or must be forceRefresh,we will set the default photo.
            if (this.photo.getDrawable() == null || this.isCornerMode || !hasPhoto)
                this.photo.setImageResource(this.defaultRes);
            // The callback gets true before any avatar is loaded, even when no head picture
            // exists.
            if (this.callback != null)
                this.callback.onBoolean(true);

            if (!hasPhoto) return;

            // In async mode the file is decoded through TaskManager. Otherwise it is decoded right
            // here on the UI thread.
            if (AppCommon.isAsyncLoad()) {
                this.manager.showLocalBitmap(this.activity, this.photo);
            } else {
                try {
                    File localfile = new File(this.manager.getLocalAvatarPath(context));
                    if (localfile.exists()) {
                        LogUtils.debug("UserPhotoManager", "------------>showMyPhoto  获取到本地缓存图片");
                        this.photo.setImageBitmap(this.manager.decodeBitmap(context, localfile));
                    } else {
                        LogUtils.debug("UserPhotoManager", "------------>showMyPhoto  获取不到本地缓存图片，需要重新下载");
                        // Without a network nothing is downloaded and the default image stays.
                        if (NetworkUtil.isConnected(context)) {
                            String avatarUrl = this.manager.getAvatarUrl(context);
                            this.manager.downloadAvatarFile(context, avatarUrl, new AvatarDownloadCallback(this, context));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class AvatarDownloadCallback implements DownloadCallback {

            final Context context;
            final ShowPhotoTask task;

            AvatarDownloadCallback(ShowPhotoTask task, Context context) {
                this.task = task;
                this.context = context;
            }

            public void onDownloaded(File file) {
                // Download results are posted back to the UI thread before the view is touched.
                this.task.activity.runOnUiThread(new ApplyShownBitmapRunnable(this, file));
            }

            class ApplyShownBitmapRunnable implements Runnable {


                final AvatarDownloadCallback downloadCallback;
                final File file;

                ApplyShownBitmapRunnable(AvatarDownloadCallback downloadCallback, File file) {
                    this.downloadCallback = downloadCallback;
                    this.file = file;
                }

                public void run() {
                    // The decoded bitmap is set without a null check, unlike
                    // ApplyLocalBitmapRunnable.
                    this.downloadCallback.task.photo.setImageBitmap(this.downloadCallback.task.manager.decodeBitmap(this.downloadCallback.context, this.file));
                }
            }
        }
    }


    class LoadLocalPhotoTask implements Runnable {

        final UserPhotoManager manager;
        final Activity activity;
        final RoundedImageView photo;

        LoadLocalPhotoTask(UserPhotoManager manager, Activity activity, RoundedImageView photo) {
            this.manager = manager;
            this.activity = activity;
            this.photo = photo;
        }

        /**
         * Posted through TaskManager under LOCAL_BITMAP, so cancelLocalBitmap can stop it. The
         * decode happens here, and every view change is posted to the UI thread.
         */
        public void run() {
            Context context = this.activity.getApplicationContext();
            File img = new File(this.manager.getLocalAvatarPath(context));
            if (img.exists()) {
                LogUtils.debug("UserPhotoManager", "------------>showMyPhoto  获取到本地缓存图片");
                Bitmap bitmap = this.manager.decodeBitmap(this.activity.getApplicationContext(), img);
                this.activity.runOnUiThread(new ApplyLocalBitmapRunnable(this, bitmap));
            } else {
                LogUtils.debug("UserPhotoManager", "------------>showMyPhoto  获取不到本地缓存图片，需要重新下载");
                // The fallback moves to the UI thread before it checks the network and starts the
                // download.
                this.activity.runOnUiThread(new DownloadFallbackTask(this, context));
            }
        }

        class ApplyLocalBitmapRunnable implements Runnable {

            final LoadLocalPhotoTask task;
            final Bitmap bitmap;

            ApplyLocalBitmapRunnable(LoadLocalPhotoTask task, Bitmap bitmap) {
                this.task = task;
                this.bitmap = bitmap;
            }

            public void run() {
                // A null or recycled bitmap leaves the view as it is, keeping the default set
                // earlier.
                if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
                    this.task.photo.setImageBitmap(this.bitmap);
            }
        }

        class DownloadFallbackTask implements Runnable {

            final LoadLocalPhotoTask task;
            final Context context;

            DownloadFallbackTask(LoadLocalPhotoTask task, Context context) {
                this.task = task;
                this.context = context;
            }

            public void run() {
                if (NetworkUtil.isConnected(this.context)) {
                    String avatarUrl = this.task.manager.getAvatarUrl(this.context);
                    this.task.manager.downloadAvatarFile(this.context, avatarUrl, new FallbackDownloadCallback(this));
                }
            }

            class FallbackDownloadCallback implements DownloadCallback {
                final DownloadFallbackTask fallbackTask;

                FallbackDownloadCallback(DownloadFallbackTask fallbackTask) {
                    this.fallbackTask = fallbackTask;
                }

                public void onDownloaded(File file) {
                    this.fallbackTask.task.activity.runOnUiThread(new ApplyDownloadedBitmapRunnable(this, file));
                }

                class ApplyDownloadedBitmapRunnable implements Runnable {

                    final FallbackDownloadCallback callback;
                    final File file;

                    ApplyDownloadedBitmapRunnable(FallbackDownloadCallback callback, File file) {
                        this.callback = callback;
                        this.file = file;
                    }

                    public void run() {
                        this.callback.fallbackTask.task.photo.setImageBitmap(this.callback.fallbackTask.task.manager.decodeBitmap(this.callback.fallbackTask.context, this.file));
                    }
                }
            }
        }
    }

    final Bitmap decodeBitmap(Context ctx, File f) {
        // Passes the screen width as both size arguments, so the decode is bounded by a square as
        // wide as the screen; on a 1080-wide screen that is 1080 by 1080.
        return BitmapUtils.decodeFile(ctx, f.getAbsolutePath(), DeviceUtils.getScreenWidth(ctx), DeviceUtils.getScreenWidth(ctx));
    }

    final void showLocalBitmap(Activity activity, RoundedImageView photo) {
        // Unlike the non-async path, this queues the load instead of decoding on the calling
        // thread.
        TaskManager.getInstance().postRunnable(LOCAL_BITMAP, new LoadLocalPhotoTask(this, activity, photo));
    }

    /**
     * Signals a failed name check, missing file or failed rename in doUploadPhoto. uploadUserPhoto
     * turns it into a false callback.
     */
    class TaskFailException extends Exception {

        public TaskFailException(String s) {
            super(s);
        }

        public TaskFailException() {

        }
    }

}
