/*
 * Builds a new list holding a single WrapperActivityPlugin, made from the given activity and host
 * config, on each call to createPlugins.
 */
package com.oblatia.framework.base;

import com.oblatia.sdk.appcompat.ActivityPlugin;
import com.oblatia.sdk.appcompat.ActivityPluginProvider;
import com.oblatia.sdk.appcompat.AppActivity;
import com.oblatia.sdk.appcompat.HostActivity;
import com.oblatia.sdk.wrapper.activity.WrapperActivityPlugin;

import java.util.ArrayList;
import java.util.List;

public class DefaultActivityProvider implements ActivityPluginProvider {

    @Override
    public List<ActivityPlugin> createPlugins(AppActivity activity, HostActivity config) {
        List<ActivityPlugin> plugins = new ArrayList<>();
        plugins.add(new WrapperActivityPlugin(activity, config));
        return plugins;
    }
}
