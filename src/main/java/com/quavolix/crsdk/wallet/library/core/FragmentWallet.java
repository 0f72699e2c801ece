package com.quavolix.crsdk.wallet.library.core;

import android.support.v4.app.Fragment;

/** The wallet of a fragment page (VelmefenFragment's type argument). */
public abstract class FragmentWallet extends BaseWallet<Fragment> {
}
