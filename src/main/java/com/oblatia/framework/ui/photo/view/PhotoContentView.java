/*
 * Photo grid of the picker, built on a GridView whose GridAdapter is created on the first bindData
 * call and reused afterwards. Taps, previews and selection changes from the adapter go to the
 * PhotoClickListener set here, and the adapter asks the BottomStateListener for its current
 * position. Both listeners are read when the event happens, so they may be set before or after
 * binding. The first visible item is recorded when scrolling stops and restored after each
 * non-append bind. The adapter's video-selected flag is kept in step with the first entry of
 * PhotoManager's selection.
 */
package com.oblatia.framework.ui.photo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.ClickTakePhotoEvent;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.adapter.GridAdapter;
import com.oblatia.framework.ui.photo.view.callback.TakePhotoListener;
import com.oblatia.framework.ui.photo.view.listener.BottomStateListener;
import com.oblatia.framework.ui.photo.view.listener.PhotoClickListener;
import com.oblatia.framework.ui.photo.view.listener.PhotoHost;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PhotoContentView extends FrameLayout {

    private GridView gridView;
    private GridAdapter adapter;
    private PhotoClickListener picItemClickListener;
    private BottomStateListener bottomStateListener;
    private TextView topTipView;
    private final String TAG = "PhotoContentView";
    /**
     * Index of the first visible grid item at the last scroll stop; it starts at 0, so the first
     * bind shows the top of the grid.
     */
    private int firstVisiblePosition = 0;

    public PhotoContentView(Context context) {
        super(context);
        initView(context);
    }

    public PhotoContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PhotoContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PhotoContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        ViewInflaterProvider.getInstance(context).getInflater().inflate(R.layout.base_layout_photo_content_view, this, true);
        topTipView = findViewById(R.id.topTipText);
        gridView = findViewById(R.id.gv);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                LogUtils.i(TAG, "onScrollStateChanged scrollState=" + scrollState + ",firstVisiblePosition=" + absListView
                        .getFirstVisiblePosition());
                // The position is saved only once scrolling stops, so positions passed during a
                // fling are never stored.
                if (scrollState == SCROLL_STATE_IDLE) {
                    firstVisiblePosition = absListView.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtils.i(TAG, "onScroll firstVisibleItem=" + firstVisibleItem);
            }
        });
    }

    /**
     * Moves the grid back to the item that the scroll listener saved.
     */
    private void restoreScrollPosition() {
        gridView.setSelection(firstVisiblePosition);
    }

    /**
     * A null host or a host with no context returns before anything changes. On the first call the
     * adapter is built from photos and append is ignored; later calls either append to the
     * adapter's list or replace it.
     */
    public void bindData(PhotoHost host, List<PhotoModel> photos, boolean append) {
        if (host == null) {
            return;
        }

        if (host.getContext() == null) {
            return;
        }

        PhotoParamModel photoParamModel = host.getPhotoParamModel();

        if (adapter == null) {
            adapter = new GridAdapter(photos, host);
            // Camera taps are blocked with a toast when bottom-sheet mode is on and a video is
            // already selected; otherwise the host opens the camera and a ClickTakePhotoEvent is
            // posted to the default EventBus.
            adapter.setTakePhotoListener(new TakePhotoListener() {
                @Override
                public void onTakePhoto() {
                    if (host.getPhotoParamModel() != null && host.getPhotoParamModel().isSupportBottomSheet &&
                            adapter != null && adapter.isVideoSelected()) {
                        ToastUtil.showToast(AppContextHolder.getContext(), "不能同时选择图片和视频");
                        return;
                    }

                    host.doPhotoFromCamara();
                    EventBus.getDefault().post(new ClickTakePhotoEvent());
                }
            });

            // Each callback checks picItemClickListener when it is called, so a listener set after
            // bindData still receives events.
            adapter.setItemClickListener(new PhotoClickListener() {
                @Override
                public void onPhotoClick(PhotoModel item) {
                    if (picItemClickListener != null) {
                        picItemClickListener.onPhotoClick(item);
                    }
                }

                @Override
                public void onPhotoPreview(PhotoModel item) {
                    if (picItemClickListener != null) {
                        picItemClickListener.onPhotoPreview(item);
                    }
                }

                @Override
                public void onSelectionChanged() {
                    if (picItemClickListener != null) {
                        picItemClickListener.onSelectionChanged();
                    }
                }
            });

            // Returns -1 when no BottomStateListener has been set.
            adapter.setBottomSheet(new BottomStateListener() {
                @Override
                public int getCurrentPosition() {
                    return bottomStateListener != null ? bottomStateListener.getCurrentPosition() : -1;
                }
            });

            gridView.setAdapter(adapter);
        } else {
            if (append) {
                adapter.appendData(photos);
            } else {
                adapter.setData(photos);
            }
        }

        // Runs on every bind, not only the first. The flag becomes true only when the first
        // selected entry is a video, and false for an empty selection or when a photo comes first;
        // when video is not supported, the flag is left as it is.
        if (photoParamModel != null && photoParamModel.isSupportVideo) {
            if (!PhotoManager.getInstance().getSelectedPhotos().isEmpty()) {
                PhotoModel selectedPhoto = PhotoManager.getInstance().getSelectedPhotos().get(0);
                if (selectedPhoto.isVideo) {
                    adapter.setVideoSelected(true);
                } else {
                    adapter.setVideoSelected(false);
                }
            } else {
                adapter.setVideoSelected(false);
            }
        }

        // Posting delays the restore until the grid has processed the new data. For example,
        // stopping a scroll at item 24 and then replacing the data brings item 24 back into view;
        // appends skip the restore.
        if (!append) gridView.post(() -> restoreScrollPosition());
    }

    /**
     * Reads the model's fields directly, so it needs a non-null model. For the same sub-type that
     * makes PhotoBottomView show its bottom tip, the grid gets 90 dp of bottom padding converted
     * to pixels; other sub-types leave the padding unchanged.
     */
    public void applyParamModel(PhotoParamModel model) {
        setTopTipText(model.topTipText);
        if ("AI产检报告".equals(model.comeFromSubType)) {
            gridView.setPadding(0, 0, 0, DeviceUtils2.dpToPx(AppContextHolder.getContext(), 90.0f));
        }
    }

    public void setTopTipText(String topTipText) {
        // Null or empty text leaves the tip's current text and visibility unchanged, so an earlier
        // tip is not cleared.
        if (!TextUtils.isEmpty(topTipText)) {
            topTipView.setText(topTipText);
            topTipView.setVisibility(VISIBLE);
        }
    }

    public void setOnPicItemClickListener(PhotoClickListener listener) {
        this.picItemClickListener = listener;
    }

    /**
     * Null until the first bindData call that gets past the host checks.
     */
    public GridAdapter getAdapter() {
        return adapter;
    }

    public GridView getGridView() {
        return gridView;
    }

    public void updatePhotoItem(int position, PhotoModel item) {
        // Passes the item to GridAdapter.addPhoto; before the first bindData there is no adapter,
        // so the call does nothing.
        if (adapter != null) {
            adapter.addPhoto(position, item);
        }
    }

    public void setOnBottomStateChangeListener(BottomStateListener listener) {
        this.bottomStateListener = listener;
    }
}
