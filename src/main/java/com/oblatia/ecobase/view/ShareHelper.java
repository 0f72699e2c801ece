package com.oblatia.ecobase.view;

import android.app.Activity;

import com.oblatia.dilutions.DilutionRouter;

/** Opens a share uri ("appshare:///{...}") through the app's router. */
public class ShareHelper {

    public static boolean openUri(Activity activity, String uri) {
        return DilutionRouter.getInstance().open(uri);
    }
}
