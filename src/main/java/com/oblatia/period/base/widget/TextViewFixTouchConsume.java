/*
 * Makes a text view report a touch as handled only when it lands on a clickable span, so touches
 * on plain text go on to the parent views. onTouchEvent clears linkHit, lets the base view run its
 * movement method, and, when that method is LocalLinkMovementMethod, returns the flag that method
 * sets on a link hit instead of the base result. The flag is written during the super call, so the
 * reset has to come before it.
 */
package com.oblatia.period.base.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose links take their taps while any other tap goes on to the views around it.
 */
public class TextViewFixTouchConsume extends TextView {

    /**
     * Written by LocalLinkMovementMethod inside super.onTouchEvent and read right after it, so it
     * only describes the event being handled.
     */
    private boolean linkHit;

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The movement method sets the flag only on a hit, so without this reset an earlier hit
        // would make a later miss look consumed.
        linkHit = false;
        boolean res = super.onTouchEvent(event);
        // With any other movement method, or none, the base view's own answer stands.
        if (getMovementMethod() instanceof LocalLinkMovementMethod) {
            return linkHit;
        }
        return res;
    }

    /**
     * Runs a link tapped in the text; a tap beside the links is not consumed.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;

        /**
         * One instance is shared by every view that uses it and is created on the first call.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Moves, cancels and other actions go to LinkMovementMethod unchanged; only down and
            // up are checked for a link.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return super.onTouchEvent(widget, buffer, event);
            }
            // Maps the touch into text-layout coordinates: with x 120, a left padding of 16 and no
            // scroll, the text x is 104.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            // No span at that offset: the highlight is dropped and false is returned, so the view
            // reports the touch as not consumed.
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                return false;
            }
            if (widget instanceof TextViewFixTouchConsume) {
                ((TextViewFixTouchConsume) widget).linkHit = true;
            }
            // Up runs the first span's click; down only highlights that span's range by selecting
            // it.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            return true;
        }
    }
}
