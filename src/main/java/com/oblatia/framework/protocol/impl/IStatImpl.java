/*
 * Forwards statistics calls to separate back ends: APM events to ApmAgent, onEventUmeng events to
 * StatisticsAgent, GA calls to StatisticsManager, and session id lookups to SessionManager.
 */
package com.oblatia.framework.protocol.impl;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.common.apm.controller.ApmAgent;
import com.oblatia.common.apm.g.SessionManager;
import com.oblatia.framework.summer.Protocol;

import java.util.HashMap;

@Protocol("IStat_Key")
public class IStatImpl {
    /**
     * Taken once from AppContextHolder in the constructor and passed to StatisticsAgent and
     * StatisticsManager.getInstance on every call, so those receive whatever the holder returned
     * at construction.
     */
    Context context;

    public IStatImpl() {
        context = AppContextHolder.getContext();
    }

    public void onEventApm(String id, HashMap<String, Object> params) {
        ApmAgent.getInstance().onEvent(id, params);
    }

    public void onEventUmeng(String id, HashMap<String, Object> params) {
        StatisticsAgent.onEvent(context, id, params);
    }

    public String getSessionId() {
        return SessionManager.getInstance().getSessionId();
    }

    public void onAppCreateGa() {
        StatisticsManager.getInstance(context).onAppCreateGa();
    }

    /**
     * The id and params map are passed through as given, with no checks here.
     */
    public void onEventGa(String id, HashMap<String, Object> params) {
        StatisticsManager.getInstance(context).onEventGa(id, params);
    }
}
