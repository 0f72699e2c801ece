/*
 * A segment that can attach a wallet ViewHelper to its view and forward destroy, pause and resume
 * to it. The helper exists only if isWalletEnabled returned true at view attach, which needs a
 * subclass override because the private flag starts false. When no helper exists, getWallet
 * returns null and the forwarded calls do nothing.
 */
package com.oblatia.segment

import android.view.View
import com.quavolix.crsdk.wallet.library.core.BaseWallet
import com.quavolix.crsdk.wallet.library.core.ViewHelper
import com.quavolix.crsdk.wallet.library.core.Wallet

open class VelmefenSegment : Segment(), Wallet {
    private var enableWallet = false

    private var walletHelper: ViewHelper<BaseWallet<Any>>? = null

    protected open fun isWalletEnabled(): Boolean {
        return enableWallet
    }

    override fun onViewAttached(host: Host, view: View) {
        super.onViewAttached(host, view)
        if (isWalletEnabled()) {
            walletHelper = ViewHelper(activity, this)
            walletHelper?.onCreate(null)
            walletHelper?.initView(view)
        }
    }

    override fun getWallet(): BaseWallet<Any>? {
        return walletHelper?.wallet
    }

    override fun onDestroy() {
        super.onDestroy()
        walletHelper?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        walletHelper?.onPause()
    }

    override fun onResume() {
        super.onResume()
        walletHelper?.onResume()
    }
}
