/*
 * Adds LineHeightSpan to markwon's heading span. chooseHeight grows only the line where the span
 * ends. For example, with bottomSpace 12 on a two-line heading the first line is unchanged and the
 * second is 12 px taller.
 */
package com.velmefen.seeyou.ui.markdown.span;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

import androidx.annotation.NonNull;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.utils.LeadingMarginUtils;

/**
 * A heading in the theme's heading style, with bottomSpace pixels of space below its last line.
 */
public class HeadingSpan extends io.noties.markwon.core.spans.HeadingSpan implements LineHeightSpan {

    private final int bottomSpace;

    public HeadingSpan(@NonNull MarkwonTheme theme, int level, int bottomSpace) {
        super(theme, level);
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // selfEnd is true only for the line whose end is this span's end in the text.
        if (LeadingMarginUtils.selfEnd(end, text, this)) {
            // Descent and bottom grow together so the line's text bounds and layout bounds both
            // take the extra space.
            fm.descent += bottomSpace;
            fm.bottom += bottomSpace;
        }
    }
}
