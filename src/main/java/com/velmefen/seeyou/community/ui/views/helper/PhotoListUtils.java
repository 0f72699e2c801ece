package com.velmefen.seeyou.community.ui.views.helper;

import android.text.TextUtils;

import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked photos of a photo grid, without its "+" entry (the one with no compressed path).
 */
public class PhotoListUtils {

    public static List<PhotoModel> getPhotoList(List<PhotoModel> photos) {
        List<PhotoModel> result = new ArrayList<>();
        if (photos != null) {
            for (PhotoModel photo : photos) {
                if (photo != null && !TextUtils.isEmpty(photo.compressPath)) {
                    result.add(photo);
                }
            }
        }
        return result;
    }

    public static List<PhotoModel> toPhotoList(List<PhotoModel> photos) {
        return getPhotoList(photos);
    }
}
