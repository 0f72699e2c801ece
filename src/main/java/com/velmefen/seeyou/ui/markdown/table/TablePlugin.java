/*
 * Renders GFM table nodes for Markwon by collecting each row's cell text into one TableRowSpan
 * instead of leaving it inline. Each cell's rendered text is cut back out of the builder and
 * queued in cells. When a row finishes, a non-breaking space is appended and covered by a span
 * holding the queued cells. header, rowCount and cells persist between visitor calls, and reset()
 * clears them.
 */
package com.velmefen.seeyou.ui.markdown.table;

import androidx.annotation.NonNull;

import com.velmefen.seeyou.ui.markdown.span.TableRowSpan;

import org.commonmark.node.Node;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.SpannableBuilder;
import io.noties.markwon.ext.tables.TableSpan;
import io.noties.markwon.ext.tables.TableTheme;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.ext.gfm.tables.TableBody;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.ext.gfm.tables.TableHead;
import org.commonmark.ext.gfm.tables.TableRow;

public class TablePlugin {

    private final TableTheme theme;
    private boolean header;
    /**
     * Counts body rows since the last header or body; its parity picks the striped rows.
     */
    private int rowCount;
    private List<TableRowSpan.Cell> cells;

    public TablePlugin(@NonNull TableTheme theme) {
        this.theme = theme;
    }

    /**
     * CENTER maps to 1 and RIGHT to 2; anything else, including null, maps to 0.
     */
    private static int alignmentValue(TableCell.Alignment alignment) {
        if (alignment != null) {
            switch (alignment) {
                case CENTER:
                    return 1;
                case RIGHT:
                    return 2;
                default:
                    return 0;
            }
        }
        return 0;
    }

    private void addCell(@NonNull MarkwonVisitor visitor, @NonNull TableCell tableCell) {

        // Start offset of the cell; removeFromEnd(length) takes the rendered text back out so that
        // it lives only in the cell.
        final int length = visitor.length();
        visitor.visitChildren(tableCell);

        if (cells == null) {
            cells = new ArrayList<TableRowSpan.Cell>(2);
        }

        cells.add(new TableRowSpan.Cell(alignmentValue(tableCell.getAlignment()), visitor.builder().removeFromEnd(length)));
        // This is overwritten for each cell, so the row's header flag comes from its last cell.
        header = tableCell.isHeader();
    }

    private void finishRow(@NonNull MarkwonVisitor visitor, @NonNull Node node) {

        final int length = visitor.length();
        visitor.visitChildren(node);

        // cells is null when nothing was queued, for example when a nested row's visit already
        // built the span; in that case nothing is appended.
        if (cells != null) {

            final SpannableBuilder builder = visitor.builder();

            final boolean wrapInNewLine;
            // A newline is forced unless the builder is empty or already ends with one, so each
            // row span starts on its own line.
            if (builder.length() > 0
                    && '\n' != builder.charAt(builder.length() - 1)) {
                wrapInNewLine = true;
            } else {
                wrapInNewLine = false;
            }
            if (wrapInNewLine) {
                visitor.forceNewLine();
            }

            // 不换行空格作为整行Span的占位字符
            builder.append('\u00a0');

            // After a header rowCount is 0, so the first body row gets false, the second true, the
            // third false.
            final TableRowSpan tableRowSpan = new TableRowSpan(theme, cells, header, rowCount % 2 == 1);
            if (!header) {
                rowCount += 1;
            } else {
                rowCount = 0;
            }

            // After a forced newline the span starts one character later, so it covers only the
            // placeholder.
            visitor.setSpans(
                    wrapInNewLine ? length + 1 : length,
                    tableRowSpan);

            // Cleared so that the next row starts with an empty list.
            cells = null;
        }
    }

    public void reset() {
        cells = null;
        header = false;
        rowCount = 0;
    }

    public void registerVisitors(@NonNull MarkwonVisitor.Builder builder) {
        builder.on(TableBlock.class, new MarkwonVisitor.NodeVisitor<TableBlock>() {
            @Override
            public void visit(@NonNull MarkwonVisitor visitor, @NonNull TableBlock table) {
                visitor.blockStart(table);
                final int length = visitor.length();
                visitor.visitChildren(table);
                visitor.setSpans(length, new TableSpan());
                visitor.blockEnd(table);
            }
        }).on(TableBody.class, new MarkwonVisitor.NodeVisitor<TableBody>() {
            @Override
            public void visit(@NonNull MarkwonVisitor visitor, @NonNull TableBody tableHead) {
                visitor.visitChildren(tableHead);
                // Reset after the body so the stripe count does not carry into a later table.
                rowCount = 0;
            }
        }).on(TableRow.class, new MarkwonVisitor.NodeVisitor<TableRow>() {
            @Override
            public void visit(@NonNull MarkwonVisitor visitor, @NonNull TableRow tableBody) {
                finishRow(visitor, tableBody);
            }
        }).on(TableHead.class, new MarkwonVisitor.NodeVisitor<TableHead>() {
            @Override
            public void visit(@NonNull MarkwonVisitor visitor, @NonNull TableHead tableRow) {
                finishRow(visitor, tableRow);
            }
        }).on(TableCell.class, new MarkwonVisitor.NodeVisitor<TableCell>() {
            @Override
            public void visit(@NonNull MarkwonVisitor visitor, @NonNull TableCell tableCell) {
                addCell(visitor, tableCell);
            }
        });
    }
}
