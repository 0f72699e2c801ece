package com.quavolix.crsdk.wallet.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A list adapter with wallet ("money") items inserted among the page's own items: positions are
 * either real (in the shown list) or original (in the page's data).
 */
public interface WalletRecylerAdapter {
    int getItemViewType(int dataPosition);

    int getOrigPos(int position);

    int getRealPos(int position);

    boolean isMoneyType(int position);

    boolean isOrigPos(int position);

    int getItemCount();

    void onBindViewHolder(RecyclerView.ViewHolder holder, int dataPosition);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void removeItemInData(int dataPosition);

    void removeItemInView(int dataPosition);

    void notifyItemRemoved(int position);

    void notifyDataSetChanged();

    void notifyItemChanged(int position);

    void notifyItemRangeInserted(int positionStart, int itemCount);

    void notifyItemMoved(int fromPosition, int toPosition);

    void notifyItemRangeRemoved(int positionStart, int itemCount);
}
