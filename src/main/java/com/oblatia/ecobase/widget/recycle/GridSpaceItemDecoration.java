/*
 * Sets each cell's offsets so column and row gaps are space px, splitting the horizontal space so
 * every column loses the same width.
 */
package com.oblatia.ecobase.widget.recycle;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of space px between the columns of a grid of spanCount columns (and around it when
 * includeEdge), with the same width for every cell.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int space;
    private final boolean includeEdge;

    public GridSpaceItemDecoration(int spanCount, int space, boolean includeEdge) {
        // Clamped to at least 1, so the modulo and divisions below never divide by zero.
        this.spanCount = Math.max(1, spanCount);
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as ones being removed, keep zero offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // With spanCount 3 and space 30, the columns get left/right offsets of 30/10, 20/20
            // and 10/30, so each loses 40px.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            if (position < spanCount) {
                outRect.top = space;
            }
            outRect.bottom = space;
        } else {
            // Without edges, the same three columns get 0/20, 10/10 and 20/0, so each loses 20px,
            // and the first row gets no top gap.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            if (position >= spanCount) {
                outRect.top = space;
            }
        }
    }
}
