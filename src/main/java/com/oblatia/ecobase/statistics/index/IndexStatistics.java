package com.oblatia.ecobase.statistics.index;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsAgent;

import java.util.Map;

/** The home page's module events: the map names its event ("event") and carries its values. */
public class IndexStatistics {

    private static final IndexStatistics INSTANCE = new IndexStatistics();

    public static IndexStatistics getInstance() {
        return INSTANCE;
    }

    public void report(Map<String, Object> event) {
        StatisticsAgent.onEvent(AppContextHolder.getContext(), String.valueOf(event.get("event")), event);
    }
}
