/*
 * Shows and hides a drop-down list of photo folders on top of the root view of the page's whole
 * photo view, with a slide and fade animation. toggleBucketView inflates a fresh popup, adds it to
 * that root, rotates the title arrow and animates it in. hideBucketView animates the popup out and
 * removes it 300 ms later, which matches the animation length. Choosing a folder hides the popup
 * and then passes that folder to the BucketListener. bucketView is non-null only between showing
 * and removal, and isBucketShowing reads it.
 */
package com.oblatia.framework.ui.photo.view.bucket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.framework.ui.photo.view.PhotoTitleView;
import com.oblatia.framework.ui.photo.view.PhotoWholeView;
import com.oblatia.framework.ui.photo.view.adapter.BucketAdapter;
import com.oblatia.framework.ui.photo.view.listener.BucketListener;
import com.oblatia.framework.ui.photo.view.listener.PhotoPageView;
import com.oblatia.sdk.core.DeviceUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册弹窗
 */
public class BucketPopupHelper {

    /**
     * A new view is inflated on every show and set to null on removal, so it must not be held
     * between shows.
     */
    private View bucketView;
    private PhotoPageView photoContainer;
    private BucketListener bucketListener;

    public BucketPopupHelper(PhotoPageView photoContainer) {
        this.photoContainer = photoContainer;
    }

    /**
     * Both animations last 300 ms. On show the list starts one full height above its place and
     * slides to 0 while the backdrop fades from 0 to 1; on hide both run in reverse.
     */
    private void animateBucketView(boolean isShow) {
        final View listView = bucketView.findViewById(R.id.listview);
        final View viewBg = bucketView.findViewById(R.id.bg);
        // 380 dp in pixels, for example 760 px on a screen with density 2.0; it is the slide
        // distance, not the list's measured height.
        int height = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 380.0F);
        listView.setTranslationY(isShow ? -height : 0);
        listView.animate().translationY(isShow ? 0 : -height).setDuration(300).start();
        viewBg.setAlpha(isShow ? 0f : 1f);
        viewBg.animate().alpha(isShow ? 1f : 0f).setDuration(300).start();
    }

    /**
     * Null when the container or the whole view is missing; in that case the popup is never
     * attached or removed.
     */
    private ViewGroup getBucketParent() {
        return getPhotoWholeView() != null ? getPhotoWholeView().getRootView() : null;
    }

    private void resetTitle() {
        if (getPhotoTitleView() != null) {
            getPhotoTitleView().cancelArrowAnimation();
        }
    }

    /**
     * 隐藏相册列表
     */
    public void hideBucketView() {
        setTitleExpanded(false);
        animateBucketView(false);
        // Removal waits for the 300 ms slide-out, so the list stays visible while it leaves;
        // removing it at once would cut the animation.
        bucketView.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeBucketView();
            }
        }, 300);
    }

    /**
     * Only a popup that has been inflated and is still attached counts as showing.
     */
    public boolean isBucketShowing() {
        return bucketView != null && bucketView.getParent() != null;
    }

    public void setBucketListener(BucketListener listener) {
        bucketListener = listener;
    }

    private void setTitleExpanded(boolean isExpanded) {
        if (getPhotoTitleView() != null) {
            getPhotoTitleView().rotateArrow(isExpanded);
        }
    }

    private void showBucketView() {
        if (photoContainer == null) {
            return;
        }
        // Inflated against the root so it gets matching layout params, but not attached;
        // toggleBucketView adds it afterwards.
        bucketView = ViewInflaterProvider.from(photoContainer.getContext()).getInflater().inflate(R.layout.view_photo_overview_bucket, getBucketParent(), false);
        // A tap on the popup outside the list rows, which lands on the popup's own root view,
        // closes it.
        bucketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideBucketView();
            }
        });
        final ListView listView = (ListView) bucketView.findViewById(R.id.listview);
        // 加载图片文件夹
        List<BucketModel> bucketModelList = PhotoManager.getInstance(AppContextHolder.getContext()).getBuckets();
        // The adapter gets its own ArrayList that holds the same folder models as the manager's
        // list.
        List<BucketModel> list = new ArrayList<BucketModel>();
        list.addAll(bucketModelList);
        final BucketAdapter adapter = new BucketAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is hidden first; the listener then gets the folder model at the tapped
                // position.
                hideBucketView();
                BucketModel model = adapter.getItem(position);
                if (bucketListener != null) {
                    bucketListener.onBucketSelected(model);
                }
            }
        });
    }

    private PhotoTitleView getPhotoTitleView() {
        return getPhotoWholeView() != null ? getPhotoWholeView().getPhotoTitleView() : null;
    }

    private PhotoWholeView getPhotoWholeView() {
        return photoContainer != null ? photoContainer.getPhotoWholeView() : null;
    }

    private boolean isComeFromCommunity() {
        return photoContainer != null ? photoContainer.isComeFromCommunity() : false;
    }

    /**
     * 移除相册列表
     */
    private void removeBucketView() {
        if (getBucketParent() != null) {
            getBucketParent().removeView(bucketView);
        }
        // Cleared even when there is no parent, so the next show always inflates again.
        bucketView = null;
    }

    /**
     * 展示或隐藏相册列表
     */
    public void toggleBucketView() {
        if (photoContainer == null) {
            return;
        }
        if (isBucketShowing()) {
            hideBucketView();
        } else {
            // Show order: inflate, stop any running arrow animation, record a statistics event,
            // turn the arrow, attach, then animate; animateBucketView needs the inflated view.
            showBucketView();
            resetTitle();
            if (isComeFromCommunity()) {
                StatisticsAgent.recordEvent(AppContextHolder.getContext(), "ttq_sctpdj");
            }
            setTitleExpanded(true);
            if (getBucketParent() != null) {
                getBucketParent().addView(bucketView);
            }
            animateBucketView(true);
        }
    }

}
