/*
 * Backs a photo picker grid: it holds a list of PhotoModel items, sometimes led by a take-photo
 * entry, and builds either a take-photo cell or a photo cell for each position. Photo cells are
 * bound in a fixed order by updateSelectMask, bindImage, bindCheckBox and bindDuration. Each of
 * these reads limits from the PhotoParamModel and selection state from the PhotoManager singleton.
 * Tapping a cell's select area runs toggleSelect, which updates PhotoManager and sets
 * videoSelected from whether the first selected item is a video. It then refreshes the bottom view
 * and calls notifyDataSetChanged so every visible cell rechecks its mask and badge. Tapping the
 * image opens ClipImageActivity in clip mode, or ReviewActivity through openPreview otherwise.
 */
package com.oblatia.framework.ui.photo.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.photo.ClipImageActivity;
import com.oblatia.framework.ui.photo.PhotoUrlUtils;
import com.oblatia.framework.ui.photo.ReviewActivity;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.photo.view.bucket.FastClickUtil;
import com.oblatia.framework.ui.photo.view.callback.BottomSheet;
import com.oblatia.framework.ui.photo.view.callback.PhotoClickListener;
import com.oblatia.framework.ui.photo.view.callback.PhotoView;
import com.oblatia.framework.ui.photo.view.callback.TakePhotoListener;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridAdapter extends BaseAdapter {
    /**
     * View type ids returned by getItemViewType; they must stay below getViewTypeCount, which
     * setData makes 2 only when it puts a take-photo entry at index 0.
     */
    public static final int VIEW_TYPE_TAKE_PHOTO = 0;
    public static final int VIEW_TYPE_PHOTO = 1;

    private static final String TAG = "GridViewAdapter-Photo";
    /**
     * Backing list for the grid; when takePhotoOffset is 1, index 0 holds the take-photo entry and
     * every photo sits one position later than in the list passed to setData.
     */
    private List<PhotoModel> photoList = new ArrayList<>();
    /**
     * True once the first selected item is a video; it switches masks, limits and toasts to the
     * video rules and turns preview off. toggleSelect clears it when the selection empties, and
     * setVideoSelected can set it from outside.
     */
    private boolean videoSelected = false;
    /**
     * Select area tapped last, compared in the bottom-sheet fast-click guard in bindCheckBox.
     */
    private View lastClickedView;
    private BottomSheet bottomSheet;
    private PhotoParamModel paramModel;
    private PhotoPickerConfig photoConfig;
    private PhotoView photoView;
    /**
     * 1 when a take-photo entry leads photoList, else 0; subtracted from the grid position sent to
     * ReviewActivity.
     */
    private int takePhotoOffset = 0;
    private PhotoClickListener itemClickListener;
    private TakePhotoListener takePhotoListener;
    /**
     * Decode size for thumbnails: a quarter of the display width in pixels, e.g. a 1080 px wide
     * display gives 270.
     */
    private int itemWidth;
    /**
     * Value reported by getViewTypeCount; setData sets it to 1 or 2.
     */
    private int viewTypeCount;

    /**
     * Config and param model are read from photoView before setData runs, because setData needs
     * photoConfig to decide whether to add the take-photo entry.
     */
    public GridAdapter(List<PhotoModel> photos, PhotoView photoView) {
        this.photoView = photoView;
        this.photoConfig = photoView.getPhotoConfig();
        this.paramModel = photoView.getPhotoParamModel();
        itemWidth = ((WindowManager) photoView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 4;
        setData(photos);
    }

    @Override
    public int getCount() {
        return photoList != null ? photoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photoList != null ? photoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever addPhoto inserts an item or setData adds
        // the take-photo entry.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout is chosen from the model's own flag, so the take-photo entry is recognized at
        // whatever index it sits.
        if (photoList.get(position).isTakePhotoItem()) {
            return VIEW_TYPE_TAKE_PHOTO;
        } else {
            return VIEW_TYPE_PHOTO;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Any exception thrown while binding is printed and the method still returns convertView
        // as it stands at that point.
        try{
            final PhotoModel photoModel = photoList.get(position);
            if (photoModel.isTakePhotoItem()) {
                //拍照
                if (null == convertView) {
                    convertView = ViewInflaterProvider.getInstance(photoView.getContext()).getLayoutInflater().inflate(R.layout.item_photo_take_picture, parent, false);
                    TakePhotoHolder holder = new TakePhotoHolder(convertView);
                    holder.takePhotoText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The limit is 0 when there is no param model; the tap is refused
                                // with a toast naming the limit when PhotoManager reports that
                                // limit reached.
                                int maxCount = 0;
                                if (paramModel != null) {
                                    maxCount = paramModel.maxCount;
                                }
                                if (PhotoManager.getInstance(AppContextHolder.getContext()).isReachMaxCount(maxCount)) {
                                    ToastUtil.show(AppContextHolder.getContext(), "最多能选" + maxCount + "张图片哦~");
                                    return;
                                }
                                // This statistics event is sent only for the community entry
                                // point.
                                if (photoView != null && photoView.isComeFromCommunity()) {
                                    StatisticsAgent.onEvent(v.getContext(), "ttq_sctpps");
                                }
                                // Capturing is left to the listener from setTakePhotoListener;
                                // with none set, the tap does nothing after the checks above.
                                if (takePhotoListener != null) {
                                    takePhotoListener.onTakePhoto();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    convertView.setTag(holder);
                }
                return convertView;
            } else {
                //相片
                final PhotoItemHolder holder;
                // Photo cells reuse the holder stored in the view tag, so every bind step below
                // sets both the on and off state and a recycled cell keeps nothing from its
                // earlier photo.
                if (null == convertView) {
                    holder = new PhotoItemHolder();
                    convertView = ViewInflaterProvider.getInstance(photoView.getContext()).getLayoutInflater().inflate(R.layout.cp_photo_gv_item_new, parent, false);
                    holder.bindViews(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (PhotoItemHolder) convertView.getTag();
                }
                try {
                    // Mask first, then GIF badge, image, check state and duration; a failure in
                    // one step is printed and skips the rest of that cell's binding.
                    updateSelectMask(holder, photoModel);
                    holder.gifBadge.setVisibility(PhotoUrlUtils.isGifUrl(photoModel.getUrl()) ? View.VISIBLE : View.GONE);
                    bindImage(holder, position, photoModel);
                    bindCheckBox(holder, photoModel);

                    bindDuration(holder, photoModel);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Appends after all existing items, including after a take-photo entry, and leaves
     * takePhotoOffset and viewTypeCount as they are.
     */
    public void appendData(List<PhotoModel> photos) {
        this.photoList.addAll(photos);
        notifyDataSetChanged();
    }

    /**
     * Inserts at location, which may equal the size to append at the end; larger indices are
     * ignored. If the item already at that slot has the same URL, nothing is added, so adding the
     * same capture at index 1 twice leaves one copy.
     */
    public void addPhoto(int location, PhotoModel photoModel) {
        try{
            if (location > photoList.size()){
                return;
            }
            PhotoModel model = location < photoList.size() ? photoList.get(location) : null;
            if (model != null && photoModel != null && model.getUrl().equals(photoModel.getUrl())) {
                LogUtils.d(TAG,"照片一样，不进行重复添加");
                return;
            }
            photoList.add(location,photoModel);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public boolean isVideoSelected() {
        return videoSelected;
    }

    /**
     * Replaces the contents and recomputes takePhotoOffset and viewTypeCount together. With no
     * config, or for the source string checked below, the list is copied as is with no take-photo
     * entry.
     */
    public void setData(List<PhotoModel> photos) {
        if (photoConfig == null || "pregrany_paper".equals(photoConfig.source)) {
            photoList.clear();
            photoList.addAll(photos);
            takePhotoOffset = 0;
            viewTypeCount = 1;
            return;
        }
        // When PhotoManager asks for the take-photo item, it goes to index 0 and shifts every
        // photo by one; e.g. 10 photos give getCount 11, and grid position 3 is photo index 2.
        if (PhotoManager.getInstance().isShowTakePhotoItem()) {
            LogUtils.i(TAG, "setDataSet takePhotoItemShow :true");
            List<PhotoModel> list = new ArrayList<>(photos.size() + 1);
            list.add(PhotoManager.getInstance().getTakePhotoItem());
            list.addAll(photos);
            this.photoList.clear();
            this.photoList.addAll(list);
            takePhotoOffset = 1;
            viewTypeCount = 2;
        } else {
            LogUtils.i(TAG, "setDataSet takePhotoItemShow :false");
            List<PhotoModel> list = new ArrayList<>(photos.size());
            list.addAll(photos);
            this.photoList.clear();
            this.photoList.addAll(list);
            takePhotoOffset = 0;
            viewTypeCount = 1;
        }
    }

    /**
     * Decides whether the cover view blocks a cell. In video mode, once the video limit is hit,
     * every unselected cell is covered; any non-video is also covered while the selection is not
     * empty. In photo mode the photo limit works the same way. Videos are also covered when video
     * clicks are disabled and a disable text exists, and any video is covered while the selection
     * is not empty.
     */
    private void updateSelectMask(final PhotoItemHolder holder, final PhotoModel photoModel) {
        int maxVideoCount = 0;
        if (paramModel != null) {
            maxVideoCount = paramModel.maxVideoCount ;
        }
        // Final copies are needed because the cover click listener below captures the limits.
        final int videoCountLimit = maxVideoCount;
        int maxCount = 0;
        if (paramModel != null) {
            maxCount = paramModel.maxCount ;
        }
        final int photoCountLimit = maxCount;
        // 设置 mask
        if (videoSelected) {
            if (PhotoManager.getInstance(null).isReachMaxVideoCount(videoCountLimit)) {
                if (PhotoManager.getInstance(null).isSelected(photoModel)) {
                    holder.coverView.setVisibility(View.GONE);
                } else {
                    holder.coverView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.coverView.setVisibility(View.GONE);
            }

            // Applied after the limit check and overriding it: mixing photos into a video
            // selection stays blocked.
            if (PhotoManager.getInstance().getSelectedList().size() > 0 && !photoModel.isVideo) {
                holder.coverView.setVisibility(View.VISIBLE);
            }
        } else {
            if (PhotoManager.getInstance(null).isReachMaxCount(photoCountLimit)) {
                if (PhotoManager.getInstance(null).isSelected(photoModel)) {
                    holder.coverView.setVisibility(View.GONE);
                } else {
                    holder.coverView.setVisibility(View.VISIBLE);
                }
            } else {
                if (photoModel.isVideo && paramModel!=null && paramModel.isSupportVideo){
                    if (!paramModel.isSupportVideoClickEnable && StringUtils.isNotEmpty(paramModel.disableSelectClickToast)){
                        holder.coverView.setVisibility(View.VISIBLE);
                    }else {
                        holder.coverView.setVisibility(View.GONE);
                    }
                }else {
                    holder.coverView.setVisibility(View.GONE);
                }

            }

            // The same rule the other way: while photos are selected, videos are covered.
            if (PhotoManager.getInstance().getSelectedList().size() > 0 && photoModel.isVideo) {
                holder.coverView.setVisibility(View.VISIBLE);
            }
        }
        // Tapping the cover explains the block: a count-limit toast for the type that reached its
        // limit, or the configured disable text for the other type if one is set.
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoSelected) {
                    if (photoModel.isVideo) {
                        ToastUtil.show(AppContextHolder.getContext(), "最多选择" + videoCountLimit + "个视频");
                    } else {
                        if (paramModel != null && StringUtils.isNotEmpty(paramModel.disableSelectClickToast)){
                            ToastUtil.show(AppContextHolder.getContext(),paramModel.disableSelectClickToast);
                        }
                    }
                } else {
                    if (photoModel.isVideo) {
                        if (paramModel != null && StringUtils.isNotEmpty(paramModel.disableSelectClickToast)){
                            ToastUtil.show(AppContextHolder.getContext(),paramModel.disableSelectClickToast);
                        }
                    } else {
                        ToastUtil.show(AppContextHolder.getContext(), "最多选择" + photoCountLimit + "张照片");
                    }
                }
            }
        });
    }

    /**
     * Loads editPath if present, else the thumbnail URL, else the full URL, into the checkable
     * view. The chosen path is kept in that view's tag and the load is skipped when it already
     * matches, so the rebind that notifyDataSetChanged triggers does not reload the same image.
     */
    private void bindImage(final PhotoItemHolder holder, final int position, final PhotoModel photoModel) {
        ImageLoadOptions options = new ImageLoadOptions();
        // Square decode at a quarter of the display width, rotated automatically, with a
        // placeholder colour while loading.
        options.width = options.height = itemWidth;
        options.autoRotate = true;
        options.memoryCacheOnly = false;
        options.placeholder = R.color.black_f;

        String tagUrl = (String) holder.checkable.getTag();
        if (!TextUtils.isEmpty(photoModel.editPath)) {
            if (!TextUtils.equals(tagUrl, photoModel.editPath)) {
                holder.checkable.setTag(photoModel.editPath);

                ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), holder.checkable, photoModel.editPath,
                        options, null);
            }
        } else {
            if (StringUtils.isNotEmpty(photoModel.getUrlThumbnail())) {
                if (!TextUtils.equals(tagUrl, photoModel.getUrlThumbnail())) {
                    holder.checkable.setTag(photoModel.getUrlThumbnail());

                    ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), holder.checkable, photoModel.getUrlThumbnail(),
                            options, null);
                }
            } else {
                if (!TextUtils.equals(tagUrl, photoModel.getUrl())) {
                    holder.checkable.setTag(photoModel.getUrl());

                    ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), holder.checkable, photoModel.getUrl(), options,
                            null);
                }

            }
        }
        // In clip mode a tap sends the full-size photo to the crop screen instead of previewing
        // it.
        if (PhotoManager.getInstance(null).isClipMode()) {
            holder.checkable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipImageActivity.ClipCallback callback = new ClipImageActivity.ClipCallback() {
                        @Override
                        public void onCropped(String path) {
                            // A successful crop replaces the whole selection with a new model for
                            // the cropped file, whose id is the current time, and then ends
                            // selection at once. A skipped or cancelled crop changes nothing.
                            if (path != null) {
                                PhotoModel model = new PhotoModel();
                                model.Id = System.currentTimeMillis();
                                model.setUrl(path);
                                model.setUrlThumbnail(path);
                                //先清除原有对象，记录之后的对象
                                PhotoManager.getInstance(AppContextHolder.getContext()).clearSelected();
                                PhotoManager.getInstance(AppContextHolder.getContext()).addSelected(model);
                                PhotoManager.getInstance(AppContextHolder.getContext()).finishSelect(false);
                            }
                        }

                        @Override
                        public void onCropSkipped() {
                        }

                        @Override
                        public void onCancle() {
                        }
                    };
                    long userid = 0;
                    String topTipCropText = "";
                    if (paramModel!=null){
                        userid = paramModel.userid;
                        topTipCropText = paramModel.topTipCropText;
                    }
                    // With no clip ratio configured the crop screen gets 0.9 and a null ratio;
                    // otherwise it gets 0 and the configured ratio string. The user id and tip
                    // text fall back to 0 and an empty string.
                    if (photoConfig != null && TextUtils.isEmpty(photoConfig.clipRatio)) {
                        ClipImageActivity.enterActivity(photoView.getContext(), photoModel.getUrl(),
                                false, 0.9,
                                null, callback,
                                userid, topTipCropText);
                    } else {
                        ClipImageActivity.enterActivity(photoView.getContext(), photoModel.getUrl(),
                                false, 0,
                                photoConfig != null ? photoConfig.clipRatio : null, callback,
                                userid, topTipCropText);
                    }
                }
            });
        } else {
            // Outside clip mode a tap opens the preview, which may itself decline (see
            // openPreview).
            holder.checkable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreview(holder, position, photoModel);
                }
            });
        }

        // The checked state mirrors PhotoManager on every bind, so recycled cells match the
        // current selection.
        if (PhotoManager.getInstance(AppContextHolder.getContext()).isSelected(photoModel)) {
            holder.checkable.setCheckedWithoutNotify(true);
        } else {
            holder.checkable.setCheckedWithoutNotify(false);
        }
    }

    /**
     * 绑定Check控件
     */
    private void bindCheckBox(final PhotoItemHolder holder, final PhotoModel photoModel) {
        // Limits fall back to 0 when there is no param model, the same defaults as
        // updateSelectMask.
        int maxVideoCount = 0;
        int maxCount = 0;
        if (paramModel!=null){
            maxVideoCount = paramModel.maxVideoCount;
            maxCount = paramModel.maxCount;
        }
        final int videoCountLimit = maxVideoCount;
        final int photoCountLimit = maxCount;
        String chooseText = "";
        int infoId = 0;
        int infoType = 0;
        if (paramModel!=null){
            chooseText = paramModel.chooseText;
            infoId = paramModel.infoId;
            infoType = paramModel.infoType;
        }
        // On ACTION_UP, an unselected cell at the current limit shows the count toast and consumes
        // the event. For every other action the same check decides the return value: true consumes
        // the touch, so the select area's click listener does not fire. Selected cells always pass
        // through so they can still be deselected.
        holder.selectArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    if (videoSelected) {
                        if (!PhotoManager.getInstance(null).isSelected(photoModel)) {
                            if (PhotoManager.getInstance(null).isReachMaxVideoCount(videoCountLimit)) {
                                ToastUtil.show(AppContextHolder.getContext(), "最多选择" + videoCountLimit + "个视频");
                                return true;
                            }
                        }
                    } else {
                        if (!PhotoManager.getInstance(null).isSelected(photoModel)) {
                            if (PhotoManager.getInstance(null).isReachMaxCount(photoCountLimit)) {
                                ToastUtil.show(AppContextHolder.getContext(), "最多选择" + photoCountLimit + "张照片");
                                return true;
                            }
                        }
                    }
                }

                if (videoSelected) {
                    if (PhotoManager.getInstance(null).isSelected(photoModel)) {
                        return false;
                    }

                    if (PhotoManager.getInstance(null).isReachMaxVideoCount(videoCountLimit)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (PhotoManager.getInstance(AppContextHolder.getContext()).isSelected(photoModel)) {
                        return false;
                    }

                    if (PhotoManager.getInstance(AppContextHolder.getContext()).isReachMaxCount(photoCountLimit)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });
        // In clip mode the check badge is hidden and no select toggling is wired for this cell.
        if (PhotoManager.getInstance(AppContextHolder.getContext()).isClipMode()) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.selectArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // state 4: bottom sheet collapsed
                    if (paramModel!=null&&paramModel.isSupportBottomSheet && bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED && FastClickUtil.isFastClick() && lastClickedView == v) {
                        return;
                    } else {
                        // A video can be refused with the configured text when video clicks are
                        // disabled, before any selection change.
                        if (paramModel!=null&&!paramModel.isSupportVideoClickEnable && photoModel.isVideo && StringUtils.isNotEmpty(paramModel.disableSelectClickToast)) {
                            ToastUtil.show(AppContextHolder.getContext(), paramModel.disableSelectClickToast);
                            return;
                        }

                        // Stored before toggling so the next tap can be compared with it by the
                        // fast-click guard.
                        lastClickedView = v;
                        toggleSelect(holder, photoModel);
                    }
                }
            });
        }
        // The badge image and index text come from PhotoManager on each bind; unselected cells get
        // an empty count.
        if (PhotoManager.getInstance(AppContextHolder.getContext()).isSelected(photoModel)) {
            holder.image.setImageResource(R.drawable.shape_photo_checked);
            holder.countText.setText("" + PhotoManager.getInstance(AppContextHolder.getContext()).getSelectedIndex(photoModel));
        } else {
            holder.image.setImageResource(R.drawable.shape_photo_checked_normal);
            holder.countText.setText("");
        }

    }

    private void bindDuration(final PhotoItemHolder holder, final PhotoModel photoModel) {
        if (photoModel.isVideo) {
            // videoDuration is divided by 1000 before formatting, e.g. 65000 becomes 65 seconds
            // and shows as 01:05; non-videos get empty text so recycled cells lose an old
            // duration.
            holder.durationText.setText(DateUtils.formatElapsedTime(photoModel.videoDuration / 1000));
        } else {
            holder.durationText.setText("");
        }
    }

    /**
     * Starts ReviewActivity in bucket mode at the tapped photo. It does nothing for videos, in
     * video mode, or when the config turns preview off. Values missing from the param model fall
     * back to 0, empty strings or false, and the current bucket id is 0 when there is no bucket
     * model.
     */
    private void openPreview(final PhotoItemHolder holder, final int position, final PhotoModel
            photoModel) {
        if (videoSelected || photoModel.isVideo) {
            return;
        }

        if (paramModel!=null&&!paramModel.selectedImageClick2PreviewEnable) {
            return;
        }
        final long currentBucketId;
        long id = 0;
        if (paramModel!=null){
            if (paramModel.bucketModel!=null){
                id = paramModel.bucketModel.Id;
            }
        }
        currentBucketId = id;
        boolean isSupportVideo = false;
        String chooseText = "";
        String comeFromSubType = "";
        boolean isNeedCallbackWhenClickPicItem = false;
        boolean isNoFinishPageWhenClickCommit = false;
        if (paramModel!=null){
            isSupportVideo = paramModel.isSupportVideo;
            chooseText = paramModel.chooseText;
            comeFromSubType = paramModel.comeFromSubType;
            isNeedCallbackWhenClickPicItem = paramModel.isNeedCallbackWhenClickPicItem;
            isNoFinishPageWhenClickCommit = paramModel.isNoFinishPageWhenClickCommit;
        }

        boolean currentTimeIsBottomSheetClose = false;
        // Tells the preview whether the bottom sheet was collapsed when the photo was tapped.
        if (bottomSheet!=null && bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED){
            currentTimeIsBottomSheetClose = true;
        }
        final Intent intent = new Intent(photoView.getContext(), ReviewActivity.class);
        intent.putExtra("isNeedCallbackWhenClickPicItem", isNeedCallbackWhenClickPicItem);
        intent.putExtra("isNoFinishPageWhenClickCommit", isNoFinishPageWhenClickCommit);
        intent.putExtra("currentTimeIsBottomSheetClose", currentTimeIsBottomSheetClose);
        intent.putExtra("KEY_MODE", ReviewActivity.MODE_BUCKET);
        intent.putExtra("KEY_BUCKET_ID", currentBucketId);
        // The grid position is turned back into an index among photos by removing the take-photo
        // offset, e.g. position 4 with the entry shown sends 3.
        intent.putExtra("KEY_POSITION", position - takePhotoOffset);
        intent.putExtra("KEY_IMAGE_ID", photoModel.Id);
        intent.putExtra("IS_SUPPORT_VIDEO", isSupportVideo);
        // Optional extras are added only when the text is not empty.
        if (!StringUtils.isEmpty(chooseText)) {
            intent.putExtra("chooseText", chooseText);
        }
        if (StringUtils.isNotEmpty(comeFromSubType)) {
            intent.putExtra("comeFromSubType", comeFromSubType);
        }

        // The listener hears of the preview before the activity starts.
        if (itemClickListener != null) {
            itemClickListener.onPreview();
        }
        photoView.getContext().startActivity(intent);
    }

    /**
     * 切换选择状态
     */
    private void toggleSelect(PhotoItemHolder holder, PhotoModel photoModel) {
        // Flips the cell's checked state and badge, posts a statistics event on select, toggles
        // the model in PhotoManager, then works out videoSelected from the first selected item and
        // sends any callbacks.
        int infoId = 0;
        int infoType = 0;
        if (paramModel!=null){
            infoId = paramModel.infoId;
            infoType = paramModel.infoType;
        }
        boolean isNeedCallbackWhenClickPicItem = false;
        if (paramModel!=null){
            isNeedCallbackWhenClickPicItem = paramModel.isNeedCallbackWhenClickPicItem;
        }
        boolean isClickCallback = false;
        // The image is picked from the state before the flip, so it already shows the new state.
        if (!holder.checkable.getChecked()) {
            holder.image.setImageResource(R.drawable.shape_photo_checked);
        } else {
            holder.image.setImageResource(R.drawable.shape_photo_checked_normal);
        }
        holder.checkable.setChecked(!holder.checkable.getChecked());

        // The statistics event is posted only when an item becomes checked and a positive info id
        // is configured.
        if (holder.checkable.getChecked() && infoId > 0) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("action", 2);
            paramsMap.put("event", "bbj_xcxzy_xzxp_lysynbgn");
            paramsMap.put("info_type", infoType);
            paramsMap.put("info_id", infoId);
            StatisticsManager.getInstance(AppContextHolder.getContext()).postEvent("/event", paramsMap);
        }
        // Membership is read before the toggle so the callback below can tell a deselect from a
        // select.
        boolean isContains = PhotoManager.getInstance().getSelectedList().contains(photoModel);
        PhotoManager.getInstance(AppContextHolder.getContext()).toggle(photoModel);
        // An empty selection resets to photo mode; otherwise the first selected item decides the
        // mode, so after the first pick is a video only videos stay open.
        if (PhotoManager.getInstance().getSelectedList().size() < 1) {
            videoSelected = false;
        } else {
            // 第一张是视频，则仅选视频
            if (PhotoManager.getInstance().getSelectedList().get(0).isVideo) {
                this.videoSelected = true;
                LogUtils.i("BucketOverviewActivity", "选择了视频，之后只能选择视频");
                //如果选择一个视频就退出页面
                boolean isFinishIfSelectVideo = false;
                if (paramModel!=null){
                    isFinishIfSelectVideo = paramModel.finishIfSelectVideo;
                }
                // With finishIfSelectVideo set, a video selection ends picking. It goes through
                // onSelected when click callbacks are requested, or otherwise through finishSelect
                // posted 100 ms later on a new Handler.
                if (isFinishIfSelectVideo){
                    if (isNeedCallbackWhenClickPicItem){
                        if (itemClickListener != null) {
                            itemClickListener.onSelected(photoModel);
                            // Marks the select callback as sent so it is not sent again below.
                            isClickCallback = true;
                        }
                    }else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PhotoManager.getInstance(AppContextHolder.getContext()).finishSelect(false);
                            }
                        }, 100);
                    }
                }
            } else {
                this.videoSelected = false;
                LogUtils.i("BucketOverviewActivity", "选择了图片，之后只能选择图片");
            }
        }
        // The bottom view is refreshed only when the whole chain of views exists.
        if (photoView!=null&&photoView.getPhotoWholeView()!=null&&photoView.getPhotoWholeView().getPhotoBottomView()!=null){
            photoView.getPhotoWholeView().getPhotoBottomView().refresh();
        }
        // When callbacks are requested and none was sent above, the membership taken before the
        // toggle chooses onDeselected or onSelected.
        if (isNeedCallbackWhenClickPicItem){
            if (!isClickCallback){
                if (itemClickListener!=null){
                    if (isContains){
                        itemClickListener.onDeselected(photoModel);
                    }else {
                        itemClickListener.onSelected(photoModel);
                    }
                }
            }
        }
        // Rebinds all visible cells so masks, badges and indices follow the new selection and
        // mode.
        notifyDataSetChanged();
    }

    /**
     * Lets the host set video mode; cells pick it up on their next bind.
     */
    public void setVideoSelected(boolean videoSelected) {
        this.videoSelected = videoSelected;
    }

    /**
     * Used for the collapsed-state checks in the fast-click guard and in openPreview; null turns
     * both checks off.
     */
    public void setBottomSheet(BottomSheet bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    public void setItemClickListener(PhotoClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        this.takePhotoListener = listener;
    }

}
