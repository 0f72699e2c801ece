package com.oblatia.ecobase.router;

import android.content.Context;

import com.oblatia.dilutions.DilutionRouter;

import java.util.Map;

/**
 * Opens the shop's protocol uris ("oblatia:///path?params=...") through the app's router; a uri
 * the router does not know is refused (false).
 */
public class EcoUriHelper {

    public static boolean open(Context context, String uri) {
        return DilutionRouter.getInstance().open(uri);
    }

    public static boolean openWithParams(Context context, String uri, Map<String, ?> params) {
        return DilutionRouter.getInstance().openWithParams(uri, params);
    }

    /** True when the router took the url (a protocol uri it knows). */
    public static boolean handleUrl(String url) {
        return DilutionRouter.getInstance().canRoute(url) && DilutionRouter.getInstance().handle(url);
    }
}
