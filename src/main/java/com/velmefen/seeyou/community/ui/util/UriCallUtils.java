/*
 * Sends in-app URIs to DilutionRouter, with or without a parameter map, and reads routing data
 * back out of intents and URIs. openUri and openUriWithEntrance both funnel into
 * openUriWithParams, which picks the router call. FlutterRouteKeys builds a JSON payload naming
 * the community Flutter module and a route. It places that payload on the oblatia Flutter path and
 * opens it through the same openUri entry point. The nested constant classes hold URI strings and
 * JSON keys shared with other code.
 */
package com.velmefen.seeyou.community.ui.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.UrlBuilder;
import com.oblatia.framework.ui.gray.UriCallParams;

import java.util.HashMap;

/*
 * 底层调起 uri call 的统一处理工具类
 */
public class UriCallUtils {
    public static boolean openUri(final String url) {
        return openUriWithParams(url, null);
    }

    /**
     * A null or empty url returns false before the router is touched. A null map uses the plain
     * open call and any map, even an empty one, uses openWithParams. The router's boolean result
     * is returned as is.
     */
    public static boolean openUriWithParams(final String url, final HashMap params) {
        if (TextUtils.isEmpty(url)) return false;

        if (params == null) {
            return DilutionRouter.getInstance().open(url);
        }

        return DilutionRouter.getInstance().openWithParams(url, params);
    }

    /**
     * 带入口id调起uri
     */
    public static boolean openUriWithEntrance(final String url, final int entrance) {
        // The entrance id is stored as a boxed Integer under the key "entrance".
        HashMap<String, Object> params = new HashMap<>();
        params.put("entrance", entrance);
        return openUriWithParams(url, params);
    }

    /**
     * Returns null when the intent or its extras bundle is missing, and also when the
     * "uri-call-all" extra is absent.
     */
    public static String getUriCallAll(final Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            return intent.getExtras().getString("uri-call-all");
        }
        return null;
    }

    public static String getUriParams(final String uri) {
        if (TextUtils.isEmpty(uri)) return uri;
        try {
            final Uri myUri = Uri.parse(uri);
            return myUri.getQueryParameter("params");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static boolean isRouterIntent(final Intent intent) {
        return UriCallParams.hasUriCallParams(intent);
    }

    public static final class NewsVideoUris {
        public static String NEWS_SHORT_VIDEO_URI = "oblatia:///news/short_video";
        public static String NEWS_VIDEO_URI = "oblatia:///news/video";
        public static String VIDEOFLOW_URI = "oblatia:///videoflow";
    }

    public final static class FlutterRouteKeys {
        public static final String MODULE_FLUTTER_COMMUNITY = "flutter_community_module";
        public static final String MODULE_DAREN_FOLLOW = "daren_follow";
        public static final String MODULE_NEWBIE_TASK = "community_newbie_task";
        public static final String MODULE_BLOCK_DETAIL = "block_detail_activity";
        public static final String MODULE_VIDEO_THEME = "video_theme";
        public static final String MODULE_WATER_MARK_SETTING = "water_mark_setting_activity";
        public static final String KEY_MODULE_ROUTE = "module_route";
        public static final String KEY_ROUTE = "route";
        public static final String KEY_PARAM = "param";
        public static final String SCHEME_OBLATIA = "oblatia";
        public static final String PATH_FLUTTER = "/quavolix/flutter";

        /**
         * The route is wrapped in JSON and carried as the payload of the oblatia flutter path. The
         * open result is discarded.
         */
        public static void openFlutterRoute(String route, HashMap param) {
            // An empty or null route still reaches the router, just with an empty payload.
            String uriJson = buildFlutterRouteJson(route, param);
            String uri = UrlBuilder.build(SCHEME_OBLATIA, PATH_FLUTTER, uriJson);
            openUri(uri);
        }

        /**
         * Example: route "home" with param {a=1} gives a JSON object with module_route
         * "flutter_community_module", route "home" and param as the string "{\"a\":1}". The param
         * map is encoded twice, and the key order follows HashMap iteration, so it is not fixed.
         */
        private static String buildFlutterRouteJson(String route, HashMap param) {
            String uriJson = "";
            if (!TextUtils.isEmpty(route)) {
                HashMap<String, Object> map = new HashMap<>();
                map.put(KEY_MODULE_ROUTE, MODULE_FLUTTER_COMMUNITY);
                map.put(KEY_ROUTE, route);
                if (param != null) {
                    map.put(KEY_PARAM, JSON.toJSONString(param));
                }
                uriJson = JSON.toJSONString(map);
            }

            return uriJson;
        }
    }
}
