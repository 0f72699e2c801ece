/*
 * Wraps a MarkWalletRecylerAdapter and forwards each WalletRecylerAdapter call to a second
 * adapter. That adapter is obtained once, at construction, from the wallet object behind the
 * wrapped adapter's target. When none can be obtained, the forwarding field stays null and each
 * method falls back to a neutral answer: positions map to themselves, no position is money-type,
 * the count is zero and binding or removal does nothing. Callers can therefore use the helper
 * whether or not the wallet side supplies an adapter.
 */
package com.quavolix.crsdk.wallet.library.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavolix.crsdk.wallet.library.adapter.MarkWalletBase;
import com.quavolix.crsdk.wallet.library.adapter.MarkWalletRecylerAdapter;
import com.quavolix.crsdk.wallet.library.adapter.WalletRecylerAdapter;
import com.quavolix.crsdk.wallet.library.adapter.WalletRecylerAdapterTransfer;
import com.quavolix.crsdk.wallet.library.core.BaseWallet;
import com.quavolix.crsdk.wallet.library.core.Wallet;

public class RecylerAdapterHelper implements WalletRecylerAdapter {

    // 原始的
    private MarkWalletRecylerAdapter mMarkWalletRecylerAdapter;

    // 包装之后的
    private WalletRecylerAdapter mWalletRecylerAdapter;

    /**
     * Resolution happens only here, so the obtained adapter is built for this recyclerView, and a
     * later change of the wrapped adapter's target is not picked up.
     */
    public RecylerAdapterHelper(MarkWalletRecylerAdapter mMarkWalletRecylerAdapter, RecyclerView recyclerView) {
        this.mMarkWalletRecylerAdapter = mMarkWalletRecylerAdapter;
        init(recyclerView);
    }

    /**
     * Leaves mWalletRecylerAdapter null unless every check passes in order: the wrapped adapter is
     * non-null, its target is an Activity or a support Fragment, that target implements Wallet,
     * and the result of getWallet implements WalletRecylerAdapterTransfer.
     */
    private void init(RecyclerView recyclerView) {
        MarkWalletBase markWalletBase = this.mMarkWalletRecylerAdapter;
        if (markWalletBase == null) {
            return;
        }
        // A target that is neither an Activity nor a support-library Fragment stops here, even if
        // it implements Wallet.
        if (!(markWalletBase.getWalletTarget() instanceof Activity) && !(mMarkWalletRecylerAdapter.getWalletTarget() instanceof Fragment)) {
            return;
        }
        if (mMarkWalletRecylerAdapter.getWalletTarget() instanceof Wallet) {
            BaseWallet baseWallet = ((Wallet) mMarkWalletRecylerAdapter.getWalletTarget()).getWallet();
            if (baseWallet instanceof WalletRecylerAdapterTransfer) {
                mWalletRecylerAdapter = ((WalletRecylerAdapterTransfer) baseWallet).getWalletRecyclerAdapter(recyclerView);
            }
        }

    }

    @Override
    public int getItemViewType(int dataPosition) {
        // isMoneyType is true only when the inner adapter exists, so the inner call below never
        // sees a null field; every other position reports view type 0.
        if (isMoneyType(dataPosition)) {
            return mWalletRecylerAdapter.getItemViewType(dataPosition);
        }
        return 0;
    }

    /**
     * 获取位置
     */
    @Override
    public int getOrigPos(int position) {
        if (mWalletRecylerAdapter != null) {
            return mWalletRecylerAdapter.getOrigPos(position);
        }
        // With no inner adapter there is no mapping to apply, so a position maps to itself, as in
        // getRealPos.
        return position;
    }

    @Override
    public int getRealPos(int position) {
        if (mWalletRecylerAdapter != null) {
            return mWalletRecylerAdapter.getRealPos(position);
        }
        return position;
    }

    @Override
    public boolean isMoneyType(int position) {
        if (mWalletRecylerAdapter != null) {
            return mWalletRecylerAdapter.isMoneyType(position);
        }
        return false;
    }


    @Override
    public boolean isOrigPos(int position) {
        if (mWalletRecylerAdapter != null) {
            return mWalletRecylerAdapter.isOrigPos(position);
        }
        // Every position counts as original when no inner adapter is present, matching the
        // identity mapping above.
        return true;
    }

    //-----------------------------------------业务
    @Override
    public int getItemCount() {
        if (mWalletRecylerAdapter != null) {
            return mWalletRecylerAdapter.getItemCount();
        }
        // Zero items without an inner adapter, so a list using this helper alone shows nothing.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
        if (mWalletRecylerAdapter != null) {
            mWalletRecylerAdapter.onBindViewHolder(holder, dataPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is checked through isMoneyType; when that check fails or the inner adapter
        // is absent, no holder is created and null is returned.
        if (isMoneyType(viewType)) {
            if (mWalletRecylerAdapter != null) {
                return mWalletRecylerAdapter.onCreateViewHolder(parent, viewType);
            }
        }
        return null;
    }

    @Override
    public void removeItemInData(int dataPosition) {
        if (mWalletRecylerAdapter != null) {
            mWalletRecylerAdapter.removeItemInData(dataPosition);
        }
    }

    @Override
    public void removeItemInView(int dataPosition) {
        if (mWalletRecylerAdapter != null) {
            mWalletRecylerAdapter.removeItemInView(dataPosition);
        }
    }

    @Override
    public void notifyItemRemoved(int position) {

    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public void notifyItemChanged(int position) {

    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {

    }

    @Override
    public void notifyItemMoved(int fromPosition, int toPosition) {

    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        
    }


}
