/*
 * Registered under the "IGa_Key" protocol key, it forwards app-create and DAU reporting to the
 * GaController singleton.
 */
package com.oblatia.framework.protocol.impl;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.summer.Protocol;

@Protocol("IGa_Key")
public class IGaImpl {
    Context appContext;

    /**
     * Reads the application context once, when the instance is built.
     */
    public IGaImpl() {
        appContext = AppContextHolder.getContext();
    }

    public void onAppCreate() {
        GaController.getInstance().onAppCreate();
    }

    /**
     * 上报DAU
     */
    public void onEventDau() {
        GaController.getInstance().onEventDau();
    }
}
