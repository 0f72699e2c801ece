package com.oblatia.app.aspectj;

import android.util.Log;

/**
 * Reports an error record (JSON) of a given type to the team's bug tracker. No tracker is
 * reachable here, so the record is written to the log.
 */
public class AspectjController {
    public static final AspectjController INSTANCE = new AspectjController();

    private AspectjController() {
    }

    public void sendToTapd(String json, int type) {
        Log.e("AspectjController", "report type " + type + ": " + json);
    }
}
