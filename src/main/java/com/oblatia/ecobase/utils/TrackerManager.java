package com.oblatia.ecobase.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The click waiting to be reported when its link is followed (RedirectUtils): its type and
 * parameters. reset drops it.
 */
public class TrackerManager {

    private static final TrackerManager INSTANCE = new TrackerManager();
    private String type;
    private final Map<String, Object> params = new HashMap<>();

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setType(String type) {
        this.type = type;
    }

    public synchronized void setParams(Map<String, Object> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public synchronized void reset() {
        type = null;
        params.clear();
    }

    /** The pending click's type and parameters, then nothing is pending; null when none was set. */
    synchronized Map<String, Object> take() {
        if (type == null) {
            return null;
        }
        Map<String, Object> click = new HashMap<>(params);
        click.put("type", type);
        reset();
        return click;
    }
}
