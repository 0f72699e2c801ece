package com.oblatia.framework.ui.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads page extras. A page opened from a URI gets the URI's query params as a Bundle under
 * KEY_URI_PARAMS; the other extras are read as they are.
 */
public class BundleUtils {
    public static final String KEY_URI_PARAMS = "uri_params";

    public static boolean hasExtras(Intent intent) {
        return intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty();
    }

    public static boolean hasUriParams(Bundle bundle) {
        return bundle != null && bundle.getBundle(KEY_URI_PARAMS) != null;
    }

    /** The URI param key, or null. */
    public static String getUriParam(String key, Bundle bundle) {
        return hasUriParams(bundle) ? getString(key, bundle.getBundle(KEY_URI_PARAMS)) : null;
    }

    /** The extra key as text (numbers and flags too), or null. */
    public static String getString(String key, Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Object value = bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
