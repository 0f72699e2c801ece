package com.oblatia.framework.httpdns;

import android.content.Context;
import android.net.Uri;

import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.core.LogUtils;

import java.net.InetAddress;

/**
 * Resolves the app's main API host ahead of the first request, once the first screen is up, so
 * that request does not wait for the lookup.
 */
public class HttpDnsManager {
    private static final String TAG = "HttpDnsManager";
    private static final HttpDnsManager INSTANCE = new HttpDnsManager();
    private boolean initialized;
    private boolean debug;

    public static HttpDnsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean debug) {
        this.initialized = true;
        this.debug = debug;
    }

    public void onFirstActivity() {
        if (!initialized) {
            return;
        }
        final String host = Uri.parse(UiHostConfig.getHost()).getHost();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress.getAllByName(host);
                } catch (Exception e) {
                    if (debug) {
                        LogUtils.w(TAG, "resolve " + host + " failed: " + e);
                    }
                }
            }
        }, "http-dns").start();
    }
}
