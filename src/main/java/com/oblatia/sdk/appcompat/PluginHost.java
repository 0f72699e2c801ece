/*
 * Holds the plugins created for one AppActivity and fans each forwarded activity callback out to
 * all of them. Key events, view lookups and the layout inflater go to optional handlers instead.
 * Plugins are gathered once, in the constructor, from every provider, and keyed by concrete class.
 * Fan-out calls return nothing, so anything a plugin needs from the platform it must request
 * through HostActivity's super* methods. The handler-based calls fall back to those same methods
 * when no handler was supplied.
 */
package com.oblatia.sdk.appcompat;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginHost {
    private final AppActivity activity;
    private final HostActivity host;
    private final KeyEventHandler keyHandler;
    private final ViewHandler viewHandler;
    /**
     * Holds one plugin per concrete class. HashMap iteration order is unspecified, so plugins must
     * not rely on which of them hears a callback first.
     */
    private final Map<Class<? extends ActivityPlugin>, ActivityPlugin> plugins = new HashMap<>();

    public PluginHost(
            AppActivity activity,
            HostActivity host,
            List<ActivityPluginProvider> providers,
            KeyEventHandler keyHandler,
            ViewHandler viewHandler) {
        this.activity = activity;
        this.host = host;
        this.keyHandler = keyHandler;
        this.viewHandler = viewHandler;
        // A null provider list or null plugin list is skipped, which can leave the map empty and
        // make every fan-out a no-op. If two providers create plugins of the same class, the later
        // put replaces the earlier, and only that plugin receives callbacks.
        if (providers != null) {
            for (ActivityPluginProvider provider : providers) {
                List<ActivityPlugin> list = provider.createPlugins(this.activity, this.host);
                if (list != null) {
                    for (ActivityPlugin plugin : list) {
                        plugins.put(plugin.getClass(), plugin);
                    }
                }
            }
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key, find and inflater calls take one path: the handler if set, otherwise the platform
        // through host. Plugins are not consulted for them.
        if (this.keyHandler == null) return host.superDispatchKeyEvent(event);
        return this.keyHandler.dispatchKeyEvent(activity, host, event);
    }

    public View findViewById(int id) {
        if (this.viewHandler == null) return host.superFindViewById(id);
        return this.viewHandler.findViewById(activity, host, id);
    }

    public void finish() {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onFinish();
        }
    }

    /**
     * Lookup is by exact class, so asking with a superclass or interface of a registered plugin
     * returns null. The cast cannot fail, because each stored value's class equals its key.
     */
    public <T extends ActivityPlugin> T getPlugin(Class<T> clazz) {
        return (T) plugins.get(clazz);
    }

    public LayoutInflater getLayoutInflater() {
        if (this.viewHandler == null) return host.superGetLayoutInflater();
        return this.viewHandler.getLayoutInflater(activity, host);
    }

    public void onBackPressed() {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Protected, so only subclasses and this package, where AppActivity lives, can drive lifecycle
     * steps.
     */
    protected void onCreate(Bundle savedInstanceState) {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onCreate(savedInstanceState);
        }
    }

    protected void onDestroy() {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.keyHandler == null) return host.superOnKeyDown(keyCode,event);
        return this.keyHandler.onKeyDown(activity, host, keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.keyHandler == null) return host.superOnKeyUp(keyCode,event);
        return this.keyHandler.onKeyUp(activity, host, keyCode, event);
    }

    protected void onNewIntent(Intent intent) {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onNewIntent(intent);
        }
    }

    protected void onPause() {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onPause();
        }
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onPostCreate(savedInstanceState);
        }
    }

    /**
     * Every plugin sees every request code. Each must filter for its own codes, because nothing
     * here matches codes to plugins.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onRestart() {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onRestart();
        }
    }

    protected void onResume() {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onResume();
        }
    }

    protected void onStart() {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onStart();
        }
    }

    protected void onStop() {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onStop();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Each plugin gets the layout id. If several of them call host.superSetContentView, each call
     * replaces the content set by the one before.
     */
    public void setContentViewId(int layout) {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.setContentViewId(layout);
        }
    }

    public void setContentViewView(View view) {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.setContentViewView(view);
        }
    }

    public void setContentViewWithParams(View view, ViewGroup.LayoutParams params) {
        for (ActivityPlugin plugin : plugins.values()) {
            plugin.setContentViewWithParams(view, params);
        }
    }

}
