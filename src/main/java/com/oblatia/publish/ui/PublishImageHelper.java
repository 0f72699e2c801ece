/*
 * Manages the images attached to a post being written. initGridAndAdapter binds a four-column grid
 * to an adapter over imagePaths; the delete button, the preview screen's delete and the photo
 * picker all change that same list, refresh the adapter and report the list to
 * imagesChangedListener. uploadImages sends paths not yet in uploadedPaths and records each
 * successful upload as local path to URL, and getUploadedUrls returns the URLs whose paths are
 * still listed. init or initGridAndAdapter must run first, because clearImages, the click handlers
 * and the picker result all use adapter.
 */
package com.oblatia.publish.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.oblatia.framework.app.UserManager;
import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.UploadCallback;
import com.oblatia.framework.imageuploader.UploadSessionInfo;
import com.oblatia.framework.imageuploader.model.UploadResult;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.listener.PhotoSelectListener;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.photo.model.PreviewItem;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.interlocution.ui.view.PublishWatchLayout;
import com.oblatia.publish.image.adapter.PublishImageAdapter;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 图片的添加 <br>
 */
public class PublishImageHelper {

    private Activity activity;
    public MeasureGridView gridView;
    public PublishImageAdapter adapter;
    private ImagesChangedListener imagesChangedListener;
    private PublishWatchLayout watchLayout;
    ItemClickListener itemClickListener;
    /**
     * Cap on the total image count; openPhotoPicker asks the picker only for the remaining slots.
     */
    private int maxCount = 8;

    /**
     * When init gets a non-null list, that list object itself is kept and handed to the adapter,
     * so additions and removals here change the caller's list.
     */
    private List<String> imagePaths = new ArrayList<String>();
    // local path -> uploaded url, kept in insertion order
    private LinkedHashMap<String, String> uploadedPaths = new LinkedHashMap<String, String>();
    /**
     * Replaced with the models from each picker result.
     */
    private final List<PhotoModel> mSelectedPhotos = new ArrayList<PhotoModel>();

    /**
     * Passed to the picker config; setPublishTag keeps this default when given an empty tag.
     */
    private String publishTag = "AskPublish";

    public interface ImagesChangedListener {
        void onImagesChanged(List<String> paths);
    }

    public interface ItemClickListener {
        void onClick();
    }

    /**
     * Only the grid is refreshed: imagesChangedListener is not called and uploadedPaths keeps its
     * entries, which getUploadedUrls then leaves out because their paths are gone.
     */
    public void clearImages() {
        imagePaths.clear();
        adapter.notifyDataSetChanged();
    }

    public PublishImageAdapter getAdapter() {
        return adapter;
    }

