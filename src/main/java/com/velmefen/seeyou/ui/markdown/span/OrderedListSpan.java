package com.velmefen.seeyou.ui.markdown.span;

import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.OrderedListItemSpan;

/**
 * An ordered list item drawn with its number ("2.") in the leading margin.
 */
public class OrderedListSpan extends OrderedListItemSpan {

    public OrderedListSpan(@NonNull MarkwonTheme theme, @NonNull String order) {
        super(theme, order);
    }

    /**
     * Measures every item's number with the view's paint, so the items of a list share one margin
     * wide enough for the widest number.
     */
    public static void updateSpans(TextView textView, Spanned spanned) {
        if (textView != null && spanned != null) {
            OrderedListItemSpan.measure(textView, spanned);
        }
    }
}
