package com.oblatia.ecobase.statistics.tracker;

import com.google.gson.Gson;

/** The shop's statistics records: the Gson they are written with. */
public class GaTracker {
    private static final Gson GSON = new Gson();

    /** The tracker of a page; the page's records go through the app's statistics. */
    public GaTracker(android.app.Activity activity) {
    }

    public static Gson getGson() {
        return GSON;
    }
}
