package com.oblatia.ecobase.statistics.event;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The shop's events, counted with the app's event agent (StatisticsAgent). getParams collects
 * the parameters of the next onEvent, which sends and clears them.
 */
public class EventStatistics {

    private static final EventStatistics INSTANCE = new EventStatistics();
    private static final Map<String, Object> params = new HashMap<>();

    public static EventStatistics getInstance() {
        return INSTANCE;
    }

    /** A new map for one event's parameters. */
    public Map<String, Object> getCommonParams() {
        return new HashMap<>();
    }

    public static Map<String, Object> getParams() {
        return params;
    }

    public static void onEvent(String event) {
        Map<String, Object> sent;
        synchronized (params) {
            sent = new HashMap<>(params);
            params.clear();
        }
        StatisticsAgent.onEvent(AppContextHolder.getContext(), event, sent);
    }

    /** A 1-based position as three digits: 3 gives "003". */
    public static String formatPosition(int position) {
        return String.format(Locale.US, "%03d", position);
    }

    /** An exposure of the given type ("middle", ...), its values in the map. */
    public static void trackExposure(String type, Map<String, Object> map) {
        StatisticsAgent.onEvent(AppContextHolder.getContext(), type, map);
    }

    /** A click: the map's "type" names it. */
    public static void trackClick(Map<String, Object> click) {
        StatisticsAgent.onEvent(AppContextHolder.getContext(), String.valueOf(click.get("type")), click);
    }
}
