/*
 * Drives drag-to-dismiss for a full-screen image: DragRelativeLayout reports finger movement, and
 * the helper moves the view from ViewSource, shrinks and fades it, and fades the layout
 * background. On release it either dismisses, through a DismissCallback if one is set or by fading
 * out and finishing the activity, or springs the view back to rest. The animator field keeps the
 * latest animation for isAnimating, and onDragStart runs on the first onDrag of each gesture.
 */
package com.oblatia.framework.ui.photo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils2;

public class ImageDragHelper implements DragRelativeLayout.DragListener, DragRelativeLayout.DragViewProvider {
    private static final String TAG = "ImageDragHelper";
    /**
     * Dismiss cutoff in pixels, consulted only when maxDragDistance is zero.
     */
    private static final int DISMISS_THRESHOLD = 250;
    private static final int DURATION_MS = 100;
    private Runnable onDragStart;
    private DragRelativeLayout dragLayout;
    private Activity activity;
    private ObjectAnimator animator;
    private ViewSource viewSource;
    /**
     * Half the screen height; the fade and dismiss math scale against it.
     */
    private float maxDragDistance = 0.0f;
    /**
     * Rearmed by onRelease, so onDragStart runs once per gesture.
     */
    private boolean firstDrag = true;

    private DismissCallback dismissCallback;

    public ImageDragHelper(Activity activity, ViewSource viewSource, DragRelativeLayout dragLayout, Runnable onDragStart) {
        this.activity = activity;
        this.viewSource = viewSource;
        this.dragLayout = dragLayout;
        this.maxDragDistance = (float)DeviceUtils2.getScreenHeight(activity) / 2;
        this.onDragStart = onDragStart;
        setBackgroundAlpha(1f);
    }

    private void setBackgroundAlpha(float p) {
        Drawable drawable = dragLayout.getBackground();
        if (drawable != null) {
            // mutate gives this view its own drawable state, so alpha changes do not reach other
            // users of the same resource.
            drawable.mutate();
            drawable.setAlpha((int)(p * 0xff));
        }
    }

    private void setViewAlpha(View targetView, float alpha) {
        if (targetView == null) return;
        // Clamped to [0.5, 1], so the view stays at least half visible even when drag progress
        // bottoms out at 0.2.
        if (alpha < 0.5f) {
            alpha = 0.5f;
        }
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        targetView.setAlpha(alpha);
    }

