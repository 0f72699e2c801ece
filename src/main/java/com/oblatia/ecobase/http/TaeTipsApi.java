package com.oblatia.ecobase.http;

import android.content.Context;

import com.oblatia.ecobase.model.TaeTipsModel;

/**
 * The pull-to-refresh tips request. No file gives its path, so there is nothing to ask: the tips
 * come back as null, as from an unreachable server, and the header keeps its own icon.
 */
public class TaeTipsApi {

    public static TaeTipsModel fetchTaeTips(Context context) {
        return null;
    }
}
