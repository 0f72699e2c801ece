/*
 * Web view fragment whose page sits in a sliding-up panel under a header, where the panel's slide
 * offset drives the toolbar's opacity and whether the share area shows. initUI sizes the draggable
 * view, hides the toolbar, registers this fragment as the slide listener and inflates an optional
 * header from subclasses; initView then hides the share area for the starting offset of 0.
 */
package com.oblatia.framework.ui.webview;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblatia.framework.inflater.LayoutInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.slidinguppanel.SlidingUpPanelLayout;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 兼容sliding的嵌套滑动
 */

public class BehaviorWebViewFragment extends WebViewFragment implements SlidingUpPanelLayout
        .PanelSlideListener {
    private static final String TAG = "BehaviorWebViewFragment";
    protected ViewGroup mDragView;
    protected FrameLayout mHeadViewLayout;
    protected ViewGroup mMainToolBar;
    protected SlidingUpPanelLayout mLayout;

    /**
     * Subclasses return a layout resource to inflate into the header container; the default 0
     * means no header.
     */
    public int getHeadViewLayout() {
        return 0;
    }
    @Override
    protected int getLayout() {
        return R.layout.layout_behavior_webview_fragment;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        mDragView = view.findViewById(R.id.dragView);
        mHeadViewLayout = view.findViewById(R.id.head_view);
        mMainToolBar = view.findViewById(R.id.rl_custom_title_bar);
        mLayout = view.findViewById(R.id.webContainer);

        ViewGroup.LayoutParams params = mDragView.getLayoutParams();
        if (params != null) {
            // Panel height is the screen minus a 44dp bar and the status bar; e.g. a 1920px
            // display, 44dp at density 3 giving 132px, and a 72px status bar leave 1716px.
            params.height = DeviceUtils.getDisplayHeight(getContext()) - DeviceUtils.dpToPx(getContext(), 44.0F) - DeviceUtils
                    .getStatusBarHeight(getActivity());
            mDragView.setLayoutParams(params);
        }
        mMainToolBar.setAlpha(0);
        mLayout.addPanelSlideListener(this);
        mLayout.setFadeOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        if (getHeadViewLayout() != 0) {
            LayoutInflater inflater = LayoutInflaterProvider.from(getActivity())
                    .getInflater();
            inflater.inflate(getHeadViewLayout(), mHeadViewLayout);
        }
        // Raised after the header is inflated so the toolbar stays drawn above it.
        mMainToolBar.bringToFront();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        checkShareClickAble(0);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        Log.i(TAG, "onPanelSlide, offset " + slideOffset);
        // Alpha equals the offset, so the toolbar fades in as the panel moves; e.g. offset 0.5
        // gives half opacity.
        mMainToolBar.setAlpha(slideOffset);
        checkShareClickAble(slideOffset);
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {
    }
    private void checkShareClickAble(float slideOffset){
        View shareView = mMainToolBar.findViewById(R.id.web_right_layout);
        View tvRight = mMainToolBar.findViewById(R.id.web_tv_right);
        if(tvRight == null) return;
        // Share area is hidden up to 0.3 inclusive and shown above it, e.g. 0.3 hides and 0.35
        // shows; nothing changes when the toolbar lacks web_tv_right.
        if (slideOffset <= 0.3) {
            shareView.setVisibility(View.GONE);
        } else {
            shareView.setVisibility(View.VISIBLE);
        }
    }
}
