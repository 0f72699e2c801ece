package com.oblatia.taking.doctor.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.ui.event.MutableIntEvent;
import com.oblatia.sdk.core.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by ApplicationInit for connectivity changes: posts the network type now (a
 * NetworkUtil TYPE_ value) as the MutableIntEvent that players and pending requests wait for.
 */
public class QuavolixWifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new MutableIntEvent(NetworkUtil.getNetworkType(context)));
    }
}
