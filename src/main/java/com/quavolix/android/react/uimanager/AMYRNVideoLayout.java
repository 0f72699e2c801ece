/*
 * Wraps one BaseVideoView in a FrameLayout that it fills completely. Every requestLayout also
 * queues a manual measure and layout pass at the frame's current bounds, so changes inside the
 * video view are laid out without waiting for a parent layout pass. The video view must be
 * attached through setQuavolixVideoView before setId runs.
 */
package com.quavolix.android.react.uimanager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavolix.android.react.R;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.sdk.core.LogUtils;

/**
 * 每次请求布局后，按当前宽高手动重新测量、重新布局
 */
public class AMYRNVideoLayout extends FrameLayout {

    /**
     * Stays null until setQuavolixVideoView is called, so the getter below returns null before
     * that.
     */
    private BaseVideoView videoView;

    public AMYRNVideoLayout(@NonNull Context context) {
        super(context);
    }

    public AMYRNVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AMYRNVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseVideoView getQuavolixVideoView() {
        return videoView;
    }

    /**
     * After the normal request, layoutRunnable is posted to the view's queue so the manual pass
     * runs after the current work; each call queues one more run.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        LogUtils.i("test","requestLayout");
        this.post(layoutRunnable);
    }

    /**
     * Measuring with EXACTLY specs keeps the frame at its present size (for example 1080 by 608
     * stays 1080 by 608) while children re-measure to fill it. Laying out at the unchanged bounds
     * then places the children using those fresh sizes.
     */
    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.i("AMYRNVideoLayout","requestlayout(), width:"+AMYRNVideoLayout.this.getWidth()+
                    ",height:"+AMYRNVideoLayout.this.getHeight()+
                    ",top:"+AMYRNVideoLayout.this.getTop()+
                    ",left:"+AMYRNVideoLayout.this.getLeft()+", right:"+AMYRNVideoLayout.this.getRight()+",bottom:"+AMYRNVideoLayout.this.getBottom());
            AMYRNVideoLayout.this.measure(MeasureSpec.makeMeasureSpec(AMYRNVideoLayout.this.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(AMYRNVideoLayout.this.getHeight(), MeasureSpec.EXACTLY));
            AMYRNVideoLayout.this.layout(AMYRNVideoLayout.this.getLeft(), AMYRNVideoLayout.this.getTop(), AMYRNVideoLayout.this.getRight(), AMYRNVideoLayout.this.getBottom());
        }
    };

    @Override
    public void setId(int id) {
        super.setId(id);
        // The id is kept as a tag on the video view so that the manager can read it back as the
        // React tag when it sends events. setQuavolixVideoView must run before setId.
        videoView.setTag(R.id.video_view_id, id);
    }

    /**
     * The child gets MATCH_PARENT in both directions. Each call adds another child, and the field
     * then refers only to the latest one, so call this once per layout.
     */
    public void setQuavolixVideoView(BaseVideoView videoView) {
        this.videoView = videoView;
        addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
