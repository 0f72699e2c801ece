package com.quavolix.android.react.util;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Where React Native bundles are kept, and the conversions the JS modules apply to their
 * arguments. A bundle fetched from a url lives at "<root>/quavolix_react/<last path segment>",
 * the root being the app's external cache folder, or its cache folder without one.
 */
public class BundlePaths {
    private static final String BUNDLE_DIR = "/quavolix_react/";

    public static String getBundleRoot(Context context) {
        File directory = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return directory.getAbsolutePath();
    }

    public static String getBundlePath(String root, String url) {
        return StringUtils.concat(root, BUNDLE_DIR, getFileName(url));
    }

    /** The url's last path segment as written, its query left out: ".../app/index.bundle?v=2" gives "index.bundle". */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url.split("\\?")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A key made safe as a file name. */
    public static String encodeKey(String key) {
        try {
            return URLEncoder.encode(key == null ? "" : key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(key == null ? 0 : key.hashCode());
        }
    }

    public static Map<String, Object> toMap(ReadableMap map) {
        return map == null ? null : map.toHashMap();
    }

    public static Map<String, String> toStringMap(ReadableMap map) {
        if (map == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.toHashMap().entrySet()) {
            result.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** The HttpHelper method for a JS method name; GET when the name is empty or not known. */
    public static int toHttpMethod(String method) {
        switch (method == null ? "" : method.toUpperCase(Locale.ROOT)) {
            case "POST":
                return HttpHelper.POST;
            case "PUT":
                return HttpHelper.PUT;
            case "DELETE":
                return HttpHelper.DELETE;
            case "HEAD":
                return HttpHelper.HEAD;
            case "PATCH":
                return HttpHelper.PATCH;
            default:
                return HttpHelper.GET;
        }
    }
}