    /**
     * Keeps upload order and drops URLs whose local path was removed: with uploads {a→u1, b→u2}
     * and imagePaths [b], the result is [u2]. A null imagePaths returns every URL.
     */
    public List<String> getUploadedUrls() {
        ArrayList<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> entry : uploadedPaths.entrySet()) {
            if (imagePaths == null || imagePaths.contains(entry.getKey())) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * Returns the live map, so a caller's changes affect later uploads and lookups.
     */
    public LinkedHashMap<String, String> getUploadedMap() {
        return uploadedPaths;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public MeasureGridView getGridView() {
        return gridView;
    }

    /**
     * Null-safe count, used as the preview bound on grid clicks and for the picker's remaining
     * slots.
     */
    private int getImageCount() {
        if (imagePaths == null) {
            return 0;
        }
        return imagePaths.size();
    }


    public void init(Activity activity, View titleView, List<String> imagePaths, ImagesChangedListener imagesChangedListener) {
        initGridAndAdapter(activity, titleView, imagePaths, imagesChangedListener, null);
    }

    public void initGridAndAdapter(Activity activity, View titleView, List<String> imagePaths, ImagesChangedListener imagesChangedListener, PublishWatchLayout watchLayout) {
        this.activity = activity;
        gridView = (MeasureGridView) titleView.findViewById(R.id.gvPhoto);
        this.imagesChangedListener = imagesChangedListener;
        this.watchLayout = watchLayout;

        // A null list keeps the current list and sends no callback; a non-null one replaces it and
        // is reported right away.
        if (imagePaths != null) {
            this.imagePaths = imagePaths;
            if (imagesChangedListener != null)
                imagesChangedListener.onImagesChanged(imagePaths);
        }

        gridView.setTouch(true);
        gridView.setHorizontalFadingEdgeEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(DeviceUtils2.dpToPx(this.activity, 4.0f));
        gridView.setHorizontalSpacing(DeviceUtils2.dpToPx(this.activity, 4.0f));
        gridView.setGravity(Gravity.CENTER);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);
        adapter = new PublishImageAdapter(this.activity, this.imagePaths, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button's tag carries the grid position; a missing or non-Integer tag
                // makes the cast throw, giving -1, and the click is ignored.
                int position = 0;
                try {
                    position = (Integer) v.getTag();
                } catch (Exception e) {
                    position = -1;
                }
                if (position < 0) {
                    return;
                }
                // The size check skips a stale position, so removing twice from an out-of-date
                // view cannot throw.
                if (PublishImageHelper.this.imagePaths != null && PublishImageHelper.this.imagePaths.size() > position) {
                    PublishImageHelper.this.imagePaths.remove(position);
                    adapter.notifyDataSetChanged();
                    if (imagesChangedListener != null) {
                        imagesChangedListener.onImagesChanged(PublishImageHelper.this.imagePaths);
                    }
                }
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only cells that show an image open the preview; a click on any later cell skips
                // it.
                if (position < getImageCount()) {
                    // Preview items follow the list order, so the preview index equals the grid
                    // position.
                    List<PreviewItem> list = new ArrayList<>();
                    for (final String path : PublishImageHelper.this.imagePaths) {
                        PreviewItem item = new PreviewItem();
                        item.path = path;
                        list.add(item);
                    }
                    PreviewImageActivity.enterActivity(PublishImageHelper.this.activity, false, false, 0, list, (position < list.size()) ? position : 0, new PreviewImageActivity.OnDeleteListener() {
                        @Override
                        public void onDelete(int currentPosition) {
                            // Removes from the list and notifies the adapter and
                            // imagesChangedListener.
                            if (currentPosition < PublishImageHelper.this.imagePaths.size()) {
                                PublishImageHelper.this.imagePaths.remove(currentPosition);
                                adapter.notifyDataSetChanged();
                                if (imagesChangedListener != null) {
                                    imagesChangedListener.onImagesChanged(PublishImageHelper.this.imagePaths);
                                }
                            }
                        }
                    });
                }
                // Runs on every grid click, whether or not the preview opened.
                if (itemClickListener != null) {
                    itemClickListener.onClick();
                }
            }
        });
    }

    /**
     * Maps each path to itself, so uploadImages skips these paths and getUploadedUrls returns them
     * unchanged while they stay in imagePaths.
     */
    public void setUploadedPaths(List<String> paths) {
        uploadedPaths.clear();
        for (String path : paths) {
            uploadedPaths.put(path, path);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPublishTag(String publishTag) {
        if (!TextUtils.isEmpty(publishTag)){
            this.publishTag = publishTag;
        }
    }

    /**
     * Replaces only this field's reference; the grid is not refreshed here.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void openPhotoPicker() {
        // Remaining slots are maxCount minus current images, so with 3 images the picker allows 5.
        PhotoPickerConfig photoConfig = new PhotoPickerConfig(maxCount - getImageCount(), false, UserManager.getInstance().getUserId(AppContextHolder.getContext()), publishTag);
        photoConfig.setEntryName("提问");
        photoConfig.setNeedCompress(true);
        photoConfig.setShowOriginal(false);
        PhotoSelectListener photoSelectListener = new PhotoSelectListener() {
            @Override
            public void onResultSelect(List<PhotoModel> photos) {
                mSelectedPhotos.clear();
                mSelectedPhotos.addAll(photos);
            }

            @Override
            public void onResultSelectCompressPath(List<String> compressPhotoPaths) {
                // Only compressed paths are added to the list; an empty or null result leaves the
                // list and listener untouched.
                if (compressPhotoPaths != null && compressPhotoPaths.size() != 0) {
                    imagePaths.addAll(compressPhotoPaths);
                    adapter.notifyDataSetChanged();
                    if (imagesChangedListener != null) {
                        imagesChangedListener.onImagesChanged(imagePaths);
                    }

                }
            }

            @Override
            public void onCancel() {

            }
        };
        // Starts with an empty preselection, so photos picked earlier are not marked again.
        PhotoActivity.enterActivity(AppContextHolder.getContext(), "用来上传照片进行提问", "拍摄图片用于帖子提问", new ArrayList<PhotoModel>(), photoConfig, photoSelectListener, null);
    }

    /**
     * Skips empty paths and those already in uploadedPaths: for [a, "", b] with a uploaded, only b
     * is sent.
     */
    public void uploadImages(List<String> imagePaths, final UploadCallback callBack) {
        List<UnUploadPicModel> list = new ArrayList<>();
        for (String paths : imagePaths) {
            if (StringUtils.isEmpty(paths) || uploadedPaths.containsKey(paths)) {
                continue;
            }
            UnUploadPicModel model = new UnUploadPicModel();
            model.strFilePathName = paths;
            model.strFileName = CheckUtil.getFileName(paths);
            list.add(model);
        }
        // With nothing to send, callBack.onSuccess is called at once without the upload manager.
        if (list.size() == 0) {
            callBack.onSuccess();
            return;
        }
        ImageUploadManager.getInstance().uploadListWithCallbacks(list, null, new UploadSessionInfo() {
            @Override
            public void onSuccess(UploadResult uploadResult) {
                // Keyed by local path, so later calls skip this file and getUploadedUrls finds it;
                // failures record nothing, so a later call sends those files again.
                uploadedPaths.put(uploadResult.getLocalPath(), uploadResult.getUrl());
            }

            @Override
            public void onFail(UploadResult uploadResult) {
            }

            @Override
            public void onProcess(String path, int progress) {
            }
        }, callBack);
    }
}
