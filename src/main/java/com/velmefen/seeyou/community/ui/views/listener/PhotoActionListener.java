/*
 * Callbacks that PhotoAddAdapter fires for add and delete button taps and for image taps and long
 * presses, and that DragSortHelper fires after a drag reorders the photos.
 */
package com.velmefen.seeyou.community.ui.views.listener;

import android.view.View;

import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.List;

public interface PhotoActionListener {
    /**
     * 点击增加按钮
     */
    void onAddClick();

    /**
     * 预览被删除的图片
     */
    void onPreview(int index, List<PhotoModel> photos, String path);

    /**
     * 拖动排序，图片改变
     */
    void onPhotosChanged(List<PhotoModel> photos);

    /**
     * 长按图片上传的列表
     */
    void onItemLongPress();

    /**
     * 点击图片上传的列表
     */
    void onItemClick(View v, int position);
}
