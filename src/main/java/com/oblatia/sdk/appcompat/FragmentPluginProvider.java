package com.oblatia.sdk.appcompat;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Supplies the plugins of a fragment; called once when its plugin host is built.
 */
public interface FragmentPluginProvider {
    List<FragmentPlugin> createPlugins(Fragment fragment, FragmentHost host);
}
