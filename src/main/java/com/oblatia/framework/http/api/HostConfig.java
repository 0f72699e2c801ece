package com.oblatia.framework.http.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hosts registered by key, for API classes that build their URLs from a host key.
 */
public class HostConfig {
    public static final Map<String, String> hostMap = new ConcurrentHashMap<>();
}
