package com.oblatia.framework.ui.headers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's server hosts by key, and the mapping of URLs onto the hosts in use: in the test and
 * pre-release environments the app's hosts (under APP_DOMAIN) get the prefix "test-" or "yf-".
 * The system property PROPERTY_HOST, when set (for example "http://localhost:8080"), sends every
 * host and every absolute URL to that one server instead.
 */
public class UiHostConfig {
    public static final String PROPERTY_HOST = "ui.host";

    public static final String KEY_API = "api";
    public static final String KEY_SERVER = "server";
    public static final String KEY_CONFIG = "config";
    public static final String KEY_FORUM = "forum";
    public static final String KEY_LINKS = "links";
    public static final String KEY_BABY = "baby";

    /** The domain that all of the app's own servers sit under. */
    public static final String APP_DOMAIN = ".example";
    private static final String[] ENV_PREFIXES = {"test-", "yf-"};
    private static final Map<String, String> HOSTS = new HashMap<>();

    static {
        HOSTS.put(KEY_API, "https://data.app.example");
        HOSTS.put(KEY_SERVER, "https://users.app.example");
        HOSTS.put(KEY_CONFIG, "https://config.app.example");
        HOSTS.put(KEY_FORUM, "https://circle.example");
        HOSTS.put(KEY_LINKS, "https://web.example");
        HOSTS.put(KEY_BABY, "https://baby.app.example");
    }

    /** The main API host. */
    public static String getHost() {
        return getHost(KEY_API);
    }

    /** The host of a key, or for a URL the URL as it is sent; an unknown key gives the main host. */
    public static String getHost(String keyOrUrl) {
        if (!TextUtils.isEmpty(keyOrUrl) && keyOrUrl.contains("://")) {
            return getEnvironmentReplaceUrl(keyOrUrl);
        }
        String host = HOSTS.get(keyOrUrl);
        return getEnvironmentReplaceUrl(host != null ? host : HOSTS.get(KEY_API));
    }

    /** The key of the main API host. */
    public static String getHostKey() {
        return KEY_API;
    }

    public static String getHostType() {
        return KEY_API;
    }

    public static String getServerHost() {
        return getHost(KEY_SERVER);
    }

    public static String getConfigApiHost() {
        return getHost(KEY_CONFIG);
    }

    public static String getForumHost() {
        return getHost(KEY_FORUM);
    }

    public static String getLinksHost() {
        return getHost(KEY_LINKS);
    }

    public static String getBabyHost() {
        return getHost(KEY_BABY);
    }

    public static String getBaseUrl() {
        return getBaseUrl(getHost());
    }

    /** The host as a base URL: with a scheme and without a trailing slash. */
    public static String getBaseUrl(String host) {
        String url = completeUrl(host);
        while (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * The URL as the current environment has it: on the server of PROPERTY_HOST when that is set,
     * else an app host with the environment's prefix.
     */
    public static String getEnvironmentReplaceUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("://")) {
            return url;
        }
        String override = System.getProperty(PROPERTY_HOST);
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(override)) {
            String host = uri.getHost();
            String prefix = getEnvironmentPrefix();
            if (host == null || prefix.isEmpty() || !host.endsWith(APP_DOMAIN) || host.startsWith(prefix)) {
                return url;
            }
            int at = url.indexOf(host);
            return url.substring(0, at) + prefix + resolveHost(host) + url.substring(at + host.length());
        }
        Uri target = Uri.parse(override);
        String encodedPath = uri.getEncodedPath();
        StringBuilder builder = new StringBuilder(target.getScheme()).append("://").append(target.getEncodedAuthority());
        if (encodedPath != null) {
            builder.append(encodedPath);
        }
        if (uri.getEncodedQuery() != null) {
            builder.append('?').append(uri.getEncodedQuery());
        }
        if (uri.getEncodedFragment() != null) {
            builder.append('#').append(uri.getEncodedFragment());
        }
        return builder.toString();
    }

    /** "test-" in the test environment, "yf-" in pre-release, else "". */
    static String getEnvironmentPrefix() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        ConfigManager.Environment environment = ConfigManager.getInstance(context).getEnvironment();
        if (environment == ConfigManager.Environment.TEST) {
            return ENV_PREFIXES[0];
        }
        if (environment == ConfigManager.Environment.PRE_PRODUCT) {
            return ENV_PREFIXES[1];
        }
        return "";
    }

    /**
     * A URL goes to the host in use; a bare host name loses its environment prefix, so that it can
     * be compared with the configured (production) host names.
     */
    public static String resolveHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return host;
        }
        if (host.contains("://")) {
            return getEnvironmentReplaceUrl(host);
        }
        for (String prefix : ENV_PREFIXES) {
            if (host.startsWith(prefix)) {
                return host.substring(prefix.length());
            }
        }
        return host;
    }

    /** A path ("/v2/x") is put on the main host; an absolute URL goes to the host in use. */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("/") && !url.startsWith("//")) {
            return getBaseUrl() + url;
        }
        return getEnvironmentReplaceUrl(completeUrl(url));
    }

    /** Collapses repeated slashes in the path of a URL. */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = url.indexOf('?');
        end = end < 0 ? url.length() : end;
        String path = url.substring(start, end).replaceAll("/{2,}", "/");
        return url.substring(0, start) + path + url.substring(end);
    }

    /** Gives a URL without a scheme ("//host/x" or "host/x") the https scheme. */
    public static String completeUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://") || url.startsWith("file:") || url.startsWith("data:")
                || url.startsWith("javascript:") || url.startsWith("about:")) {
            return url;
        }
        return url.startsWith("//") ? "https:" + url : "https://" + url;
    }

    /** The URL of a page or file on the host in use. */
    public static String replaceHost(String url) {
        return getEnvironmentReplaceUrl(url);
    }

    /** The URL of an H5 request on the host in use; a path goes to the main host. */
    public static String convertUrl(String url) {
        return resolveUrl(url);
    }

    /** The URL of a resource the web view loads, on the host in use. */
    public static String switchHost(String url) {
        return getEnvironmentReplaceUrl(url);
    }
}
