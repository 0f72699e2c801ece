package com.quavolix.pullrefresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of a BasePtrAdapter: clicks and long clicks on the row go to the listener with the row's
 * adapter position.
 */
public class BasePtrViewHolder extends RecyclerView.ViewHolder {

    public BasePtrViewHolder(View itemView, final ItemClickSupport.OnItemClickListener listener) {
        super(itemView);
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(v, getAdapterPosition());
                    return true;
                }
            });
        }
    }
}
