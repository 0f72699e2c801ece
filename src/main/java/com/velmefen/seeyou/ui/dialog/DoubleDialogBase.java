/*
 * A bottom-dialog base that places two subclass layouts side by side in one container and slides
 * between them. setupViews inflates both pages at the same width. After the first layout pass, it
 * records their measured heights. animateExpansion scrolls the container by the first page's width
 * and blends the container height from one page's height to the other's. expandFirst and
 * expandSecond slide only once setupViews has found the container. onScreenWidthChanged resizes
 * both pages and replays the current state.
 */
package com.velmefen.seeyou.ui.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavolix.utils.ViewAnimUtils;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils2;

public abstract class DoubleDialogBase extends BaseBottomDialog {

    protected View firstView;
    protected View secondView;
    private LinearLayout container;
    /**
     * Holds the last direction passed to animateExpansion, where true means the second page is in
     * view. onScreenWidthChanged replays it.
     */
    private boolean expanded;
    /**
     * Measured page heights, filled once by the post in setupViews and zero until then.
     */
    private int firstHeight;
    private int secondHeight;

    public DoubleDialogBase(Context context, Object... params) {
        super(context, params);
    }

    public DoubleDialogBase(int styleId, Context context, Object... params) {
        super(styleId, context, params);
    }

    /**
     * 动画展开
     *
     * @param isExpanded 是否展开
     */
    private void animateExpansion(final boolean isExpanded) {
        expanded = isExpanded;
        // For true, the container height is firstHeight - diff*val. For example, with firstHeight
        // 600 and secondHeight 400, diff is 200, the height is 500 at val 0.5, and it ends at 400.
        // For false, it is secondHeight + diff*val, which climbs back to 600.
        final int diff = firstHeight - secondHeight;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(350L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                int height;
                if (isExpanded) {
                    // Scrolling by the first page's width brings the second page, which sits to
                    // its right, into view. secondView fades in while the 100 ms fadeOut below
                    // hides the outgoing page.
                    container.setScrollX((int) (firstView.getMeasuredWidth() * val));
                    height = (int) (firstHeight - diff * val);
                    secondView.setAlpha(val);
                } else {
                    container.setScrollX((int) (firstView.getMeasuredWidth() * (1 - val)));
                    height = (int) (secondHeight + diff * val);
                    firstView.setAlpha(val);
                }
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                layoutParams.height = height;
                container.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();

        if (isExpanded) {
            ViewAnimUtils.INSTANCE.fadeOut(firstView, 100L, null);
        } else {
            ViewAnimUtils.INSTANCE.fadeOut(secondView, 100L, null);
        }

    }

    /**
     * Does nothing for a null view or a width of zero or less. Creates default layout params when
     * the view has none yet.
     */
    private void setViewWidth(View view, int width) {
        if (view != null && width > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    /**
     * Slides to the second page through animateExpansion(true), while expandSecond slides back to
     * the first.
     */
    public void expandFirst() {
        if (container != null) {
            animateExpansion(true);
        }
    }

    public void expandSecond() {
        if (container != null) {
            animateExpansion(false);
        }
    }

    public abstract int getFirstLayoutId();

    public abstract int getSecondLayoutId();

    @Override
    public int getLayoutId() {
        return R.layout.layout_double_dialog_base;
    }

    @Override
    public void setupViews(Object... params) {
        try {
            container = findViewById(R.id.double_dialog_root_ll);
            firstView = ViewInflaterProvider.get(getContext()).getLayoutInflater().inflate(getFirstLayoutId(), null);
            secondView = ViewInflaterProvider.get(getContext()).getLayoutInflater().inflate(getSecondLayoutId(), null);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    shouldMatchParentWidth() ? getScreenWidth() : DeviceUtils2.getDisplayWidth(AppContextHolder.get()),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.BOTTOM;
            container.addView(firstView, params1);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    shouldMatchParentWidth() ? getScreenWidth() : DeviceUtils2.getDisplayWidth(AppContextHolder.get()),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.BOTTOM;
            container.addView(secondView, params2);

            // Posting delays the measurement until the container has been laid out, and the
            // firstHeight guard makes it run once. If the first page is shorter, the container is
            // clamped to its height so the taller second page does not set the opening height.
            container.post(new Runnable() {
                @Override
                public void run() {
                    if (firstHeight <= 0) {
                        firstHeight = firstView.getMeasuredHeight();
                        secondHeight = secondView.getMeasuredHeight();
                        if (firstHeight < secondHeight) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container
                                    .getLayoutParams();
                            layoutParams.height = firstHeight;
                            container.setLayoutParams(layoutParams);
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onScreenWidthChanged(int screenWidth, int screenHeight) {
        super.onScreenWidthChanged(screenWidth, screenHeight);
        setViewWidth(firstView, screenWidth);
        setViewWidth(secondView, screenWidth);
        // Replaying the current state recomputes scrollX against the new page width, so the
        // visible page stays aligned.
        animateExpansion(expanded);
    }
}
