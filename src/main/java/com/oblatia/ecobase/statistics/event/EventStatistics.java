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

    public static void onEvent(String event, Map<String, Object> values) {
        StatisticsAgent.onEvent(AppContextHolder.getContext(), event, values);
    }

    /** An action of the page's own controls ("cancel" for its back button). */
    public static void trackAction(String action) {
        StatisticsAgent.onEvent(AppContextHolder.getContext(), action);
    }

    private static String lastPage;

    /** The page named is shown; onPagePause ends the last one shown. */
    public static void onPageStart(String pageName) {
        lastPage = pageName;
        StatisticsAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        StatisticsAgent.onPageEnd(pageName);
    }

    public static void onPagePause() {
        if (lastPage != null) {
            onPageEnd(lastPage);
        }
    }

    public static void pageEnter(String pageName) {
        onPageStart(pageName);
    }

    public static void pageLeave(String pageName) {
        onPageEnd(pageName);
    }

    /** A web page's own page start, with its values as an event of the page's name. */
    public static void onPageEnter(String pageName, Map<String, Object> values) {
        onPageStart(pageName);
        onEvent(pageName, values);
    }

    public static void onPageQuit(String pageName) {
        onPageEnd(pageName);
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