    private void setViewScale(View targetView, float scale) {
        if (targetView == null) return;
        // Same [0.5, 1] clamp, so the view never shrinks below half size.
        if (scale < 0.5f) {
            scale = 0.5f;
        }
        if (scale > 1.0f) {
            scale = 1.0f;
        }
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);
        Log.i(TAG, "setScaleX setScaleY:" + scale);
    }

    /**
     * Linear fade over 500 px: y = 250 gives alpha 127, and 500 or more gives 0. Used by
     * onVerticalDrag, by onDrag when maxDragDistance is zero, and by the spring-back.
     */
    private void updateBackgroundAlpha(float translationY) {
        float progress = Math.abs(translationY);
        if (progress > 500) {
            progress = 500;
        }

        progress = 1f - progress / 500f;
        Drawable drawable = dragLayout.getBackground();
        if (drawable != null) {
            Log.e(TAG, progress + "");
            drawable.setAlpha((int)(progress * 0xff));
        }
    }

    @Override
    public void onDrag(float offsetX, float offsetY) {
        if (firstDrag) {
            onDragStart.run();
            firstDrag = false;
        }

        View target = viewSource.getTargetView();
        if (target == null) {
            return;
        }
        float y = target.getTranslationY() + offsetY;
        target.setTranslationY(y);
        if (maxDragDistance != 0) {
            // With maxDragDistance 1000, y = 300 gives 0.7, so view scale and alpha are 0.7 and
            // background alpha is 178. At y = 900 the value 0.1 is raised to 0.2, so the
            // background drops to 51 while the view clamps at 0.5.
            float progress = Math.max(1f - Math.abs(y) / maxDragDistance, 0.2f);
            if (Float.isNaN(progress)) {
                progress = 1f;
            }
            target.setTranslationX(target.getTranslationX() + offsetX);
            setViewScale(target, progress);
            setViewAlpha(target, progress);
            setBackgroundAlpha(progress);
        } else {
            updateBackgroundAlpha(y);
        }
    }

    @Override
    public View getDragView() {
        return viewSource.getTargetView();
    }

    @Override
    public void onVerticalDrag(float offsetY) {
        View target = viewSource.getTargetView();
        if (target == null) {
            return;
        }
        float y = target.getTranslationY() + offsetY;
        target.setTranslationY(y);
        updateBackgroundAlpha(y);
    }

    @Override
    public boolean isAnimating() {
        if (animator == null) {
            return false;
        }
        return animator.isRunning();
    }

    @Override
    public void onRelease() {
        firstDrag = true;
        // 松开手指，判断是否关闭活动
        final View target = viewSource.getTargetView();
        if (target == null) {
            return;
        }

        final float translationY = target.getTranslationY();
        final float translationX = target.getTranslationX();
        //判断拖拽的Y值是否超过阈值
        boolean willDismiss = Math.abs(translationY) > DISMISS_THRESHOLD;


        // With a nonzero maxDragDistance this replaces the 250 px test: the view dismisses once it
        // sits roughly a tenth of that distance away, e.g. 100 px for 1000.
        if (maxDragDistance != 0) {
            final float distance = Math.abs(translationY);
            final float progress = 1f - distance / maxDragDistance;
            willDismiss = progress <= 0.9f;

        }
        if (willDismiss) {
            // A registered callback takes over the dismiss; the built-in fade and finish runs only
            // without one.
            if (this.dismissCallback != null) {
                dismissCallback.onDismiss();
            } else {
                animateOutAndFinish(willDismiss, target);
            }
            return;
        }

        //值为小于阈值则回弹
        animator = ObjectAnimator.ofFloat(target, "translationY", translationY, 0)
                .setDuration(DURATION_MS);

        final float initialScale = viewSource.getTargetView().getScaleX();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // value/translationY runs from 1 to 0, so scale rises from initialScale to 1 and X
                // returns to 0; with initialScale 0.8, halfway gives 0.9. Released at Y 0, the
                // ratio is 0/0, and the NaN checks give X 0 and scale 1.
                float progress = initialScale + (1f - initialScale) * (1f - Math.abs(value / translationY));
                float translateX = translationX * Math.abs(value / translationY);
                if (Float.isNaN(translateX)) {
                    translateX = 0;
                }
                target.setTranslationX(translateX);
                if (Float.isNaN(progress)) {
                    progress = 1f;
                }
                setViewScale(target, progress);
                setViewAlpha(target, progress);
                updateBackgroundAlpha(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * 当即将完成Dismiss时会调用该函数，完成图片或其他view的最后动画，
     * 同时整个dragLayout淡出。
     */
    public void animateOutAndFinish(final boolean willDismiss, final View target) {
        // The target fades out over 100 ms; its end finishes the activity only when willDismiss is
        // true.
        animator = ObjectAnimator.ofFloat(target, "alpha", target.getAlpha(), 0)
                .setDuration(DURATION_MS);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (willDismiss) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
        final float alpha = dragLayout.getAlpha();
        // The layout fades alongside but is not kept in animator, so isAnimating tracks only the
        // target fade.
        ObjectAnimator.ofFloat(dragLayout, "alpha", alpha, 0)
                .setDuration(DURATION_MS)
                .start();
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Looked up on every event; a null view makes the drag and release handlers return early.
     */
    public interface ViewSource {
        View getTargetView();
    }
}
