package com.quavolix.crsdk.wallet.library.adapter;

/** A list adapter of a page, whose wallet may insert its own items into the list. */
public interface MarkWalletRecylerAdapter extends MarkWalletBase {
}
