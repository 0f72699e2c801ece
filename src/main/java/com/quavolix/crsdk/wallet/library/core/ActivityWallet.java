package com.quavolix.crsdk.wallet.library.core;

import android.app.Activity;

/** The wallet of an activity page (VelmefenActivity's type argument). */
public abstract class ActivityWallet extends BaseWallet<Activity> {
}
