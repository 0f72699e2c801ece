/*
 * Holds the photos chosen for a reply and shows them in a grid whose cell past the last photo
 * opens the picker. onBind sizes the panel and its cells from the screen width and passes
 * selectedPhotos to the adapter, and the picker results, preview deletions and setters then edit
 * that one list and mostly notify the adapter. openPhotoPickerWithMode builds the picker config
 * and passes in a wrapper listener that first replaces the list with the result, then writes
 * compressed paths back by index. getSelectPhotos reads those paths for sending. onBind must run
 * before refresh, replacePhotos or any picker result, since they use the adapter, grid or host it
 * sets.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.velmefen.seeyou.community.ui.model.BlockModel;
import com.velmefen.seeyou.community.ui.protocolshadow.Community2PregnancyToolsStub;
import com.velmefen.seeyou.community.ui.util.PlatformAppUtils;
import com.oblatia.framework.app.UserManager;
import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.listener.PhotoSelectListener;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.photo.model.PreviewItem;
import com.oblatia.period.base.R;
import com.oblatia.period.base.activity.PreviewImageWithDragCloseActivity;
import com.oblatia.period.base.preview.PreviewConfig;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 照片选择面板
 */
public class PhotoPanel extends SendPanelModule {
    /**
     * This mode ignores quitIfEmpty and starts the picker with an empty preselection; any other
     * mode, such as the 0 used by openPhotoPicker, preselects the current list.
     */
    public static final int MODE_CLEAR_SELECTION = 1;

    private GridView photoGrid;
    private PhotoGridAdapter photoAdapter;

    /**
     * The field is never reassigned; all changes are clear, addAll, add or remove on this same
     * list.
     */
    private List<PhotoModel> selectedPhotos = new ArrayList<>();
    /**
     * Starts at 3 and is replaced by setPhotoMaxCount or a BlockModel's limit_reply_images; the
     * value is passed to both the adapter and the picker.
     */
    private int maxPhotoCount = 3;
    /**
     * One of three conditions, together with an empty selection and the platform check, for
     * showing the extra album entry in the picker.
     */
    private boolean openPregnancyAlbum; // 是否开启待产包我的数据选择
    /**
     * The host saved by onBind; refresh and openPhotoPickerWithMode read its config, so both need
     * onBind to have run.
     */
    private SendPanelHost panelConfig;

    private static final String TAG = "SendPanelPhoto";

    /**
     * Optional outer listener; the wrapper from getOnSelectPhotoListener updates this panel first
     * and then forwards each event to it.
     */
    private PhotoSelectListener onSelectPhotoListener;
    private EditText contentEdit;

    public PhotoPanel(Context context) {
        super(context);
    }

