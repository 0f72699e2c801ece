package com.oblatia.framework.http.api;

import com.oblatia.framework.ui.headers.UiHostConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hosts registered by key, for API classes that build their URLs from a host key. A key that is
 * itself a host URL and was not registered (the union login's) gives that URL as the current
 * environment has it.
 */
public class HostConfig {
    public static final Map<String, String> hostMap = new ConcurrentHashMap<String, String>() {
        @Override
        public String get(Object key) {
            String host = super.get(key);
            if (host == null && key instanceof String && ((String) key).contains("://")) {
                return UiHostConfig.getEnvironmentReplaceUrl((String) key);
            }
            return host;
        }
    };
}
