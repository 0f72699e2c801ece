package com.oblatia.framework.network;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.NetworkUtil;

/**
 * The device's network as the app sees it now (see NetworkUtil for the types).
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return NetworkUtil.isNetworkAvailable(AppContextHolder.getContext());
    }

    public boolean isWifi() {
        return NetworkUtil.isWifi(AppContextHolder.getContext());
    }

    public int getNetworkType() {
        return NetworkUtil.getNetworkType(AppContextHolder.getContext());
    }
}
