/*
 * Draws one row of a Markdown table as a single replacement span: each cell's text gets its own
 * StaticLayout of equal column width and is painted with a row background, borders and padding.
 * The row width comes from minCellWidth, which updateMinCellWidths sets to one shared value for
 * every row in a text before display, so the rows of that text line up. getSize and draw rebuild
 * the layouts whenever that width changes. getSize reports the tallest cell plus padding as the
 * line height and records it in lastHeight; draw asks the Invalidator to refresh when the tallest
 * cell no longer matches, and async images inside cells rebuild their own cell and invalidate the
 * same way.
 */
package com.velmefen.seeyou.ui.markdown.span;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.core.spans.TextLayoutSpan;
import io.noties.markwon.ext.tables.TableSpan;
import io.noties.markwon.ext.tables.TableTheme;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableSpan;
import io.noties.markwon.utils.LeadingMarginUtils;
import io.noties.markwon.utils.SpanUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class TableRowSpan extends ReplacementSpan {
    // 对齐方式定义
    public static final int ALIGN_LEFT = 0;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ALIGN_LEFT,
            ALIGN_CENTER,
            ALIGN_RIGHT
    })
    public @interface Alignment {
    }
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    /**
     * One table cell: an alignment constant and its content, which may carry spans such as images.
     */
    public static class Cell {
        final int alignment;
        final CharSequence text;

        public Cell(@Alignment int alignment, CharSequence text) {
            this.alignment = alignment;
            this.text = text;
        }

        @Alignment
        public int getAlignment() {
            return alignment;
        }

        public CharSequence getText() {
            return text;
        }

        @NonNull
        @Override
        public String toString() {
            return "Cell{" +
                    "alignment=" + alignment +
                    ", text=" + text +
                    '}';
        }
    }

    /**
     * Supplied by the host to redraw or re-measure the text when a cell's content or height
     * changes.
     */
    public interface Invalidator {
        void invalidate();
    }

    private static final int CELL_PADDING = 3;
    private final TableTheme tableTheme;
    /**
     * Cells of this row in column order; rowLayouts holds one layout for each entry at the same
     * index.
     */
    private final List<Cell> rows;
    private final List<Layout> rowLayouts;
    private final TextPaint textPaint;
    private final boolean boldText;
    private final boolean highlight;
    private final Rect bounds = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set by updateMinCellWidths to the widest summed cell text across all rows of the text; it
     * drives computeWidth.
     */
    private float minCellWidth = 0;
    /**
     * Width the current layouts were built for; a different computed width triggers
     * rebuildLayouts.
     */
    private int width;

    /**
     * 绘制区域的高度
     */
    private int lastHeight = 0;
    /**
     * No-op Drawable.Callback, so an anonymous subclass only needs to override invalidateDrawable.
     */
    private abstract static class InvalidateCallback implements Drawable.Callback {
        @Override
        public void invalidateDrawable(@NonNull Drawable who) { }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) { }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) { }
    }

    private Invalidator invalidator;

    public TableRowSpan(
            @NonNull TableTheme tableTheme,
            @NonNull List<Cell> rows,
            boolean boldText,
            boolean highlight) {
        this.tableTheme = tableTheme;
        this.rows = rows;
        this.rowLayouts = new ArrayList<>(rows.size());
        this.textPaint = new TextPaint();
        this.boldText = boldText;
        this.highlight = highlight;
    }

    /**
     * Unknown values fall back to normal alignment, the same as ALIGN_LEFT.
     */
    @SuppressLint("SwitchIntDef")
    private static Layout.Alignment toLayoutAlignment(int align) {
        switch (align) {
            case ALIGN_LEFT:
            default:
                return Layout.Alignment.ALIGN_NORMAL;
            case ALIGN_CENTER:
                return Layout.Alignment.ALIGN_CENTER;
            case ALIGN_RIGHT:
                return Layout.Alignment.ALIGN_OPPOSITE;
        }
    }

    /**
     * Width is minCellWidth plus the padding value tableCellPadding() times 2, times the cell count, times
     * CELL_PADDING. With minCellWidth 200, tableCellPadding() 4 and 3 cells: 200 + 4*2*3*3 = 272. A
     * result of zero or less makes draw fall back to SpanUtils.width.
     */
    private int computeWidth() {
        return (int) minCellWidth + tableTheme.tableCellPadding()
                * 2 * (rows == null ? 0 : rows.size()) * CELL_PADDING;
    }

    /**
     * Lays out one cell at the given text width and inserts the layout at index. The callback, run
     * when an async image in the cell invalidates, replaces just that layout with a fresh one of
     * the same width and asks the host to redraw; with no Invalidator set it does nothing.
     */
    private void buildLayout(final int index, final int width, final @NonNull Cell cell) {
        final Runnable callback = new Runnable() {
            @Override
            public void run() {
                Invalidator invalidator = TableRowSpan.this.invalidator;
                if (invalidator != null) {
                    rowLayouts.remove(index);
                    buildLayout(index, width, cell);
                    invalidator.invalidate();
                }
            }
        };
        CharSequence text = cell.text;
        Spannable spannable;
        if (text instanceof Spannable) {
            spannable = (Spannable) text;
        } else {
            // Plain text is wrapped so that spans can be queried and TextLayoutSpan attached.
            spannable = new SpannableString(cell.text);
        }
        StaticLayout layout = new StaticLayout(
                spannable,
                textPaint,
                width,
                toLayoutAlignment(cell.alignment),
                1.F,
                0.F,
                false);
        TextLayoutSpan.applyTo(spannable, layout);
        attachInvalidateCallbacks(spannable, callback);
        rowLayouts.add(index, layout);
    }

    /**
     * Example: width 272 and 3 cells give a column width of round(272 / 3) = 91, and with cell
     * padding 4 each cell's text gets 91 - 8 = 83 px. Header rows are laid out with fake bold.
     */
    private void rebuildLayouts() {
        textPaint.setFakeBoldText(boldText);

        final int rowSize = rows.size();
        final int padding = tableTheme.tableCellPadding() * 2;
        final int cellWidth = getColumnWidth(rowSize) - padding;
        // Cleared first so that buildLayout's add at index i appends in cell order.
        rowLayouts.clear();
        for (int i = 0, length = rows.size(); i < length; i++) {
            buildLayout(i, cellWidth, rows.get(i));
        }
    }

    /**
     * Measures every TableRowSpan in spanned with the view's paint: for each row the widths of its
     * non-empty cell texts are summed, and the largest sum is then given to every row, so all rows
     * share one width. Example: rows measuring 40 + 30 and 45 + 20 both get 70.
     */
    public static void updateMinCellWidths(TextView tv, Spanned spanned) {
        if (tv == null || spanned == null) {
            return;
        }
        TextPaint paint = tv.getPaint();
        if (paint == null) {
            return;
        }
        TableRowSpan[] spans = spanned.getSpans(0, spanned.length(), TableRowSpan.class);
        if (spans == null) {
            return;
        }
        int maxCellWidth = 0;
        int len = spans.length;
        for (int i = 0; i < len; i ++) {
            TableRowSpan item = spans[i];
            List<Cell> cells = item.rows;
            if (item.rows == null) {
                item.minCellWidth = 0;
                continue;
            }
            float totalCellWidth = 0;
            for (int j = 0; j < cells.size(); j ++) {
                Cell cell = cells.get(j);
                CharSequence text = cell.text;
                if (text == null) {
                    continue;
                }
                String cellString = text.toString();
                // 计算每个Cell 最小的宽度，有可能多个同样的span
                if (!TextUtils.isEmpty(cellString)) {
                    float cellWidth = paint.measureText(cellString);
                    totalCellWidth += cellWidth;
                }
            }
            int minCellWidth = Math.max((int) totalCellWidth, 0);
            if (minCellWidth > maxCellWidth) {
                maxCellWidth = minCellWidth;
            }
        }
        for (int i = 0; i < len; i ++) {
            spans[i].minCellWidth = maxCellWidth;
        }
    }

    private boolean widthChanged(int newWidth) {
        return width != newWidth;
    }

    /**
     * Hooks each not-yet-attached async image in the cell so that its invalidation runs callback.
     */
    private void attachInvalidateCallbacks(@NonNull Spannable spannable, @NonNull final Runnable callback) {
        final AsyncDrawableSpan[] accessibleDrawables = spannable.getSpans(0, spannable.length(), AsyncDrawableSpan.class);
        if (accessibleDrawables != null && accessibleDrawables.length > 0) {
            for (AsyncDrawableSpan span : accessibleDrawables) {
                AsyncDrawable accessibleDrawable = span.getDrawable();
                if (accessibleDrawable != null) {
                    // Drawables already attached get no callback here.
                    if (!accessibleDrawable.isAttached()) {
                        accessibleDrawable.setCallback2(new InvalidateCallback() {
                            @Override
                            public void invalidateDrawable(@NonNull Drawable who) {
                                callback.run();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // A computed width of zero or less falls back to the width SpanUtils reports for this
        // canvas and text.
        int width = computeWidth();
        if (width <= 0) {
            width = SpanUtils.width(canvas, text);
        }
        // The host paint is copied into textPaint before rebuilding, so cell text is laid out with
        // its settings.
        if (widthChanged(width)) {
            this.width = width;
            if (paint instanceof TextPaint) {
                textPaint.set((TextPaint) paint);
            } else {
                textPaint.set(paint);
            }
            rebuildLayouts();
        }

        final int padding = tableTheme.tableCellPadding();
        int rowSize = rowLayouts.size();

        // Integer division can fall one below the rounded column width: width 272 over 3 cells
        // gives 90 against 91, so columns are drawn 91 wide, and extraSpace 1 pulls the last right
        // border back so it ends at 272.
        int cellWidth = getColumnWidth(rowSize);
        int actualColumnWidth, extraSpace;
        if (rowSize != 0) {
            if (this.width / rowSize < cellWidth) {
                actualColumnWidth = cellWidth;
                extraSpace = cellWidth - this.width / rowSize;
            } else {
                actualColumnWidth = this.width / rowSize;
                extraSpace = 0;
            }
        } else {
            actualColumnWidth = 0;
            extraSpace = 0;
        }

        // Background depends on the row kind, with header rows taking precedence over highlighted
        // ones; a color of 0 means no fill is drawn.
        if (boldText) {
            tableTheme.applyTableHeaderRowStyle(this.paint);
        } else if (highlight) {
            tableTheme.applyTableOddRowStyle(this.paint);
        } else {
            tableTheme.applyTableEvenRowStyle(this.paint);
        }
        if(this.paint.getColor() != 0) {
            int restoreCount = canvas.save();
            try {
                bounds.set(0, 0, this.width, bottom - top);
                canvas.translate(x, top);
                canvas.drawRect(bounds, this.paint);
            } finally {
                canvas.restoreToCount(restoreCount);
            }
        }

        // The paint is reset from the host paint before the border style is applied, which drops
        // the background style.
        this.paint.set(paint);
        tableTheme.applyTableBorderStyle(this.paint);
        int borderWidth = tableTheme.tableBorderWidth(this.paint);
        // Border width is made even so halfBorderWidth splits it exactly between neighboring
        // columns: 1 becomes 2, 3 becomes 2, 5 becomes 4.
        if (borderWidth % 2 != 0) {
            borderWidth = borderWidth - 1 > 0 ? borderWidth - 1 : borderWidth + 1;
        }
        final boolean useBorder = borderWidth > 0;
        boolean isDrawTopLine = false;
        final int halfBorderWidth = borderWidth / 2;
        int layoutHeight = bottom - top;
        // Cell content is shifted down by a quarter of the height the line has beyond the last
        // measured cell height: line height 60 and lastHeight 40 give 5.
        final int topOffset = (layoutHeight - lastHeight) / 4;
        if (useBorder) {
            // Only the row where the TableSpan starts draws a top border, so adjacent rows share
            // one line between them; every row draws its bottom border.
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                TableSpan[] tableRowSpans = spanned.getSpans(start, end, TableSpan.class);
                if (tableRowSpans != null && tableRowSpans.length > 0) {
                    TableSpan tableRowSpan = tableRowSpans[0];
                    isDrawTopLine = LeadingMarginUtils.selfStart(start, text, tableRowSpan);
                }
            }
            if (isDrawTopLine) {
                bounds.set((int) x, top, this.width, top + borderWidth);
                canvas.drawRect(bounds, this.paint);
            }
            bounds.set((int) x, bottom - borderWidth, this.width, bottom);
            canvas.drawRect(bounds, this.paint);
        }

        final int topWithBorder = isDrawTopLine ? borderWidth : 0;
        final int bottomWithBorder = layoutHeight - borderWidth;

        int maxLayoutHeight = 0;
        for (int i = 0; i < rowSize; i++) {
            Layout layout = rowLayouts.get(i);
            int restoreCount = canvas.save();
            try {
                canvas.translate(x + actualColumnWidth * i, top);
                // The first column's left border lies fully inside it, later columns straddle
                // their left edge by half a border on each side, and the last column also gets a
                // right border.
                if (useBorder) {
                    if (i == 0) {
                        bounds.set(0, topWithBorder, borderWidth, bottomWithBorder);
                    } else {
                        bounds.set(-halfBorderWidth, topWithBorder, halfBorderWidth, bottomWithBorder);
                    }
                    canvas.drawRect(bounds, this.paint);
                    if (i == rowSize - 1) {
                        bounds.set(
                                (actualColumnWidth - borderWidth) - (extraSpace),
                                topWithBorder,
                                (actualColumnWidth) - (extraSpace),
                                bottomWithBorder
                        );
                        canvas.drawRect(bounds, this.paint);
                    }
                }
                canvas.translate(padding, padding + topOffset);
                layout.draw(canvas);
                if (layout.getHeight() > maxLayoutHeight) {
                    maxLayoutHeight = layout.getHeight();
                }
            } finally {
                canvas.restoreToCount(restoreCount);
            }
        }
        // A tallest cell that differs from what getSize recorded means the line height must be
        // measured again, so the host is asked to refresh.
        if (lastHeight != maxLayoutHeight) {
            // 当高度变化后，通知字符串区域需要更新高度
            Invalidator invalidator = this.invalidator;
            if (invalidator != null) {
                invalidator.invalidate();
            }
        }
    }

    /**
     * @return table的单元格宽度
     */
    public int getCellWidth() {
        // Column width from the current width; 0 while no layouts exist.
        int cellWidth = getColumnWidth(rowLayouts.size());
        return cellWidth;
    }

    protected int getColumnWidth(int rowSize) {
        if (rowSize == 0) {
            return 0;
        }
        float k = 1F * width / rowSize;
        return (int) (k + 0.5F);
    }

    /**
     * 获取坐标下的 StaticLayout
     * @param xPos x坐标
     * @return x 坐标下的 StaticLayout
     */
    @Nullable
    public Layout getLayoutAt(int xPos) {
        // The column index is xPos divided by the column width: with width 91, xPos 200 picks
        // column 2. A zero column width maps every position to column 0, and an index past the
        // last cell gives null.
        int rowSize = rowLayouts.size();
        int cellWidth = getColumnWidth(rowSize);
        int i = 0;
        if (cellWidth > 0) {
            i = xPos / cellWidth;
        }
        if (i >= rowSize) {
            return null;
        }
        return rowLayouts.get(i);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        // Layouts are rebuilt here as well, since getSize is called before draw. Without cells it
        // reports the width and leaves fm unchanged.
        int width = computeWidth();
        if (widthChanged(width)) {
            this.width = width;
            if (paint instanceof TextPaint) {
                textPaint.set((TextPaint) paint);
            } else {
                textPaint.set(paint);
            }
            rebuildLayouts();
        }
        if (rowLayouts.isEmpty()) {
            return this.width;
        }
        // Line height becomes the tallest cell plus padding above and below: tallest 40 and
        // padding 4 give ascent -44 and descent 4. lastHeight is only recorded when fm is given.
        if (fm != null) {
            // 表格中的最大的高度
            int layoutHeight = 0;
            for (Layout layout : rowLayouts) {
                final int height = layout.getHeight();
                if (height > layoutHeight) {
                    layoutHeight = height;
                }
            }
            lastHeight = layoutHeight;

            // 最后的高度
            final int padding = tableTheme.tableCellPadding();
            int size = padding + layoutHeight;

            fm.ascent = -size;
            fm.descent = padding;

            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return this.width;
    }

    /**
     * A null Invalidator stops image callbacks from rebuilding cells and stops height-change
     * notifications.
     */
    public void setInvalidator(@Nullable Invalidator invalidator) {
        this.invalidator = invalidator;
    }
}
