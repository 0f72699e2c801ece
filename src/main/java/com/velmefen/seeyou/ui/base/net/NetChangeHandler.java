package com.velmefen.seeyou.ui.base.net;

import android.arch.lifecycle.LifecycleOwner;

import com.oblatia.framework.ui.event.MutableIntEvent;
import com.oblatia.yunqi.base.net.RequestHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.jetbrains.annotations.NotNull;

/**
 * A request handler that waits for the network: the action held while offline runs on the
 * network-change event once a connection is back (RequestHandler does the work). The subscriber
 * index names this class, so the handler method is declared here.
 */
public class NetChangeHandler<T> extends RequestHandler<T> {

    public NetChangeHandler(@NotNull LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(MutableIntEvent event) {
        super.onNetChangeEvent(event);
    }
}
