package com.oblatia.framework.http;

import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.ui.headers.UiHostConfig;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's own servers: every host under the app's domain, hosts registered from configs, and
 * the server that the host setting (UiHostConfig.PROPERTY_HOST) sends the app to. Only these get
 * the app's headers, signatures, compressed bodies and the trusted web bridge.
 */
public class HostRegistry {
    private static final HostRegistry INSTANCE = new HostRegistry();
    private final Set<String> hosts = new CopyOnWriteArraySet<>();

    public static HostRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String host) {
        if (!TextUtils.isEmpty(host)) {
            String name = host.contains("://") ? Uri.parse(host).getHost() : host;
            if (!TextUtils.isEmpty(name)) {
                hosts.add(name);
            }
        }
    }

    public boolean isOwnHost(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (host.endsWith(UiHostConfig.APP_DOMAIN) || hosts.contains(host)) {
            return true;
        }
        String override = System.getProperty(UiHostConfig.PROPERTY_HOST);
        return !TextUtils.isEmpty(override) && host.equals(Uri.parse(override).getHost());
    }

    public boolean isSupported(String url) {
        return isOwnHost(url);
    }

    public boolean isSupportedHost(String url) {
        return isOwnHost(url);
    }

    public boolean isTrustedUrl(String url) {
        return isOwnHost(url);
    }

    public boolean containsHost(String url) {
        return isOwnHost(url);
    }

    public boolean isQuavolixDomain(String url) {
        return isOwnHost(url);
    }
}
