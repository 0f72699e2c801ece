package com.oblatia.framework.statistics;

import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.summer.Callback;

import java.util.HashMap;

/**
 * One GA event on its way: its kind, the bean that is sent or stored, its attributes and the
 * callback run once it is handled.
 */
public class GaTask {
    private final EventType type;
    private final GaBean gaBean;
    private final HashMap<String, Object> params;
    private final Callback callback;

    public GaTask(EventType type, GaBean gaBean, HashMap<String, Object> params, Callback callback) {
        this.type = type;
        this.gaBean = gaBean;
        this.params = params;
        this.callback = callback;
    }

    public EventType getType() {
        return type;
    }

    public GaBean getGaBean() {
        return gaBean;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public Callback getCallback() {
        return callback;
    }
}
