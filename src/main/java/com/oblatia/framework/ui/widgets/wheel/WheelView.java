/*
 * Draws a column of text items around a current index, plus a fractional scrollOffset for the drag
 * in progress. A drag adds to the offset; each time it passes half an item height, the index steps
 * by one and the offset moves back by a full height. On release, an animation brings the offset to
 * zero. Every index change, from code or from a drag, goes through setCurrentItem, which wraps or
 * clamps and notifies each changing listener. The scroll listener hears a start on each touch down
 * and a finish when the settle animation ends.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel of text items. The chosen item sits in the middle, drawn in the selected
 * colour; dragging scrolls the wheel and it settles on the nearest item. A cyclic wheel wraps
 * around. An optional label follows the chosen item, and a first label precedes it.
 */
public class WheelView extends View {

    /** The chosen item changed from oldValue to newValue. */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    /** The user started or finished turning the wheel. */
    public interface OnWheelScrollListener {
        void onScrollingStarted(WheelView wheel);

        void onScrollingFinished(WheelView wheel);
    }

    /**
     * Five rows fill the measured height; onDraw paints one more above and below so rows can slide
     * in during a drag.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private OnWheelScrollListener scrollListener;
    /**
     * Never null, because setAdapter turns null into an empty array; the touch, draw and index
     * code check for the empty case.
     */
    private String[] items = new String[0];
    private int currentItem;
    private boolean cyclic;
    private String label;
    private String firstLabel;
    private float firstLabelTextSize;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * How far the rows are shifted from rest, in px, with positive values moving them down. It
     * stays within about half a row while the index can still step.
     */
    private float scrollOffset;
    private float lastY;
    private ValueAnimator settleAnimator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextSize(16 * density);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextSize(18 * density);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float itemHeight() {
        // A fixed 40dp row, which is 80 px at density 2.
        return 40 * density;
    }

    public void setAdapter(String[] items) {
        this.items = items == null ? new String[0] : items;
        // Keeps the index inside a shorter array, and an empty array gives 0. Listeners are not
        // told of this change.
        if (currentItem >= this.items.length) {
            currentItem = Math.max(0, this.items.length - 1);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Chooses the item; listeners hear of it when the choice changes. */
    public void setCurrentItem(int index) {
        // With no items, the index is left as it is.
        if (items.length == 0) {
            return;
        }
        if (cyclic) {
            // Floor modulo, so negatives wrap too. With 12 items, -1 gives (-1 + 12) % 12 = 11 and
            // 13 gives 1.
            index = ((index % items.length) + items.length) % items.length;
        } else {
            // A non-cyclic wheel clamps instead: with 12 items, -3 gives 0 and 20 gives 11.
            index = Math.max(0, Math.min(index, items.length - 1));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates over a copy, so a listener may add listeners during the call.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setFistLabel(String firstLabel) {
        this.firstLabel = firstLabel;
        invalidate();
    }

    public void setFistLabelTextSize(int sizeSp) {
        // Stored in px, converted from sp with the scaled density. The default of 0 keeps the
        // selected text size.
        this.firstLabelTextSize = sizeSp * getResources().getDisplayMetrics().scaledDensity;
        invalidate();
    }

    public void setTextSelectorColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setOnScrollListener(OnWheelScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of 40dp make 200dp, or less if the parent limits it.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private String itemAt(int index) {
        if (items.length == 0) {
            return null;
        }
        if (cyclic) {
            // Uses the same floor modulo as setCurrentItem. When the wheel is not cyclic,
            // out-of-range indexes give null and those rows are skipped.
            return items[((index % items.length) + items.length) % items.length];
        }
        return index >= 0 && index < items.length ? items[index] : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float h = itemHeight();
        // i runs from -3 to 3, which gives seven rows centred on currentItem.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            String text = itemAt(currentItem + i);
            if (text == null) {
                continue;
            }
            // Row i sits i item heights from the centre, shifted by the drag offset.
            float y = centerY + i * h + scrollOffset;
            Paint paint = i == 0 ? selectedPaint : itemPaint;
            // Centres the glyphs on y: ascent is negative, so subtracting half of descent + ascent
            // moves the baseline down by half the text height.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, centerX, baseline, paint);
            if (i == 0) {
                float half = paint.measureText(text) / 2;
                if (label != null) {
                    // The shared selected paint is switched to LEFT for the label and back to
                    // CENTER, because the selected row is drawn with it again on the next frame.
                    selectedPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, centerX + half + 4 * density, baseline, selectedPaint);
                    selectedPaint.setTextAlign(Paint.Align.CENTER);
                }
                if (firstLabel != null) {
                    // Size and alignment are saved and restored so the first label's settings do
                    // not carry over to the selected item.
                    float size = selectedPaint.getTextSize();
                    if (firstLabelTextSize > 0) {
                        selectedPaint.setTextSize(firstLabelTextSize);
                    }
                    selectedPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(firstLabel, centerX - half - 4 * density, baseline, selectedPaint);
                    selectedPaint.setTextAlign(Paint.Align.CENTER);
                    selectedPaint.setTextSize(size);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, the wheel takes no touches and leaves them to its parents.
        if (items.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    // Stops a running settle so it cannot write scrollOffset under the finger.
                    // Cancelling also runs its end listener, which zeroes the offset and reports a
                    // finish before this down reports a start.
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (scrollListener != null) {
                    scrollListener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // lastY follows each move, so each step passes only the travel since the previous
                // event.
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return true;
        }
    }

    /** Moves the wheel by dy px, stepping the chosen item each time an item height is passed. */
    private void scrollBy(float dy) {
        scrollOffset += dy;
        float h = itemHeight();
        // A downward drag past half a row brings the previous item to the centre. With 80 px rows,
        // an offset of 50 becomes -30 and item 5 becomes 4. The loops handle several rows in one
        // move; at either end of a non-cyclic wheel the offset may keep growing, and settle brings
        // it back.
        while (scrollOffset > h / 2 && (cyclic || currentItem > 0)) {
            scrollOffset -= h;
            setCurrentItem(currentItem - 1);
        }
        while (scrollOffset < -h / 2 && (cyclic || currentItem < items.length - 1)) {
            scrollOffset += h;
            setCurrentItem(currentItem + 1);
        }
        invalidate();
    }

    private void settle() {
        // Runs from the current offset to 0 in 150 ms. The offset is at most about half a row,
        // unless it was dragged past an end.
        settleAnimator = ValueAnimator.ofFloat(scrollOffset, 0f);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(animation -> {
            scrollOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Forced to exactly 0 before the scroll listener hears the end.
                scrollOffset = 0;
                if (scrollListener != null) {
                    scrollListener.onScrollingFinished(WheelView.this);
                }
            }
        });
        settleAnimator.start();
    }
}
