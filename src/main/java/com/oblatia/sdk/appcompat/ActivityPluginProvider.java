/*
 * Creates the plugins PluginHost installs for one activity and host.
 */
package com.oblatia.sdk.appcompat;

import java.util.List;

public interface ActivityPluginProvider {
    List<ActivityPlugin> createPlugins(AppActivity activity, HostActivity host);
}
