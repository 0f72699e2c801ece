package com.quavolix.crsdk.wallet.library.core;

/**
 * A page (activity, fragment or segment) that carries a wallet: the per-page part that handles
 * third-party ad views. getWallet is null while the page has none.
 */
public interface Wallet {
    BaseWallet<?> getWallet();
}
