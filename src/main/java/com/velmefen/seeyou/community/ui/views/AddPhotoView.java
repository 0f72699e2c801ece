/*
 * A horizontal photo strip: a RecyclerView driven by PhotoAddAdapter over the owned photos list.
 * Real photos are followed by one trailing PhotoModel that serves as the "+" add slot whenever
 * fewer than itemLimit photos are held. setData must run first, because it fills the list, creates
 * the adapter and layout manager, and wires the adapter's events through FastClickUtil to the
 * outer PhotoActionListener. addPhoto and removePhotoAt keep the add slot in place as the list
 * grows and shrinks, and send targeted adapter notifications. After a change the strip can
 * smooth-scroll to its last item at a tunable speed.
 */
package com.velmefen.seeyou.community.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.velmefen.seeyou.community.ui.views.adapter.PhotoAddAdapter;
import com.velmefen.seeyou.community.ui.views.listener.PhotoActionListener;
import com.velmefen.seeyou.community.ui.views.helper.FastClickUtil;
import com.velmefen.seeyou.community.ui.views.helper.PhotoListUtils;
import com.velmefen.seeyou.ui.activity.community.post.FileDeleter;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PreviewItem;
import com.oblatia.period.base.R;
import com.oblatia.period.base.activity.PreviewImageWithDragCloseActivity;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddPhotoView extends LinearLayout {
    private PhotoAddAdapter adapter;
    /**
     * The adapter receives this list by reference. It is only cleared and refilled, never
     * reassigned, so the adapter sees every change.
     */
    private List<PhotoModel> photos = new ArrayList<>();
    private PhotoActionListener callback;
    /**
     * This is the maximum number of photos and is set by setData. Once full, the list holds this
     * many photos and no add slot.
     */
    private int itemLimit;
    // 无数据时是否显示添加按钮
    private boolean showAddItemWhenNoData = true;
    private RecyclerView recyclerView;
    private LinearSmoothScroller smoothScroller;
    /**
     * This value multiplies the per-pixel scroll time, so values above 1 slow the scroll. It is
     * read on every scroll, so setSpeedRatio affects later scrolls.
     */
    private float scrollSpeedRatio = 3.5f; // 滚动速度系数，可通过 setSpeedRatio() 方法动态设置
    private boolean scrollToLastOnAdd = false; // 是否在添加图片后自动滚动到最后，默认为false

    public AddPhotoView(Context context) {
        super(context);
        initView(context);
    }

    public AddPhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AddPhotoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AddPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        ViewInflaterProvider.from(context).getLayoutInflater().inflate(R.layout.base_layout_add_photo_view, this, true);
        // The inflated layout must hold a RecyclerView whose item animator is a
        // SimpleItemAnimator, as the cast below requires.
        recyclerView = findViewById(R.id.recyclerView);
        // 去掉刷新动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // 创建 SmoothScroller 并重写 calculateSpeedPerPixel 方法来控制滚动速度
        smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 通过 scrollSpeedRatio 控制滑动速度，可以根据需要调整这个值
                return super.calculateSpeedPerPixel(displayMetrics) * scrollSpeedRatio;  // 通过乘以 scrollSpeedRatio 来调整滑动速度
            }
        };
    }
    private void openPreview(View v, int position) {
        // Only entries with a compressPath go into the preview, which leaves out the add slot.
        // position is passed unchanged; it lines up with the preview list as long as every photo
        // before it has a path.
        ArrayList<PreviewItem> previewItems = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            if (StringUtils.isNotEmpty(photos.get(i).compressPath)) {
                PreviewItem previewItem = new PreviewItem();
                previewItem.path = photos.get(i).compressPath;
                previewItems.add(previewItem);
            }
        }
        PreviewUiConfig config = new PreviewUiConfig(previewItems, position);
        config.enableDragClose = true;
        config.enableTransition = true;
        config.transitionView = v;
        PreviewImageWithDragCloseActivity.enterActivity(getContext(), config);
    }


    public PhotoAddAdapter getAdapter() {
        return adapter;
    }

    public List<PhotoModel> getDatas() {
        return photos;
    }

    public void addPhoto(PhotoModel model) {
        // Null models are ignored. Before setData the adapter is null, so the list changes without
        // any notifications.
        if (model == null) return;
        if (photos == null) return;
        int size = photos.size();
        // An empty list gets the photo plus a new add slot.
        if (photos.size() == 0) {
            photos.add(model);
            photos.add(new PhotoModel()); //添加“+”号数据
        } else {
            //目前的数据刚好等于最大图片数的时候，需要移除+号数据
            if (photos.size() == itemLimit) {
                // A list of itemLimit entries is taken to end in the add slot. That slot is
                // dropped so the new photo fills the last place; otherwise the photo is inserted
                // just before the last entry.
                photos.remove(size - 1);
                photos.add(model);
            } else {
                photos.add(size - 1, model);
            }
        }
        if (adapter != null) {
            // From empty, two items are inserted at 0, and no range change follows because
            // position becomes -1. From two photos plus the slot (size 3), one item is inserted at
            // 2 and items from 1 are rebound. When the slot is replaced, nothing is inserted and
            // only the range change runs.
            int inserted = photos.size() - size;
            if (inserted > 0) {
                adapter.notifyItemRangeInserted(size > 0 ? size - 1 : 0, inserted);
            }
            size--;
            int position = size > 0 ? size - 1 : size;
            if (position >= 0) {
                adapter.notifyItemRangeChanged(position,photos.size());
            }
        }
        // Shows the view again in case setData or removePhotoAt had hidden it.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // 在图片添加后滚动到最后一个
        scrollToLast(); 

    }

    public void setData(List<PhotoModel> photos, int itemLimit) {
        this.itemLimit = itemLimit;
        // The caller's list is copied into the owned list rather than kept.
        this.photos.clear();
        if (photos != null && photos.size() > 0)
            this.photos.addAll(photos);
        // An add slot is added only to a non-empty list below itemLimit. An empty list therefore
        // leaves the view GONE, and a full list gets no slot.
        if (this.photos.size() > 0 && this.photos.size() < itemLimit) {
            this.photos.add(new PhotoModel());
        }
        // The adapter, its listener and a horizontal LinearLayoutManager are created on the first
        // call only; later calls just refresh.
        if (adapter == null) {
            adapter = new PhotoAddAdapter(this.photos, recyclerView);
            adapter.setActionListener(new PhotoActionListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Click, preview and add handlers return early when
                    // FastClickUtil.isFastClick() reports true, dropping that tap.
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    // 预览图片
                    openPreview(view, position);
                    if (callback != null) callback.onItemClick(view, position);
                }

                @Override
                public void onItemLongPress() {
                    if (callback != null) callback.onItemLongPress();
                }

                @Override
                public void onPhotosChanged(List<PhotoModel> data) {
                    if (callback != null) callback.onPhotosChanged(data);
                }

                @Override
                public void onPreview(int position, List<PhotoModel> current, String originalUrl) {
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    // This handler removes the item at position, which may delete its local file,
                    // before calling back. The callback then receives the list built from the
                    // photos that remain.
                    removePhotoAt(position);
                    if (callback != null) {
                        callback.onPreview(position, PhotoListUtils.getPhotoList(AddPhotoView.this.photos), originalUrl);
                    }
                }

                @Override
                public void onAddClick() {
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    if (callback != null) callback.onAddClick();
                }

            });
            LinearLayoutManager layoutmanager = new LinearLayoutManager(getContext());
            layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutmanager);
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        if (this.photos.size()>0) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
        // 在设置数据后滚动到最后一个
        scrollToLast();
    }
    /**
     * 移除图片
     */
    public void removePhoto(PhotoModel model) {
        int position = -1;
        // Matches on compressPath and removes the first equal entry. A null model, a model without
        // a path, or no match changes nothing.
        if (model != null && StringUtils.isNotEmpty(model.compressPath) && photos != null && photos.size()>0) {
            for (int i=0; i<photos.size(); i++) {
                PhotoModel photo = photos.get(i);
                if (photo != null && StringUtils.isNotEmpty(photo.compressPath) && model.compressPath.equals(photo.compressPath)) {
                    position = i;
                    break;
                }
            }
        }
        if (position!=-1) {
            removePhotoAt(position);
        }
    }

    /**
     * 移除指定位置的图片，返回被移除图片的路径
     *
     * @param position
     */
    private String removePhotoAt(int position) {
        String url = "";
        // Expects setData to have created the adapter. Positions at or past the end are ignored.
        if (photos != null && photos.size() > position) {
            int size = photos.size();
            // isExistAdd is true when the list is full of real photos with no add slot. Removing
            // one frees a place, so an add slot is appended and reported as inserted.
            boolean isExistAdd = (size == itemLimit && StringUtils.isNotEmpty(photos.get(size - 1).compressPath));
            url = photos.get(position).compressPath;
            photos.remove(position);
            if (isExistAdd) {
                photos.add(new PhotoModel());
            } else if (photos.size() == 1 && !showAddItemWhenNoData) {
                photos.clear();
            }

            adapter.notifyItemRemoved(position);
            if (isExistAdd) {
                adapter.notifyItemInserted(photos.size() - 1);
            }
            // Rebinding starts one item before the removed position, or at 0 when the first item
            // was removed.
            int resultPosition = position > 0 ? position - 1 : position;
            adapter.notifyItemRangeChanged(resultPosition,photos.size());

            if (!showAddItemWhenNoData && photos.size() == 0) {
                setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
            // Deletes the file only for a non-empty path that does not start with "http".
            if (!StringUtils.isEmpty(url) && !url.startsWith("http")) {
                FileDeleter.deleteFile(url);
            }
        }
        return url;
    }
    /**
     * 滚动到最后一个图片
     */
    private void scrollToLast() {
        // 判断是否需要滚动
        if (scrollToLastOnAdd && getVisibility() == View.VISIBLE && recyclerView != null && photos != null && photos.size() > 1) {
            // Nothing happens unless setIsAddNeedScrollToLast(true) was called, the view is
            // visible and at least two entries exist. lastPosition is captured now, and the 300 ms
            // delay lets the adapter apply the notifications before scrolling.
            int lastPosition = photos.size() - 1; // 获取最后一个图片的索引
            // 延迟一点时间以确保 RecyclerView 完成数据更新后再滚动
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        // 使用 SmoothScroller 滚动到最后一个图片
                        if (smoothScroller != null) {
                            // The single smoothScroller is reused for every scroll, with its
                            // target reset each time.
                            smoothScroller.setTargetPosition(lastPosition);
                            // 滚动到目标索引
                            recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                        }
                    }
                }
            }, 300); // 延迟 300ms，确保 RecyclerView 有足够时间刷新数据
        }
    }

    public void setIsAddNeedScrollToLast(boolean need) {
        // Off by default. Both addPhoto and setData check it through scrollToLast.
        this.scrollToLastOnAdd = need;
    }
    public void setIsShowAddItemWhenNoData(boolean showAddItemWhenNoData) {
        // Only removePhotoAt reads this flag. setData adds no slot to an empty list whatever its
        // value.
        this.showAddItemWhenNoData = showAddItemWhenNoData;
    }

    public void setOnAddPhotoCallBack(PhotoActionListener callback) {
        // Receives events forwarded from the adapter. Item clicks, previews and add taps are
        // fast-click filtered first; long presses and photo changes are passed straight through.
        this.callback = callback;
    }

    public void setSpeedRatio(float speedRatio){
        this.scrollSpeedRatio = speedRatio;
    }

}
