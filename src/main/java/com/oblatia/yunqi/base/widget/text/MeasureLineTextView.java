/*
 * Records the start and end character offsets of each laid-out line of a TextView, and lets
 * callers re-measure on demand. The first layout with a non-zero width pins that width as an
 * EXACTLY spec and passes the line ranges to the callback once. onMeasure keeps the first height
 * spec and substitutes the pinned width. measureLines then re-runs measure with those stored
 * specs, so text set afterwards can be checked synchronously without waiting for a layout pass.
 */
package com.oblatia.yunqi.base.widget.text;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MeasureLineTextView extends TextView {

    /**
     * The same list is cleared and refilled on every getLineTextPositions call, so a list returned
     * earlier changes on the next call.
     */
    private List<Pair<Integer, Integer>> lineTextPositions = new ArrayList<>();
    private Integer widthMeasureSpec;
    private Integer heightMeasureSpec;
    private MeasureCallback measureCallback;

    private boolean measured = false;

    public MeasureLineTextView(Context context) {
        super(context);
    }

    public MeasureLineTextView(Context context, @Nullable @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureLineTextView(Context context, @Nullable @androidx.annotation.Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isMeasured() {
        return measured;
    }

    public List<Pair<Integer, Integer>> measureLines() {
        // Both specs exist only after the first onMeasure and the first onLayout with a non-zero
        // width; before that an empty list is returned without measuring.
        if (widthMeasureSpec != null && heightMeasureSpec != null) {
            measure(widthMeasureSpec, heightMeasureSpec);
            return getLineTextPositions();
        }

        return new LinkedList<>();
    }

    @NotNull
    public List<Pair<Integer, Integer>> getLineTextPositions() {
        lineTextPositions.clear();
        for(int i = 0; i < getLayout().getLineCount(); i++) {
            // Each pair is the [start, end) offset range of one displayed line in the current
            // text.
            lineTextPositions.add(new Pair<>(getLayout().getLineStart(i), getLayout().getLineEnd(i)));
        }

        return lineTextPositions;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The measured flag makes the callback fire only on the first such layout; later text
        // changes must go through measureLines.
        if (getWidth()>0 && !measured) {
            measured = true;

            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
            if(measureCallback != null) {
                measureCallback.onLinesMeasured(getLineTextPositions());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first height spec is kept, for later use by measureLines.
        if(this.heightMeasureSpec == null) {
            this.heightMeasureSpec = heightMeasureSpec;
        }

        if(this.widthMeasureSpec == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(this.widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMeasureCallback(MeasureCallback callback) {
        this.measureCallback = callback;
    }

    public interface MeasureCallback {
        void onLinesMeasured(List<Pair<Integer, Integer>> lines);
    }

}
