/*
 * Keeps one process-wide list of the photo models from the most recent picker selection, so the
 * next picker session can be preselected. setSelectedPhotos replaces the list contents, and
 * fillSelectedPhotosCompressPath writes compressed paths into them by position.
 * getListSelectedPhoto(String) parses a JSON array of paths and returns the stored models whose
 * compressPath matches one of them, ignoring case.
 */
package com.oblatia.framework.ui.webview.impl;

import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PhotoTempManager {
    private static final String TAG = "PhotoTempManager";

    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    static class Holder {
        static PhotoTempManager instance = new PhotoTempManager();
    }

    public static PhotoTempManager getInstance() {
        return Holder.instance;
    }

    /**
     * 记录每次选择得图片list
     */
    private List<PhotoModel> listSelectedPhoto = new ArrayList<>();

    /**
     * 按顺序用新的路径填充已选照片的 compressPath 和 editPath
     */
    public void fillSelectedPhotosCompressPath(List<String> mListCompressPath) {
        try {
            // Works by index. If there are more paths than models, get throws, the exception is
            // only printed, and the models already filled keep their new paths.
            for (int i = 0; i < mListCompressPath.size(); i++) {
                String sCompressPath = mListCompressPath.get(i);
                listSelectedPhoto.get(i).compressPath = sCompressPath;
                listSelectedPhoto.get(i).editPath = sCompressPath;
                LogUtils.debug(TAG, " fillSelectedPhotosCompressPath 填充路径：" + sCompressPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<PhotoModel> getListSelectedPhoto() {
        return listSelectedPhoto;
    }

    public void setListSelectedPhoto(List<PhotoModel> listSelectedPhoto) {
        // Replaces the list reference. Later setSelectedPhotos calls then clear and refill the
        // list passed in here.
        this.listSelectedPhoto = listSelectedPhoto;
    }

    public void setSelectedPhotos(List<PhotoModel> photos) {
        // A null argument leaves the previous selection untouched. Otherwise the contents are
        // cleared and refilled in place.
        if (photos != null) {
            this.listSelectedPhoto.clear();
            this.listSelectedPhoto.addAll(photos);
            LogUtils.debug(TAG, " setSelectedPhotos 临时保存选择照片：" + photos.size());
        }
    }

    /**
     * 通过identify获取选中照片列表
     *
     * @param identify identify 字符串
     * @return 已选择的照片列表
     */
    public List<PhotoModel> getListSelectedPhoto(String identify) {
        try {
            // An empty identify, or one that is not a JSON array, yields an empty list. Results
            // follow the array's order, and a path repeated in the array adds its matching models
            // again.
            if (StringUtils.isEmpty(identify)) {
                return new ArrayList<>();
            }
            List<PhotoModel> listSelected = new ArrayList<>();


            JSONArray mJsonArray = new JSONArray(identify);//不是jsonArray抛异常
            int iLength = mJsonArray.length();
            for (int i = 0; i < iLength; i++) {
                String sPath = mJsonArray.optString(i);
                LogUtils.debug(TAG, "遍历路径：" + sPath);
                if (!StringUtils.isEmpty(sPath)) {
                    for (PhotoModel photoModel : listSelectedPhoto) {
                        if (sPath.equalsIgnoreCase(photoModel.compressPath)) {
                            LogUtils.debug(TAG, "=>命中路径：" + sPath);
                            listSelected.add(photoModel);
                        }
                    }
                }
            }

            return listSelected;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

}
