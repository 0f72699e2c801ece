/*
 * TextView that reports the start and end character offsets of each rendered line. layout caches
 * an EXACTLY width spec from the laid-out width, and onMeasure caches the latest height spec.
 * measureLineTextPositions uses both cached specs to re-measure and then reads the lines from the
 * Layout. A MeasureCallback is told when a positive width first appears and when it later changes.
 */
package com.oblatia.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MeasureLineTextView extends TextView {

    /* 测量回调 */
    private MeasureCallback measureCallback;

    /**
     * One list is reused: each getLineTextPositions call clears and refills it, so a list a caller
     * holds changes on the next call.
     */
    private final List<Pair<Integer, Integer>> linePositions = new ArrayList<>();

    /* 最大高度（超过时按该高度测量） */
    private int maxHeight;

    /**
     * These stay null until the first layout and measure; until both are set,
     * measureLineTextPositions returns an empty list.
     */
    private Integer widthMeasureSpec;
    private Integer heightMeasureSpec;
    private int lastLayoutWidth = 0;

    public MeasureLineTextView(Context context) {
        super(context);
    }

    public MeasureLineTextView(Context context, @Nullable @androidx.annotation.Nullable AttributeSet set) {
        super(context, set);
    }

    public MeasureLineTextView(Context context, @Nullable @androidx.annotation.Nullable AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    public boolean hasLayoutWidth() {
        return lastLayoutWidth > 0;
    }

    public List<Pair<Integer, Integer>> measureLineTextPositions() {
        if (widthMeasureSpec != null && heightMeasureSpec != null) {
            measure(widthMeasureSpec, heightMeasureSpec);
            return getLineTextPositions();
        } else {
            return new LinkedList<>();
        }
    }

    @NotNull
    public List<Pair<Integer, Integer>> getLineTextPositions() {
        linePositions.clear();
        for (int i = 0; i < getLayout().getLineCount(); i++) {
            linePositions.add(new Pair<>(getLayout().getLineStart(i), getLayout().getLineEnd(i)));
        }
        return linePositions;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);

        SignTextView.log("onLayout: width=" + getWidth() + ", height=" + getHeight());
        // Zero width and a repeat of the same width are ignored. Example: widths 0, 720, 720, 1080
        // give one onLinePositionsReady at 720 and one onLayoutChanged at 1080.
        if (getWidth() > 0 && getWidth() != lastLayoutWidth) {
            boolean wasReady = hasLayoutWidth();

            // 更新参数
            lastLayoutWidth = getWidth();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);

            // 通知生命周期
            if (measureCallback != null) {
                if (!wasReady) {
                    // 首次布局
                    measureCallback.onLinePositionsReady(getLineTextPositions());
                } else {
                    // 宽度变化
                    measureCallback.onLayoutChanged();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the height spec is stored; the width spec comes from the exact laid-out width in
        // layout.
        this.heightMeasureSpec = heightMeasureSpec;
        // The view is measured once with the given specs. If maxHeight is positive and exceeded,
        // it is measured again at exactly maxHeight, so a measured 420 with maxHeight 300 becomes
        // 300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 检测高度是否超过最大高度
        if (this.maxHeight > 0 && getMeasuredHeight() > this.maxHeight) {
            // rewrite measure
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.EXACTLY));
        }

        SignTextView.log("onMeasure: measureWidth=" + getMeasuredWidth() + ", measureHeight=" + getMeasuredHeight() + ", maxHeight=" + this.maxHeight);
    }

    /**
     * Does not call super, so TextView's own maximum height is left unchanged and only the clamp
     * in onMeasure applies.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMeasureCallback(MeasureCallback measureCallback) {
        this.measureCallback = measureCallback;
    }

    public interface MeasureCallback {
        void onLinePositionsReady(List<Pair<Integer, Integer>> positions);  // 首次完成回调
        void onLayoutChanged();  // 宽度变化回调
    }

}
