/*
 * Finds the ClickableSpan under a touch on a TextView and calls its onClick when the finger lifts.
 * It returns true only while a span is hit, so all other touches fall through to the view's normal
 * handling.
 */
package com.oblatia.framework.ui.views;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 触摸 TextView 中的 ClickableSpan 时触发其点击，并消费该事件
 */

public class TextLinkTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        try {
            Object text = ((TextView) v).getText();
            // Spans are looked up on this Spannable built from the view's current text.
            Spannable stext = Spannable.Factory.getInstance().newSpannable((CharSequence) text);
            TextView tv = (TextView) v;
            int action = event.getAction();

            // DOWN on a span is also consumed so that the matching UP is delivered here; the click
            // itself fires only on UP.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Moves the touch from view coordinates into layout coordinates by removing the
                // padding and adding the scroll offset.
                x -= tv.getTotalPaddingLeft();
                y -= tv.getTotalPaddingTop();
                x += tv.getScrollX();
                y += tv.getScrollY();

                Layout layout = tv.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // A touch to the left or right of a line's text gets offset -1, not the offset of
                // the nearest character.
                if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                    off = -1;
                }
                ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(tv);
                    }
                    ret = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
