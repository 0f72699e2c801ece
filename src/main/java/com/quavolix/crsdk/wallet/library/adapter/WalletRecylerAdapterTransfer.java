package com.quavolix.crsdk.wallet.library.adapter;

import android.support.v7.widget.RecyclerView;

/** A wallet that supplies the adapter wrapping a page's list. */
public interface WalletRecylerAdapterTransfer {
    WalletRecylerAdapter getWalletRecyclerAdapter(RecyclerView recyclerView);
}
