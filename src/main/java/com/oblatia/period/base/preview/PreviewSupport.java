/*
 * Drives the image preview's drag-to-close from a DragRelativeLayout's callbacks. onDragStart
 * saves and hides the indicator and hides the bars. onDragMove and onDragScale move and shrink the
 * current page's photo and fade the parent's background. onDragEnd closes past a sixth of the
 * parent's height, or else calls finishDrag to put everything back. The provider is asked for the
 * current page on each callback, so a page change between drags is followed.
 */
package com.oblatia.period.base.preview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.oblatia.period.base.R;
import com.oblatia.period.base.widget.DragRelativeLayout;

import app.image.preview.listener.PreviewBarsListener;

/**
 * Drag-to-close of the image preview: the shown photo follows the finger and shrinks, the black
 * background fades, and the bars and indicator hide. Let go past a sixth of the screen it closes
 * (through the finish listener when one is set), else everything goes back.
 */
public class PreviewSupport implements DragRelativeLayout.OnMDragListener, DragRelativeLayout.OnMDragExtListener {

    public interface CurrentViewProvider {
        View getCurrentView();
    }

    public interface OnDragFinishListener {
        void onDragFinish();
    }

    /**
     * Length in milliseconds of both the closing fade and the return animation.
     */
    private static final int DURATION = 300;
    private final Activity activity;
    private final CurrentViewProvider provider;
    private final View parentView;
    private final View indicatorView;
    private final PreviewBarsListener barsListener;
    private OnDragFinishListener dragFinishListener;
    /**
     * The indicator's visibility before the drag, restored when the drag springs back. It starts
     * as VISIBLE, so a restore without an earlier onDragStart shows the indicator.
     */
    private int indicatorVisibility = View.VISIBLE;

    public PreviewSupport(Activity activity, CurrentViewProvider provider, View parentView, View indicatorView, PreviewBarsListener barsListener) {
        this.activity = activity;
        this.provider = provider;
        this.parentView = parentView;
        this.indicatorView = indicatorView;
        this.barsListener = barsListener;
    }

    public void setDragFinishListener(OnDragFinishListener listener) {
        dragFinishListener = listener;
    }

    /** The photo of the current page, or the page itself (a long image). */
    private View target(View page) {
        if (page == null) {
            return null;
        }
        // A page whose zoomImage is missing or not visible is moved as a whole, as with a long
        // image.
        View zoom = page.findViewById(R.id.zoomImage);
        return zoom != null && zoom.getVisibility() == View.VISIBLE ? zoom : page;
    }

    private void setBackgroundAlpha(int alpha) {
        Drawable background = parentView.getBackground();
        if (background != null) {
            // mutate() keeps the alpha change to this background instead of every drawable that
            // shares its state.
            background.mutate().setAlpha(alpha);
        }
    }

    @Override
    public void onDragStart() {
        indicatorVisibility = indicatorView.getVisibility();
        indicatorView.setVisibility(View.INVISIBLE);
        if (barsListener != null) {
            barsListener.onBarsHidden();
        }
    }

    @Override
    public void onDragMove(float dx, float dy) {
        View view = target(provider.getCurrentView());
        if (view != null) {
            view.setTranslationX(dx);
            view.setTranslationY(dy);
        }
        // Alpha falls linearly with vertical distance and reaches 0 at half the parent's height.
        // With height 2000 and dy 500 it is (int) (255 * (1 - 0.5)) = 127. max(1, height) avoids
        // dividing by zero before layout.
        setBackgroundAlpha((int) (255 * (1 - Math.min(1f, Math.abs(dy) * 2 / Math.max(1, parentView.getHeight())))));
    }

    @Override
    public void onDragScale(float fraction) {
        View view = target(provider.getCurrentView());
        if (view != null) {
            // Never below half size. The layout's fraction reaches 0 at a drag of the full height,
            // so a quarter-height drag gives 0.75.
            float scale = Math.max(0.5f, fraction);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    @Override
    public void onDragEnd(float dy) {
        // On a 1800-pixel parent the cutoff is 300 pixels up or down: a drag of 301 closes, and
        // 300 springs back.
        if (Math.abs(dy) > parentView.getHeight() / 6f) {
            if (dragFinishListener != null) {
                // With a listener set, closing is left to it and finishDrag is not called here.
                dragFinishListener.onDragFinish();
            } else {
                finishDrag(true, provider.getCurrentView());
            }
        } else {
            finishDrag(false, provider.getCurrentView());
        }
    }

    /**
     * Ends a drag: close fades the background out and then closes the screen without a window
     * transition; otherwise the photo, background, indicator and bars come back.
     */
    public void finishDrag(final boolean close, View page) {
        final View view = target(page);
        final float fromX = view == null ? 0 : view.getTranslationX();
        final float fromY = view == null ? 0 : view.getTranslationY();
        final float fromScale = view == null ? 1 : view.getScaleX();
        // The starting values are read once, so the return runs from where the drag left the photo
        // and the background.
        final int fromAlpha = parentView.getBackground() == null ? 255 : parentView.getBackground().getAlpha();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float done = animation.getAnimatedFraction();
                if (close) {
                    // Closing fades from 255 down, not from fromAlpha, and leaves the photo where
                    // the drag put it.
                    setBackgroundAlpha((int) (255 * (1 - done)));
                    // Finishes on the last frame. overridePendingTransition(0, 0) right after
                    // finish drops the window's exit animation.
                    if (done >= 1f) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                    return;
                }
                // Return from alpha 100 at half-way gives (int) (100 + 155 * 0.5) = 177.
                setBackgroundAlpha((int) (fromAlpha + (255 - fromAlpha) * done));
                if (view != null) {
                    view.setTranslationX(fromX * (1 - done));
                    view.setTranslationY(fromY * (1 - done));
                    view.setScaleX(fromScale + (1 - fromScale) * done);
                    view.setScaleY(fromScale + (1 - fromScale) * done);
                }
            }
        });
        animator.start();
        // The indicator and bars come back as the return starts, not when it ends; a close leaves
        // them hidden.
        if (!close) {
            indicatorView.setVisibility(indicatorVisibility);
            if (barsListener != null) {
                barsListener.onBarsVisible();
            }
        }
    }
}
