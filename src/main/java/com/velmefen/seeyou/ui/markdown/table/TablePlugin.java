package com.velmefen.seeyou.ui.markdown.table;

import androidx.annotation.NonNull;

import com.velmefen.seeyou.ui.markdown.span.TableRowSpan;

import h.c.c.v;

import io.noties.markwon.ext.tables.e_2;
import io.noties.markwon.m;
import io.noties.markwon.y;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.ext.gfm.tables.b;
import org.commonmark.ext.gfm.tables.c_2;
import org.commonmark.ext.gfm.tables.d_2;

/**
 * Builds one row span per table row from the cells visited so far. Row and header state lives in
 * fields, so reset() must run between documents.
 */
public class TablePlugin {

    private final e_2 theme;
    private boolean header;
    private int rowCount;
    private List<TableRowSpan.Cell> cells;

    public TablePlugin(@NonNull e_2 theme) {
        this.theme = theme;
    }

    /**
     * Maps cell alignment to the row span's int code: CENTER is 1, RIGHT is 2, and LEFT, null or
     * anything else is 0.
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

    private void addCell(@NonNull m visitor, @NonNull TableCell tableCell) {

        // The start offset is read before the cell's children are visited, so the cell's range
        // covers exactly its rendered text.
        final int length = visitor.length();
        visitor.f(tableCell);

        if (cells == null) {
            cells = new ArrayList<TableRowSpan.Cell>(2);
        }

        cells.add(new TableRowSpan.Cell(alignmentValue(tableCell.p()), visitor.i().k(length)));
        // Each cell overwrites the flag, so the row's header state is the one from its last cell.
        header = tableCell.q();
    }

    private void finishRow(@NonNull m visitor, @NonNull v node) {

        final int length = visitor.length();
        visitor.f(node);

        if (cells != null) {

            final y builder = visitor.i();

            final boolean wrapInNewLine;
            // A row that does not begin on a fresh line gets a newline first; the span must then
            // start one character later.
            if (builder.length() > 0
                    && '\n' != builder.charAt(builder.length() - 1)) {
                wrapInNewLine = true;
            } else {
                wrapInNewLine = false;
            }
            if (wrapInNewLine) {
                visitor.G();
            }

            // 不换行空格作为整行Span的占位字符
            builder.append('\u00a0');

            // Stripes alternate body rows. The header resets the count to 0, so body rows 1, 2 and
            // 3 get false, true and false.
            final TableRowSpan tableRowSpan = new TableRowSpan(theme, cells, header, rowCount % 2 == 1);
            if (!header) {
                rowCount += 1;
            } else {
                rowCount = 0;
            }

            visitor.d(
                    wrapInNewLine ? length + 1 : length,
                    tableRowSpan);

            // Clearing the cells lets the next row start empty. A node visited with no pending
            // cells, such as the body, adds no span.
            cells = null;
        }
    }

    public void reset() {
        cells = null;
        header = false;
        rowCount = 0;
    }

    public void registerVisitors(@NonNull m.b builder) {
        builder.c(org.commonmark.ext.gfm.tables.a.class, new m.c_2<org.commonmark.ext.gfm.tables.a>() {
            @Override
            public void a(@NonNull m visitor, @NonNull org.commonmark.ext.gfm.tables.a table) {
                visitor.t(table);
                final int length = visitor.length();
                visitor.f(table);
                // The table-wide span starts at the length recorded before the children are
                // rendered.
                visitor.d(length, new io.noties.markwon.ext.tables.d_2());
                visitor.A(table);
            }
        }).c(b.class, new m.c_2<b>() {
            @Override
            public void a(@NonNull m visitor, @NonNull b tableHead) {
                visitor.f(tableHead);
                // Restarting the count here keeps each table's striping independent of earlier
                // tables.
                rowCount = 0;
            }
        }).c(d_2.class, new m.c_2<d_2>() {
            @Override
            public void a(@NonNull m visitor, @NonNull d_2 tableBody) {
                finishRow(visitor, tableBody);
            }
        }).c(c_2.class, new m.c_2<c_2>() {
            @Override
            public void a(@NonNull m visitor, @NonNull c_2 tableRow) {
                finishRow(visitor, tableRow);
            }
        }).c(TableCell.class, new m.c_2<TableCell>() {
            @Override
            public void a(@NonNull m visitor, @NonNull TableCell tableCell) {
                addCell(visitor, tableCell);
            }
        });
    }
}
