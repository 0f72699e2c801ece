package com.quavolix.pullrefresh;

import android.view.View;

/**
 * Row clicks of the pull-to-refresh lists, handed to the listener with the row's adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
