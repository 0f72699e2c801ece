/*
 * Opens the photo picker for a web page and returns the picked images to it, either as base64
 * images or by uploading the files and reporting the upload results through the JS bridge.
 * handleChooseImage builds the picker config and a listener, then launches PhotoActivity. The
 * listener stores the picked models in PhotoTempManager, fills in their compressed paths, and then
 * calls handleGetImage or handleUploadImage. Upload results pass through handleUploadImageCallBack
 * to dispatchUploadResult, and callbackInt decides their shape. The setters must run before
 * handleChooseImage, because the config reads the fields at launch time.
 */
package com.oblatia.framework.ui.webview.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Base64;

import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.ImageupLoaderType;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.UploadSource;
import com.oblatia.framework.imageuploader.model.UploadResult;
import com.oblatia.framework.imageuploader.model.BatchUploadResult;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.listener.PhotoSelectListener;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.photo.view.bucket.PhotoSelectConfig;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.ImageUtil;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoChooseController {
    private Activity mActivity;
    private static final String TAG = "PhotoHandler";
    private CustomWebView webView;
    private String uri;
    /**
     * Passed to PhotoPickerConfig as the largest number of photos the picker lets the user select.
     */
    private int maxCount;
    Callback callback;
    /**
     * Chooses how results reach the page. With 0, one waiting reply holds only the URLs of
     * successful uploads. With 1, one reply holds an object per path with a thumbnail. With 2,
     * thumbnails are sent before the upload, one event follows per upload result, and no loading
     * dialog is shown. Any other value makes dispatchUploadResult send nothing.
     */
    private int callbackInt;
    /**
     * A JSON array string of compressed paths, used to preselect photos through PhotoTempManager
     * when the picker opens.
     */
    private String identifys;
    private String babyInfo;
    private String topTipText;
    private String topTipCropText;
    /**
     * Number of paths in the current upload batch, compared against the URLs collected on success.
     */
    private int total;
    /**
     * A value of 1 hides the camera and shows the gallery, and 10001 hides both. Any other value
     * leaves the config defaults.
     */
    private int style;
    private String mChooseText;

    public PhotoChooseController(Activity activity, CustomWebView webView, String uri, int maxCount, int uploadType) {
        this.mActivity = activity;
        this.webView = webView;
        this.uri = uri;
        this.maxCount = maxCount;
        this.uploadType = uploadType;
    }

    /**
     * Holds the URLs of successful uploads for the current batch. It is cleared when each upload
     * starts and handed to callback.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    /**
     * Field initializers run before the constructor body, so this 0 never overwrites the value the
     * constructor assigns. A value above 0 selects the OSS uploader.
     */
    private int uploadType = 0;

    /**
     * Receives resultList once an upload batch reports, in both the success and the failure
     * branch.
     */
    public interface Callback {
        void onResult(ArrayList<String> result);
    }

    /**
     * Set when the user cancels the loading dialog. The success branch then drops the result
     * without reporting it.
     */
    private boolean mIsCancle = false;

    /**
     * 图片总大小（KB）
     */
    private long biFileTotalSize(List<String> paths) {
        // Adds up the byte lengths of the files that exist and skips missing paths. The sum is
        // converted to whole KB with truncation, so 1500 + 700 bytes becomes 2.
        long total = 0;
        for (String pathStr : paths) {
            File file = new File(pathStr);
            if (file.exists()) {
                total += file.length();
            }
        }
        return total > 0 ? total / 1024 : total;
    }

    /**
     * 分发图片上传结果
     */
    private void dispatchUploadResult(final List paths, final List success, final List faild, long totalSize, long duration) {
        // Modes 0 and 1 send a single reply to uri, built by getResult. Mode 2 sends one event per
        // upload item instead.
        if (callbackInt == 0 || callbackInt == 1) {
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, uri, getResult(paths, success, faild).toString());
        } else if (callbackInt == 2) {
            // 一张一个回调
            // 先回调成功的
            for (UploadResult uploadItem : (List<UploadResult>) success) {
                try {
                    JSONObject object2 = new JSONObject();
                    object2.put("code", 0);// 图片上传成功 code 0
                    object2.put("identify", "" + uploadItem.getIdentify());// 资源唯一标识identify
                    object2.put("url", "" + uploadItem.getUrl());
                    object2.put("size", totalSize);
                    object2.put("duration", duration);
                    object2.put("photo_number", success.size());
                    OblaTiaJSBridgeUtil.getInstance().dispatchEvent(webView, "album/selector/event", object2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // 再回调失败的
            for (UploadResult uploadItem : (List<UploadResult>) faild) {
                try {
                    JSONObject object3 = new JSONObject();
                    // Any parsed error code of 0 is replaced by -2, so a failure can never report
                    // the success code 0.
                    int errorCode = StringUtils.parseErrorCode(uploadItem.getErrorCode());
                    if (errorCode == 0) {
                        errorCode = -2;
                    }
                    object3.put("code", errorCode);
                    object3.put("errormessage", "" + uploadItem.getErrorMessage());
                    object3.put("identify", "" + uploadItem.getIdentify());// 资源唯一标识identify
                    object3.put("url", "" + uploadItem.getUrl());
                    OblaTiaJSBridgeUtil.getInstance().dispatchEvent(webView, "album/selector/event", object3);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 根据path获取上传结果json
     */
    private JSONObject getFileResultJson(String path, List<UploadResult> uploadResults, int width, int height, boolean isSucc) {
        try {
            // Looks up the result whose identify equals the path, and the first match wins. It
            // returns null when nothing matches or when JSON building throws.
            for (UploadResult sItem : uploadResults) {
                if (sItem.getIdentify() != null && sItem.getIdentify().equals(path)) {
                    JSONObject object = new JSONObject();
                    if (isSucc) {
                        object.put("code", 0);
                    } else {
                        int errorCode = StringUtils.parseErrorCode(sItem.getErrorCode());
                        if (errorCode == 0) {
                            errorCode = -2;
                        }
                        object.put("code", errorCode);
                        object.put("errormessage", "" + sItem.getErrorMessage());
                    }
                    // The thumbnail is decoded down to the requested size. If decoding returns
                    // null, the thumb key is left out but the entry is still returned.
                    Bitmap bitmap = ImageUtil.decodeSampledBitmap(AppContextHolder.getContext(), path, width, height);
                    if (bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so Android ignores the quality value of 80 here.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                        object.put("thumb", "" + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));//缩略图base64,唯一标识identify和url
                    }
                    object.put("identify", "" + path);
                    object.put("url", "" + sItem.getUrl());
                    return object;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONObject getResult(List<String> mSelectPath, List<UploadResult> success, List<UploadResult> faild) {
        JSONObject object = new JSONObject();
        try {
            // Mode 0 lists only the success URLs, in the order of the success list. Failures are
            // left out entirely. For any mode other than 0 or 1, the returned object is empty.
            if (callbackInt == 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < success.size(); i++) {
                    list.add(success.get(i).getUrl());
                }

                object.put("photos", new JSONArray(list));// 数组

            } else if (callbackInt == 1) {
                // Thumbnails use a quarter of the screen, so a 1080x1920 display gives 270x480.
                // Results are ordered by the selected paths, each looked up first among the
                // successes and then among the failures. A path with no result is logged and left
                // out.
                int width = DeviceUtils2.getDisplayWidth(AppContextHolder.getContext()) / 4;
                int height = DeviceUtils2.getDisplayHeight(AppContextHolder.getContext()) / 4;
                JSONArray array = new JSONArray();
                for (String sPath : mSelectPath) {
                    JSONObject jsonObject = getFileResultJson(sPath, success, width, height, true);
                    if (jsonObject == null) {
                        jsonObject = getFileResultJson(sPath, faild, width, height, false);
                    }
                    if (jsonObject != null) {
                        array.put(jsonObject);
                    } else {
                        LogUtils.warn(TAG, "找不到对应的上传结果！！！请重点排查");
                    }
                }
                object.put("photos", array);// 数组

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    // 获取图片base64，并返回给js
    private void handleGetImage(final List<String> paths) {
        // A null list sends nothing. Images that fail to decode are skipped, so the array can be
        // shorter than the path list, and its positions then no longer line up with the paths.
        if (paths == null) return;
        try {
            TaskManager.getInstance().postRunnable("handleGetImage", new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONArray array = new JSONArray();
                        // Base64 images here use half the screen size, larger than the
                        // quarter-size upload thumbnails.
                        int width = DeviceUtils2.getDisplayWidth(AppContextHolder.getContext()) / 2;
                        int height = DeviceUtils2.getDisplayHeight(AppContextHolder.getContext()) / 2;
                        for (String path : paths) {
                            Bitmap bitmap = ImageUtil.decodeSampledBitmap(AppContextHolder.getContext(), path, width, height);
                            if (bitmap != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                                array.put(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                            }
                        }
                        JSONObject object = new JSONObject();
                        object.put("photos", array);// 数组
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, uri, object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleUploadImage(final List<String> paths, final int babyId, final int category) {
        LogUtils.debug(TAG, "handleUploadImage");
        // Resets the cancel flag and the collected URLs so that the previous batch does not affect
        // this one.
        mIsCancle = false;
        resultList.clear();
        if (callbackInt != 2) {
            ErrorDialogUtil.showLoading(mActivity, "正在上传", dialog -> onDialogCancel(dialog));
        }

        List<UnUploadPicModel> mListPhoto = new ArrayList<>();
        UnUploadPicModel model;
        for (String sPath : paths) {
            model = new UnUploadPicModel();
            model.strFilePathName = sPath;
            model.strFileName = FileUtils.getFileName(sPath);
            mListPhoto.add(model);
        }
        // Must be set before the upload starts, because onResult compares the collected URL count
        // with it.
        total = mListPhoto.size();
        UploadParams params = null;
        // When uploadType is 0, params stays null and the manager uses its own settings.
        if (uploadType > 0) {
            params = UploadParams.newBuilder().setUploaderType(ImageupLoaderType.OSS.value()).setUploadType(uploadType).setBackground(true).build();
        }
        // Size and start time are captured before the upload so that the reported duration covers
        // the whole batch.
        final long biTotalSize = biFileTotalSize(paths);
        final long biStartTime = System.currentTimeMillis();
        ImageUploadManager.getInstance().uploadListWithHandler(mListPhoto, params, null, new UploadSource() {
            @Override
            public void onResult(BatchUploadResult result) {
                if (callbackInt != 2) {
                    // The dialog is dismissed before the cancel check, so it closes even when the
                    // result is about to be dropped.
                    ErrorDialogUtil.dismissLoading(mActivity);
                }
                if (result.isSuccess()) {
                    LogUtils.debug(TAG, "上传成功");
                    // Cancellation is checked only in this branch. A failed batch is still
                    // reported after the user cancels.
                    if (mIsCancle)
                        return;// 取消了就不传了

                    List<UploadResult> successList = result.getSuccessList();
                    for (UploadResult item : successList) {
                        String url = item.getUrl();
                        resultList.add(url);
                    }
                    // Counts must match exactly. For example, with 3 paths and only 2 URLs, only a
                    // warning is logged: neither the page nor callback hears anything.
                    if (resultList.size() == total) {
                        onBiEvent(babyId, category);
                        // 回调给H5
                        handleUploadImageCallBack(paths, successList, result.getFailList(), biTotalSize, System.currentTimeMillis() - biStartTime);
                        if (callback != null) {
                            callback.onResult(resultList);
                        }
                    } else {
                        LogUtils.warn(TAG, "上传成功，但数量不对,请重点排查");
                    }
                } else {
                    LogUtils.debug(TAG, "上传失败");
                    // The toast text depends on whether the network is reachable at that moment.
                    if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                        ToastUtil.show(mActivity.getApplicationContext(), "网络不见了，请检查网络");
                    } else {
                        ToastUtil.show(mActivity.getApplicationContext(), "上传失败");
                    }
                    List<UploadResult> successList = result.getSuccessList();
                    List<UploadResult> faildList = result.getFailList();

                    // 回调给H5
                    handleUploadImageCallBack(paths, successList, faildList, biTotalSize, System.currentTimeMillis() - biStartTime);
                    if (callback != null) {
                        callback.onResult(resultList);
                    }
                }

            }

            @Override
            public void onProcess(String identify, int current, int total) {

            }
        });
    }

    // 回调给H5
    private void handleUploadImageCallBack(final List mSelectPath, final List success, final List faild, final long totalSize, final long duration) {
        try {
            TaskManager.getInstance().postRunnable("opt", new Runnable() {

                @Override
                public void run() {
                    dispatchUploadResult(mSelectPath, success, faild, totalSize, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onDialogCancel(DialogInterface dialog) {
        mIsCancle = true;
    }

    private void onBiEvent(int babyId, int category) {
        // The statistics event is sent only for category 4, and only after a complete successful
        // batch.
        if (category == 4) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("baby_id", babyId);
            maps.put("category", category);
            maps.put("type", 1);
            maps.put("is_identify", 0);
            StatisticsManager.getInstance(AppContextHolder.getContext()).sendEvent("/event", maps);
        }
    }

    public String getBabyInfo() {
        return babyInfo;
    }

    public int getCallbackInt() {
        return callbackInt;
    }

    public String getChooseText() {
        return mChooseText;
    }

    public String getIdentifys() {
        return identifys;
    }

    public int getStyle() {
        return style;
    }

    public String getTopTipCropText() {
        return topTipCropText;
    }

    public String getTopTipText() {
        return topTipText;
    }

    /**
     * 开始进入图片选择页面
     *
     * @param isSingle 是否 单张
     */
    @Deprecated()
    public void handleChooseImage(String soucre, final boolean isGetBase64, final int isSingle) {
        // Passes 0 for babyId and category and null for both tip texts.
        handleChooseImage(soucre, isGetBase64, isSingle, 0, 0, null, null);
    }

    public void setBabyInfo(String babyInfo) {
        this.babyInfo = babyInfo;
    }

    public void setCallbackInt(int callbackInt) {
        this.callbackInt = callbackInt;
    }

    public void setChooseText(String chooseText) {
        this.mChooseText = chooseText;
    }

    public void setIdentifys(String identifys) {
        this.identifys = identifys;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTopTipCropText(String topTipCropText) {
        this.topTipCropText = topTipCropText;
    }

    public void setTopTipText(String topTipText) {
        this.topTipText = topTipText;
    }

    public void handleChooseImage(String soucre, final boolean isGetBase64, final int isSingle, String topTipText, String topTipCropText) {
        handleChooseImage(soucre, isGetBase64, isSingle, 0, 0, topTipText, topTipCropText);
    }

    public void handleChooseImage(String soucre, final boolean isGetBase64, final int isSingle, final int babyId, final int category, String topTipText, String topTipCropText) {
        // Passes null directories, which clears the shared crop and save paths, and leaves
        // cropping on.
        handleChooseImage(soucre, isGetBase64, isSingle, babyId, category, null, null, topTipText, topTipCropText, false);
    }

    public void handleChooseImage(String soucre, final boolean isGetBase64, final int isSingle, final int babyId, final int category, String basePhotoDirName, String subDir, String topTipText, String topTipCropText, boolean skipCrop) {

        PhotoSelectListener listener = new PhotoSelectListener() {

            @Override
            public void onResultSelectCompressPath(List<String> compressPaths) {
                LogUtils.debug(TAG, "onResultSelectCompressPath");
                // A null or empty path list is ignored, so no reply goes to the page.
                if (compressPaths != null && compressPaths.size() > 0) {
                    // 处缓存改为编辑后的路径
                    PhotoTempManager.getInstance().fillSelectedPhotosCompressPath(compressPaths);

                    if (isGetBase64) {
                        LogUtils.debug(TAG, "onResultSelectCompressPath base64");
                        handleGetImage(compressPaths);
                    } else {
                        try {
                            // Mode 2 first sends every thumbnail with code 0 and its identify. The
                            // per-item upload events come later.
                            if (callbackInt == 2) {
                                LogUtils.debug(TAG, "onResultSelectCompressPath callbackInt==2");
                                int width = DeviceUtils2.getDisplayWidth(AppContextHolder.getContext()) / 4;
                                int height = DeviceUtils2.getDisplayHeight(AppContextHolder.getContext()) / 4;
                                JSONObject root = new JSONObject();
                                JSONArray photos = new JSONArray();
                                JSONObject photoItem;
                                for (String path : compressPaths) {
                                    photoItem = new JSONObject();
                                    photoItem.put("code", 0);
                                    Bitmap bitmap = ImageUtil.decodeSampledBitmap(AppContextHolder.getContext(), path, width, height);
                                    if (bitmap != null) {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                                        photoItem.put("thumb", "" + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));//缩略图base64
                                    }
                                    photoItem.put("identify", "" + path);
                                    photos.put(photoItem);
                                }
                                root.put("photos", photos);
                                OblaTiaJSBridgeUtil.getInstance().dispatchWait(webView, uri, root.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The upload starts even if building the thumbnail reply threw, because
                        // the catch block ends before this call.
                        handleUploadImage(compressPaths, babyId, category);
                    }
                }

            }

            @Override
            public void onResultSelect(List<PhotoModel> photos) {
                //填充 本地路径
                PhotoTempManager.getInstance().setSelectedPhotos(photos);
            }

            @Override
            public void onCancel() {
                LogUtils.debug(TAG, "openFileChooser cancle or fail,the cancle flag is:isCancle");
            }
        };


        // Single selection is on only when isSingle is exactly 1.
        PhotoPickerConfig config = new PhotoPickerConfig(maxCount, isSingle == 1, 0L);
        config.setSourcePath(soucre);
        config.setChooseText(mChooseText);
        if (style == 1) {
            config.setCameraVisible(false);
            config.setGalleryVisible(true);
        } else if (style == 10001) {
            config.setCameraVisible(false);
            config.setGalleryVisible(false);
        }
        if (skipCrop) {
            config.cropEnabled = false;
        } else {
            config.cropEnabled = true;
        }
        // PhotoSelectConfig is a shared instance, so these directories stay in place for later
        // picker sessions until the next call sets them again.
        PhotoSelectConfig.getInstance().cropPath = subDir;//裁剪目录
        PhotoSelectConfig.getInstance().savePath = basePhotoDirName;//编辑目录

        config.setBabyInfo(babyInfo);
        config.setTopTipText(topTipText);
        config.setTopTipCropText(topTipCropText);
        // Preselects the models from the last selection whose compressed path appears in
        // identifys.
        PhotoActivity.enterActivity(mActivity.getApplicationContext(),
                PhotoTempManager.getInstance().getListSelectedPhoto(identifys), config, listener);
    }
}
