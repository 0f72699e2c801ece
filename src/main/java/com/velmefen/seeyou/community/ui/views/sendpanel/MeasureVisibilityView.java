/*
 * A FrameLayout whose View visibility is forced to VISIBLE in every constructor, while a separate
 * visible flag, false by default, decides whether it takes up space. When the flag is off, the
 * view is measured at exactly zero height while its width is measured normally.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.oblatia.sdk.core.LogUtils;

/**
 * 属性visibility不参与到view测量
 */

public class MeasureVisibilityView extends FrameLayout {
    private boolean visible;

    public MeasureVisibilityView(@NonNull Context context) {
        super(context);
        super.setVisibility(VISIBLE);
    }

    public MeasureVisibilityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        super.setVisibility(VISIBLE);
    }

    public MeasureVisibilityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setVisibility(VISIBLE);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Logs the current flag under the SendPanel tag, then requests a new layout pass.
     */
    public void requestLayoutWithLog() {
        String simpleName = getClass().getSimpleName();
        LogUtils.i("SendPanel", simpleName + " requestLayout:" + isVisible());

        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String simpleName = getClass().getSimpleName();
        LogUtils.i("SendPanel", simpleName + " onMeasure:" + isVisible());

        if (!visible) {
            // 当不可见时，高度永远为 0
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    // 此方法不改变 visibility 属性
    public void setVisible(boolean visible) {
        // Only stores the flag, and the new height applies on the next measure. Call
        // requestLayoutWithLog or requestLayout afterwards.
        this.visible = visible;
    }


}
