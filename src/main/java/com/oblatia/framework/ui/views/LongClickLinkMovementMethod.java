/*
 * Lets link spans in a TextView take both taps and long presses. On a down over a ClickableSpan it
 * selects the span, records the time and posts a long-press runnable after the system long-press
 * timeout. On an up it cancels that runnable and clicks the span if less than 500 ms have passed.
 * Touches outside any span clear the selection, and all other events go to LinkMovementMethod. One
 * shared instance holds the listener, the last down time and the pending runnable.
 */
package com.oblatia.framework.ui.views;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.sdk.core.LogUtils;

/**
 * Description 实现长按和单击并存的LinkMovementMethod
 */
 public class LongClickLinkMovementMethod extends LinkMovementMethod {
    /**
     * An up within 500 ms of the down counts as a tap; the long-press listener itself fires after
     * ViewConfiguration's timeout, which is a separate value.
     */
    private static final long LONG_PRESS_MS = 500;
    /**
     * One instance serves every TextView that uses it, so the long-click listener is shared by all
     * of them.
     */
    private static LongClickLinkMovementMethod instance;
    private long lastDownTime;
    private View.OnLongClickListener longClickListener;
    /**
     * Reused while touches stay on the same widget and rebuilt when a different widget is touched.
     */
    private LongPressRunnable pendingLongPress = null;

    public static LongClickLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new LongClickLinkMovementMethod();
        }
        return instance;
    }

    public void setLongClickListener(@Nullable View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // 获取按压点坐标
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            // Converts touch coordinates to text-layout coordinates: for example, x = 120 with a
            // total left padding of 20 and scrollX 0 gives relX = 100.
            final int relX = x - widget.getTotalPaddingLeft() + widget.getScrollX();
            final int relY = y - widget.getTotalPaddingTop() + widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(relY);
            int off = layout.getOffsetForHorizontal(line, relX);
            // Spans that cover the character under the finger; only the first one is clicked or
            // selected.
            ClickableSpan[] link =
                    buffer.getSpans(off, off, android.text.style.ClickableSpan.class);
            // 若按压处有可点击的 span，则处理点击事件
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Cancelled on release so the long-press listener cannot fire after the finger
                    // lifts.
                    widget.removeCallbacks(pendingLongPress);
                    // 按压时间短于 LONG_PRESS_MS 时视为单击
                    long duration = System.currentTimeMillis() - lastDownTime;
                    if (duration < LONG_PRESS_MS) {
                        if (widget instanceof CustomUrlTextView) {
                            ((CustomUrlTextView) widget).setLinkClick(true);
                        }
                        LogUtils.debug("Clickable on click");
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // 高亮显示 span
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));

                    lastDownTime = System.currentTimeMillis();
                    // The down time and the posted runnable are what the up branch uses to tell a
                    // tap from a long press.
                    if (pendingLongPress == null || pendingLongPress.view != widget) {
                        pendingLongPress = new LongPressRunnable(widget);
                    }
                    // 长按延迟消息
                    widget.postDelayed(pendingLongPress,
                            ViewConfiguration.getLongPressTimeout());
                }

                // 只响应第一个 span
                return true;
            } else {
                // 点在了其他非 span 区域，去除选区
                Selection.removeSelection(buffer);
                // Leaving the span area also cancels any long press that was pending.
                widget.removeCallbacks(pendingLongPress);
            }
        }

        // A cancelled gesture drops the pending long press.
        if (action == MotionEvent.ACTION_CANCEL) {
            widget.removeCallbacks(pendingLongPress);
        }
        // Events over a span have already returned true, so only other touches reach the parent
        // class.
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Calls the shared listener with the widget that was pressed, if a listener is set when the
     * delay runs out.
     */
    private class LongPressRunnable implements Runnable {
        private View view = null;

        public LongPressRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (longClickListener != null) {
                longClickListener.onLongClick(view);
            }
        }
    }
}
