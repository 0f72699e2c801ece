package com.oblatia.framework.ui.webview.protocol;

import com.oblatia.dilutions.DilutionRouter;

/**
 * The app's own url schemes besides oblatia:///: those the router opens.
 */
public class Schema {

    public static boolean isQuavolixAppSchema(String url) {
        return url != null && DilutionRouter.getInstance().canRoute(url);
    }
}
