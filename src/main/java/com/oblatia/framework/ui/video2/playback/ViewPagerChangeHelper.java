/*
 * Pauses and resets a BaseVideoView whenever the nearest ViewPager above it selects a page. attach
 * finds that ancestor and adds the page listener, and detach removes it; both do nothing in edit
 * or preview mode. The listener acts on any page selection, not only a move away from the video's
 * own page, as long as the view is the current bridge and can play.
 */
package com.oblatia.framework.ui.video2.playback;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.sdk.core.LogUtils;

public class ViewPagerChangeHelper {
    private static final String TAG = "e";

    private ViewPager viewPager;
    private BaseVideoView videoView;

    /**
     * Only onPageSelected acts, so dragging alone pauses nothing.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (videoView.isCurrentBridge() && videoView.canPlay()) {
                LogUtils.warn(TAG, "VideoInViewPagerChangeHelper...onPageSelected....pausePlay");
                videoView.pausePlay();
                videoView.onPlayBarVisibilityChanged(false);
                videoView.initView();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    public ViewPagerChangeHelper(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    private void findViewPager() {
        //编辑状态和预览状态不使用该帮助类
        if (videoView.getOperateLayout().isEditMode() || videoView.getOperateLayout().isPreviewMode()) {
            return;
        }
        ViewParent viewParent = videoView.getParent();
        // Walks up the ancestors until it reaches a ViewPager or a parent that isn't a ViewGroup.
        // If none is found, viewPager keeps whatever it held before.
        while (viewParent != null) {
            if (viewParent instanceof ViewGroup) {
                if (viewParent instanceof ViewPager) {
                    viewPager = (ViewPager) viewParent;
                    break;
                }
                viewParent = viewParent.getParent();
            } else {
                break;

            }
        }
        LogUtils.debug(TAG, "findViewPager...mViewPager=" + viewPager);
    }

    public void attach() {
        findViewPager();
        //编辑状态和预览状态不使用该帮助类
        if (viewPager != null && !videoView.getOperateLayout().isEditMode() && !videoView.getOperateLayout().isPreviewMode()) {
            // The listener is added without removing it first, so calls to attach and detach must
            // alternate to avoid a duplicate listener.
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    public void detach() {
        //编辑状态和预览状态不使用该帮助类
        if (viewPager != null && !videoView.getOperateLayout().isEditMode() && !videoView.getOperateLayout().isPreviewMode()) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    // BaseVideoView's names for attach and detach.
    public void onViewAttached() {
        attach();
    }

    public void onViewDetached() {
        detach();
    }
}
