/*
 * Container that inflates the whole picker screen and hands out its title, grid and bottom parts
 * through getters, so a caller can wire each one. The class holds no state beyond those
 * references, plus a background view whose visibility the caller controls.
 */
package com.oblatia.framework.ui.photo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;

public class PhotoWholeView extends FrameLayout {
    private RelativeLayout rootLayout;
    private PhotoContentView contentView;
    private PhotoTitleView titleView;
    private PhotoBottomView bottomView;
    private View backgroundView;

    public PhotoWholeView(Context context) {
        super(context);
        initView(context);
    }

    public PhotoWholeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PhotoWholeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PhotoWholeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching the inflated layout to this view lets the ids below be found; any id the
        // layout lacks leaves its field, and the matching getter's result, null.
        ViewInflaterProvider.getInstance(context).getInflater().inflate(R.layout.base_layout_photo_whole_view, this, true);
        rootLayout = findViewById(R.id.root_view_gallery);
        titleView = findViewById(R.id.photo_title_view);
        contentView = findViewById(R.id.photo_content_view);
        bottomView = findViewById(R.id.photo_bottom_view);
        backgroundView = findViewById(R.id.view_background);
    }

    public PhotoBottomView getPhotoBottomView() {
        return bottomView;
    }

    public PhotoContentView getPhotoContentView() {
        return contentView;
    }

    public PhotoTitleView getPhotoTitleView() {
        return titleView;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the background
     * view only.
     */
    public void setBgVisible(int visible) {
        backgroundView.setVisibility(visible);
    }

    /**
     * Overrides View.getRootView, which normally returns the topmost view of the window, so every
     * caller of getRootView on this view, framework code included, gets the root_view_gallery
     * layout instead.
     */
    @Override
    public RelativeLayout getRootView() {
        return rootLayout;
    }
}
