/*
 * Draws a filled round bullet in the leading margin of a Markdown list item, styled by the
 * MarkwonTheme list item style. The margin width depends only on the nesting level. The dot is
 * drawn once, on the first line of the item, centered horizontally in the margin minus 4dp and
 * vertically on the middle of the text glyphs.
 */
package com.velmefen.seeyou.ui.markdown.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.DeviceUtils2;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.utils.LeadingMarginUtils;

public class DotLeadingMarginSpan implements LeadingMarginSpan {

    /**
     * True only on API levels 24 and 25, where the dot's horizontal position is worked out from x
     * and dir alone.
     */
    private static final boolean IS_NOUGAT;

    static {
        final int apiLevel = Build.VERSION.SDK_INT;
        IS_NOUGAT = Build.VERSION_CODES.N == apiLevel || Build.VERSION_CODES.N_MR1 == apiLevel;
    }

    private final MarkwonTheme markwonTheme;
    private final int level;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dotRect = new RectF();

    public DotLeadingMarginSpan(@NonNull MarkwonTheme markwonTheme, @IntRange(from = 0) int level) {
        this.markwonTheme = markwonTheme;
        this.level = level;
    }

    private static int dpToPx(int dp) {
        return DeviceUtils2.dpToPx(AppContextHolder.getContext(), dp);
    }

    /**
     * Width of the margin part the dot is centered in: the indent minus 4dp.
     */
    private static int getContentOffset(int indentWidth) {
        return indentWidth - dpToPx(4);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return getIndentWidth();
    }

    private int getIndentWidth() {
        // 第一级缩进 24dp，其余级别 16dp
        if (this.level == 0) {
            return dpToPx(24);
        } else {
            return dpToPx(16);
        }
    }

    @Override
    public void drawLeadingMargin(
            Canvas c,
            Paint p,
            int x,
            int dir,
            int top,
            int baseline,
            int bottom,
            CharSequence text,
            int start,
            int end,
            boolean first,
            Layout layout
    ) {


        // 只会画 item 的第一行，dot 绘制
        if (first && LeadingMarginUtils.selfStart(start, text, this)) {

            // A copy of the host paint, so the theme style and the fill settings below do not
            // change the paint used for the text.
            dotPaint.set(p);

            // 根据主题设定画笔
            markwonTheme.applyListItemStyle(dotPaint);

            final int restore = c.save();
            try {
                // the dot is drawn centered vertically on the baseline
                final int indentWidth = getIndentWidth();

                // Rounded glyph height of the styled paint, from which the theme derives the dot
                // size.
                final int fontTextSize = (int) (dotPaint.descent() - dotPaint.ascent() + .5f);

                final int dotSize = markwonTheme.getBulletWidth(fontTextSize);
                // Example: level 0 at 2 px per dp gives an indent of 48 and a content offset of
                // 40; a 10 px dot leaves an offset of 15, so left to right the dot spans x + 15 to
                // x + 25.
                final int offset = (getContentOffset(indentWidth) - dotSize) / 2;

                final int start_;
                final int end_;
                if (IS_NOUGAT) {
                    if (dir < 0) {
                        final int width = layout.getWidth();
                    }
                    // dir is 1 or -1, so right to left the dot runs leftwards from x; min and max
                    // put the edges in order for the rect.
                    final int dotStart = x + offset * dir;
                    final int dotEnd = dotStart + dotSize * dir;
                    start_ = Math.min(dotStart, dotEnd);
                    end_ = Math.max(dotStart, dotEnd);
                } else {
                    if (dir > 0) {
                        start_ = x + offset;
                    } else {
                        // Right to left, x minus the indent gives the margin's left edge, from
                        // which the same offset is applied.
                        start_ = x - indentWidth + offset;
                    }
                    end_ = start_ + dotSize;
                }

                // avg is negative because ascent lies above the baseline, so yTop centers the dot
                // on the middle of the glyphs rather than on the baseline itself.
                final float avg = (dotPaint.descent() + dotPaint.ascent()) / 2;
                final int yTop = baseline + (int) (avg + .5f) - dotSize / 2;

                dotRect.set(start_, yTop, end_, yTop + dotSize);
                dotPaint.setStrokeWidth(0);
                dotPaint.setStyle(Paint.Style.FILL);
                c.drawOval(dotRect, dotPaint);
            } finally {
                c.restoreToCount(restore);
            }
        }
    }
}
