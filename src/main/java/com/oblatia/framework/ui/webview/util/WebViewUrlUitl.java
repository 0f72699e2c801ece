/*
 * Helpers for URLs loaded in the web view: appending query parameters such as the environment tag,
 * URL-safe Base64 encoding and decoding, splitting a query into a key-value map, pulling a Base64
 * JSON object out of a params= segment, and guessing a MIME type or resource kind from a URL's
 * extension. The extension checks in getMimeType and isResUrl first cut the query off with
 * getSimpleUrl, so only the end of the path counts. The class also holds one static user-agent
 * string that callers set and read; all methods are static.
 */
package com.oblatia.framework.ui.webview.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.http.UrlFilter;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewUrlUitl {

    /**
     * Charset for the output of base64UrlDecode; base64UrlEncode names UTF-8 directly instead.
     */
    private static String ENCODING = "UTF-8";
    private static String mWebViewUserAgent;

    public static String addEnv(Context context, String url) {
        if (!UrlFilter.DEFAULT.matches(url)) {
            return url;
        }
        ConfigManager configManager = ConfigManager.getInstance(context);
        // Environment values without a case keep this empty string, and addParams then appends a
        // bare env name with no =value.
        String env = "";
        ConfigManager.Environment envEnum = configManager.getEnvironment();
        switch (envEnum) {
            case PRE_PRODUCT:
                env = "yf";
                break;
            case TEST:
                env = "test";
                break;
            case PRODUCT:
                env = "prod";
                break;
        }
        return addParams(url, "env", env);
    }

    /**
     * 地址添加参数
     * <p>
     * <pre>
     *  1.地址已包含?，用&连接参数
     *  2.否则用?连接参数
     *
     * </pre>
     *
     * @param url         地址
     * @param paramsName  参数名
     * @param paramsValue 参数值
     * @return
     */
    private static String addParams(String url, String paramsName, String paramsValue) {
        // Null or empty URLs are returned unchanged, so no lone ?name is produced.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        url += paramsName;
        if (!TextUtils.isEmpty(paramsValue)) {
            url += "=" + paramsValue;
        }
        return url;
    }

    /**
     * 对Base64加密的字符串进行解码
     */
    public static String base64UrlDecode(String src) {
        // Standard Base64 characters are mapped to their URL-safe forms and padding is dropped, so
        // input in either alphabet decodes with flag 8 (URL-safe). If the charset is unsupported
        // the method returns null.
        src = src.replace("/", "_").replace("+", "-").replace("=", "");
        byte[] decode = Base64.decode(src, 8);

        String result = null;
        try {
            result = new String(decode, ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 对字符串进行Base64编码
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String base64UrlEncode(String url) {
        // Flag 8 is Base64.URL_SAFE, so the output uses "-" and "_" in place of "+" and "/".
        // Base64.NO_WRAP keeps the output on one line with no trailing newline.
        byte[] bytes = Base64.encode(url.getBytes(), 8 | Base64.NO_WRAP);
        String result = null;
        try {
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析json,获取相应的boolean
     *
     * @return
     */
    public static boolean getBooleanValueFromJson(String diluationUrl, String key) {
        LogUtils.debug("ccm_log", "==getBooleanValueFromJson==dilutionUri==" + diluationUrl + "===key==" + key);
        JSONObject paramsJSON = getParamsJson(diluationUrl);
        // Returns false both when the params JSON cannot be obtained and when the key is absent;
        // optBoolean also gives false for a value that is neither a boolean nor a boolean-like
        // string.
        if (paramsJSON != null && paramsJSON.has(key)) {
            return paramsJSON.optBoolean(key);
        }
        return false;
    }

    /**
     * 获取mimetype<br/>
     *
     * @return
     */
    public static String getMimeType(String uri) {
        // Falls back to text/html for any extension not listed. The query is cut off first, so
        // a/b.png?v=2 gives image/png; the tests are case-sensitive, so .PNG also falls back.
        String mime = "text/html";
        uri = getSimpleUrl(uri);
        if (uri.endsWith(".png")) {
            mime = "image/png";
        } else if (uri.endsWith(".jsp")) {
            mime = "text/html";
        } else if (uri.endsWith(".js")) {
            mime = "text/javascript";
        } else if (uri.endsWith(".jpg")) {
            mime = "image/jpg";
        } else if (uri.endsWith(".jpeg")) {
            mime = "image/jpeg";
        } else if (uri.endsWith(".css")) {
            mime = "text/css";
        } else if (uri.endsWith(".gif")) {
            mime = "image/gif";
        } else if (uri.endsWith(".webp")) {
            mime = "image/webp";
        } else if (uri.endsWith(".ico")) {
            mime = "image/x-icon";
        } else if (uri.endsWith(".bmp")) {
            mime = "image/bmp";
        }
        return mime;
    }

    public static Map<String, String> getParamMap(Uri uri) {
        // Insertion-ordered, so the map keeps the parameters in query order.
        Map<String, String> maps = new LinkedHashMap<String, String>();
        String key = null, value = null;
        try {
            String encodedQuery = uri.getEncodedQuery();
            if (StringUtils.isNull(encodedQuery)) {
                return maps;
            }

            String[] querys = encodedQuery.split("&");

            if (querys == null) {
                return maps;
            }

            for (int i = 0; i < querys.length; i++) {
                // Each pair is split at its first =; keys are URL-decoded and values
                // Base64-decoded with base64UrlDecode. A pair with no = makes substring throw,
                // which the catch below logs, returning only the pairs already added.
                int index = querys[i].indexOf("=");
                key = querys[i].substring(0, index);
                key = URLDecoder.decode(key, "UTF-8");
                value = querys[i].substring(index + 1);
                value = base64UrlDecode(value);
                // A repeated key keeps its last value.
                maps.put(key, value);
            }

        } catch (Exception e) {
            LogUtils.printError(e.getLocalizedMessage());
        }
        return maps;
    }

    public static Map<String, String> getParamMapByUri(Uri uri) {
        Map<String, String> maps = new LinkedHashMap<String, String>();
        if (uri == null)
            return maps;
        String key = null, value = null;
        try {
            String encodedQuery = uri.getEncodedQuery();
            if (encodedQuery == null) {
                return maps;
            }

            String[] querys = encodedQuery.split("&");

            if (querys == null) {
                return maps;
            }

            // Unlike getParamMap, keys and values are kept exactly as encoded in the query, and
            // failures are swallowed silently, returning the pairs parsed so far.
            for (int i = 0; i < querys.length; i++) {
                int index = querys[i].indexOf("=");
                key = querys[i].substring(0, index);
                value = querys[i].substring(index + 1);
                maps.put(key, value);
            }
        } catch (Exception e) {
        }
        return maps;
    }

    /**
     * 这个方法专用于处理diluationUri中params字段
     *
     * @param uri
     * @return
     */

    public static JSONObject getParamsJson(String uri) {
        String paramsJson = "";
        try {
            if (StringUtils.isNotEmpty(uri)) {
                // Everything after params= is taken as the payload, including any later &
                // parameters. If params= occurs twice or nothing follows it, the split does not
                // give exactly two parts and null is returned.
                if (uri.contains("params=")) {
                    String[] split = uri.split("params=");
                    if (split.length == 2) {
                        paramsJson = split[1];
                    }
                }
            }
            if (StringUtils.isNotEmpty(paramsJson)) {
                // Any Base64 decode or JSON parse failure is caught below and also yields null.
                String uriParamsJson = new String(Base64Util.decode(paramsJson));
                JSONObject uriParamsJson_json = new JSONObject(uriParamsJson);
                LogUtils.debug("ccm_log", "==getParamsJson==uriParamsJson==" + uriParamsJson_json.toString());
                return uriParamsJson_json;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取简单的url,去除参数<br/>
     *
     * @return
     */
    public static String getSimpleUrl(@NonNull String uri) {
        String simpleUrl = uri;
        int index = uri.indexOf("?");
        // The test is index > 0 rather than >= 0, so a string that starts with ? is returned
        // whole: ?a=1 stays ?a=1 while /p?a=1 becomes /p.
        if (index > 0) {
            simpleUrl = uri.substring(0, index);
        }
        return simpleUrl;
    }


    public static String getWebViewUserAgent() {
        return mWebViewUserAgent;
    }

    public static boolean isMediaUrl(String url) {
        // Matches the extensions anywhere in the string, query included, unlike isResUrl, which
        // looks only at the end of the path.
        if (url.contains(".mp4") || url.contains(".mp3") || url.contains(".avi") || url.contains(".3gp") || url.contains(".wav")) {
            return true;
        }
        return false;
    }

    /**
     * 是否是静态资源地址
     *
     * @param url
     * @return
     */
    public static boolean isResUrl(String url) {
        url = getSimpleUrl(url);
        if (url.endsWith(".js") || url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".gif")
                || url.endsWith(".jpeg") || url.endsWith(".ico") || url.endsWith(".webp") || url.endsWith(".bmp")
                || url.endsWith(".css") || url.endsWith(".ttf") || url.endsWith(".svg") || url.endsWith(".tif") || url.endsWith(".woff")) {
            return true;
        }
        return false;
    }


    /**
     * Stored in a static field shared by all callers; getWebViewUserAgent returns null until this
     * is called.
     */
    public static void setWebViewUserAgent(String ua) {
        mWebViewUserAgent = ua;
    }
}
