package com.oblatia.ecobase.statistics.tracker;

import com.google.gson.Gson;

/** The shop's statistics records: the Gson they are written with. */
public class GaTracker {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
