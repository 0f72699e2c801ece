/*
 * Returns the registered provider's inflater for a context, or the platform default when no
 * provider is registered.
 */
package com.oblatia.atom.proxy;

import android.content.Context;
import android.view.LayoutInflater;

import com.oblatia.atom.AtomManager;
import com.oblatia.atom.handler.LayoutInflaterProvider;

public class LayoutInflaterProxy {
    public static LayoutInflaterProxy getInstance() {
        return InstanceHolder.instance;
    }

    public LayoutInflater inflate(Context context) {
        LayoutInflaterProvider provider = AtomManager.getInstance().getInflaterProvider();
        if (provider != null)
            return provider.inflate(context);
        // No provider is registered, so the context's own LayoutInflater.from result is returned.
        return LayoutInflater.from(context);
    }

    static class InstanceHolder {
        static LayoutInflaterProxy instance = new LayoutInflaterProxy();
    }
}
