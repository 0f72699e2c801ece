// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves:
// the SDK's settings (log, cache clearing), which it has no use for here.
package com.xingin.xhssharesdk.model.config;

public class XhsShareGlobalConfig {
    public void setEnableLog(boolean enableLog) {
    }

    public void setClearCacheWhenShareComplete(boolean clear) {
    }
}
