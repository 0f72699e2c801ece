package com.oblatia.framework.statistics;

import com.oblatia.framework.context.AppContextHolder;

import java.util.HashMap;

/**
 * The GA calls of the IGa protocol: the app start and the daily-active event.
 */
public class GaController {
    private static final GaController INSTANCE = new GaController();

    public static GaController getInstance() {
        return INSTANCE;
    }

    public void onAppCreate() {
        StatisticsManager.getInstance(AppContextHolder.getContext()).onAppCreateGa();
    }

    public void onEventDau() {
        StatisticsManager.getInstance(AppContextHolder.getContext()).onEvent("/dau", new HashMap<String, Object>());
    }
}
