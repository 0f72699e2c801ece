package com.quavolix.crsdk.wallet.library.adapter;

/** Something that belongs to a page: getWalletTarget is that page (an Activity or Fragment). */
public interface MarkWalletBase {
    Object getWalletTarget();
}