    public PhotoPanel(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoPanel(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    private PhotoSelectListener getOnSelectPhotoListener() {
        return new PhotoSelectListener() {
            @Override
            public void onCancel() {
                if (onSelectPhotoListener != null) {
                    onSelectPhotoListener.onCancel();
                }
            }

            @Override
            public void onResultSelect(List<PhotoModel> list) {
                LogUtils.i(TAG, "onResultSelect:" + (list == null ? 0 : list.size()));
                // A null result empties the selection, and the outer listener still receives the
                // null.
                selectedPhotos.clear();
                if (list != null) {
                    selectedPhotos.addAll(list);
                }
                photoAdapter.notifyDataSetChanged();
                photoGrid.smoothScrollToPosition(photoAdapter.getCount() - 1);
                if (onSelectPhotoListener != null) {
                    onSelectPhotoListener.onResultSelect(list);
                }
            }

            @Override
            public void onResultSelectCompressPath(List<String> list) {
                LogUtils.i(TAG, "onResultSelectCompressPath:" + (list == null ? 0 : list.size()));
                if (list == null || list.size() == 0) {
                    return;
                }
                // Paths are matched to selectedPhotos by index. For example, 3 paths for 2 photos
                // update photos 0 and 1, and the third path is ignored. Each path goes into both
                // UrlThumbnail and compressPath.
                for (int i = 0; i < list.size(); i++) {
                    String path = list.get(i);
                    if (i < selectedPhotos.size()) {
                        PhotoModel photoModel = selectedPhotos.get(i);
                        photoModel.UrlThumbnail = path;
                        photoModel.compressPath = path;
                    }
                }
                if (onSelectPhotoListener != null) {
                    onSelectPhotoListener.onResultSelectCompressPath(list);
                }
            }
        };
    }


    /**
     * 点击预览
     *
     * @param selectPosition
     * @param view
     */
    private void previewPhotos(int selectPosition, View view) {
        // Each preview item uses the photo's Url as both image and thumbnail, built in
        // selectedPhotos order so that selectPosition points at the tapped photo.
        List<PreviewItem> previewUrls = new ArrayList<>();
        for (PhotoModel model : selectedPhotos) {
            PreviewItem item = new PreviewItem();
            item.url = model.Url;
            item.thumbnailUrl = model.Url;
            previewUrls.add(item);
        }
        // PreviewConfig's drag-close flag picks the preview screen; both screens get a delete
        // callback that removes the photo at that index and redraws the grid.
        if (PreviewConfig.getInstance().isDragCloseEnabled()) {
            PreviewUiConfig config = new PreviewUiConfig(previewUrls, selectPosition);
            config.showBottomBar = true;
            config.showDelete = false;
            config.mode = 2;
            config.anchorView = view;
            config.deleteListener = new PreviewImageActivity.OnDeleteListener() {
                @Override
                public void onDelete(int position) {
                    if (selectedPhotos.size() >= position) {
                        selectedPhotos.remove(position);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            };
            PreviewImageWithDragCloseActivity.enterActivity(getActivity(), config);
        } else {
            PreviewImageActivity.enterActivity(getActivity(), true, false, 0, previewUrls, selectPosition,
                    new PreviewImageActivity.OnDeleteListener() {
                        @Override
                        public void onDelete(int position) {
                            if (selectedPhotos.size() >= position) {
                                selectedPhotos.remove(position);
                                photoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
            );
        }

    }

    private void applyPregnancyAlbumEntry(PhotoPickerConfig config) {
        // Without all three conditions the config gets no album entry, so the picker shows only
        // its normal choices.
        if (selectedPhotos.size() == 0 && PlatformAppUtils.isPlatformIdTwoOrEight() && openPregnancyAlbum) { // 开启
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Callback callback = new Callback() {
                        @Override
                        public Object call(Object... args) {
                            // A non-empty first argument is appended to the reply text. A
                            // non-empty second argument becomes a new PhotoModel with Url and
                            // UrlThumbnail set but no compressPath, so getSelectPhotos does not
                            // return it.
                            if (args != null && args.length > 0) {
                                if (!StringUtils.isEmpty(args[0].toString())) {
                                    contentEdit.append(args[0].toString());
                                }
                                if (args.length > 1) {
                                    if (!StringUtils.isEmpty(args[1].toString())) {
                                        PhotoModel photoModel = new PhotoModel();
                                        photoModel.Url = args[1].toString();
                                        photoModel.UrlThumbnail = args[1].toString();
                                        selectedPhotos.add(photoModel);
                                        photoAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                            return null;
                        }
                    };
                    // Records a statistics event and then opens the package page; the callback
                    // appends to contentEdit, which onBind sets.
                    StatisticsAgent.onEvent(AppContextHolder.getContext(), "hf-dcb");// 埋点
                    ProtocolInterpreter.getDefault().create(Community2PregnancyToolsStub.class).jumpToMyExpectantPackage(AppContextHolder.getContext(), callback);
                }
            };
            config.albumEntryText = "从我的待产包选择";
            config.albumEntryListener = l;
        }
    }

    /**
     * 开启待产包数据的选择
     */
    private void setOpenPregnancyAlbum(boolean openPregnancyAlbum) {
        this.openPregnancyAlbum = openPregnancyAlbum;
    }

    /**
     * 点击图片：最后一项打开图片选择，其余预览
     *
     * @param position
     * @param view
     */
    private void onPhotoItemClick(int position, View view) {
        // A position equal to the list size is the cell after the last photo. With 2 photos,
        // position 2 opens the picker and 0 or 1 opens the preview. Passing false lets the picker
        // open even when photos exist.
        if (position == selectedPhotos.size()) {
            openPhotoPicker(false);
        } else {
            previewPhotos(position, view);
        }
    }

    /**
     * The grid is found after the base initViews; onBind attaches the adapter to it.
     */
    @Override
    protected void initViews() {
        super.initViews();
        photoGrid = (GridView) findViewById(R.id.gv_photo);
    }

    @Override
    protected void onBind(SendPanelHost host) {
        this.panelConfig = host;
        // Cell width is a quarter of the screen width minus 36 dp. For example, 1080 px at density
        // 3 gives (1080 - 108) / 4 = 243 px, and the panel height is then about 27 + 607 = 634 px,
        // which is 9 dp plus 2.5 cells.
        int adapterWidth = (DeviceUtils2.getDisplayWidth(getAppContext()) - DeviceUtils2.dpToPx(getAppContext(), 36.0F)) / 4;
        // The panel must already have layout params, which it gets from its parent, when onBind
        // runs.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = DeviceUtils2.dpToPx(getAppContext(), 9.0F) + (int) (adapterWidth * 2.5F);
        this.requestLayout();

        // The adapter gets selectedPhotos and the current cap; later changes to the cap reach it
        // through setPhotoMaxCount.
        photoAdapter = new PhotoGridAdapter(getActivity(), selectedPhotos, maxPhotoCount, adapterWidth);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                onPhotoItemClick(position, view);
            }
        });
        // The host's input field is kept so that the pregnancy-package callback can append text to
        // it.
        contentEdit = host.getInputEditText();
    }

    /**
     * Only in QA-comment mode does refresh notify the adapter.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (panelConfig.getConfig().isQaComment()) {
            photoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns the field itself, so a caller's edits change this panel's selection directly.
     */
    public List<PhotoModel> getPhotos() {
        return selectedPhotos;
    }

    int getSelectPhotoCount() {
        return selectedPhotos.size();
    }

    /**
     * Collects compressPath, in list order, from each photo that has one; a photo without a
     * compressed path, for example one whose compress result has not yet arrived, is skipped.
     */
    List<String> getSelectPhotos() {
        List<String> selectedImagePath = new LinkedList<>();
        for (PhotoModel model : selectedPhotos) {
            if (!CheckUtil.isEmpty(model.compressPath)) {
                selectedImagePath.add(model.compressPath);
            }
        }
        return selectedImagePath;
    }

    /**
     * Replaces the contents without notifying the adapter, whereas replacePhotos does the same and
     * notifies it, which needs onBind to have run.
     */
    public void setPhotos(List<PhotoModel> photos) {
        selectedPhotos.clear();
        selectedPhotos.addAll(photos);
    }

    /**
     * Empties the shared list and then calls refresh, which needs panelConfig from onBind.
     */
    public void clearPhotos() {
        selectedPhotos.clear();
        refresh();
    }

    public void openPhotoPicker(boolean quitIfEmpty) {
        openPhotoPickerWithMode(quitIfEmpty, 0);
    }

    /**
     * Example: with quitIfEmpty true and 1 photo selected, the method returns without opening;
     * with 0 photos it opens. MODE_CLEAR_SELECTION opens in both cases.
     */
    public void openPhotoPickerWithMode(boolean quitIfEmpty, int mode) {
        if ((mode != MODE_CLEAR_SELECTION) && quitIfEmpty && selectedPhotos.size() > 0) {
            return;
        }

        PhotoPickerConfig config = new PhotoPickerConfig();
        config.userId = UserManager.getInstance().getUserId(AppContextHolder.getContext());
        config.maxCount = maxPhotoCount;
        config.setShowCamera(false);
        applyPregnancyAlbumEntry(config);

        // QA-comment mode uses its own source-page tag and title; any other mode uses the reply
        // tag and title.
        if (panelConfig.getConfig().isQaComment()) {
            config.fromPage = "fromQaComment";
            config.setTitle("回答评论");
        } else {
            config.fromPage = "forumReply";
            config.setTitle("回复");
        }
        PhotoSelectListener selectListener = getOnSelectPhotoListener();
        List<PhotoModel> photoModelList;
        // In clear mode the picker gets a new empty list, and selectedPhotos keeps its contents
        // until a result replaces them. Otherwise the picker receives selectedPhotos itself as its
        // preselection.
        if(mode == MODE_CLEAR_SELECTION){
            photoModelList = new ArrayList<>();
        }else{
            photoModelList = selectedPhotos;
        }
        PhotoActivity.enterActivity(AppContextHolder.getContext(), "用来上传照片进行发帖", "拍摄图片用于帖子发布",  photoModelList,
                config, selectListener, null);
    }

    public void replacePhotos(List<PhotoModel> photoModels) {
        selectedPhotos.clear();
        selectedPhotos.addAll(photoModels);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * A null model leaves both the cap and the album flag unchanged.
     */
    public void setBlockModel(BlockModel blockModel) {
        if (blockModel != null) {
            setPhotoMaxCount(blockModel.limit_reply_images);
            setOpenPregnancyAlbum(blockModel.open_pregnancy_album);
        }
    }


    public void setOnOnSelectPhotoListener(PhotoSelectListener onSelectPhotoListener) {
        this.onSelectPhotoListener = onSelectPhotoListener;
    }

    /**
     * Reaches the adapter only once onBind has created it; before that, onBind reads the new value
     * when it builds the adapter.
     */
    public void setPhotoMaxCount(int count) {
        this.maxPhotoCount = count;
        if (photoAdapter != null) {
            this.photoAdapter.setMaxCount(count);
        }
    }

}
