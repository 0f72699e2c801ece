/*
 * Lazily created singleton that reads APM switches and thresholds from the remote config service
 * through ProtocolInterpreter's IConfig. On/off switches are stored as "disable" flags and are
 * inverted on the way out. Numeric settings come from the "list" object inside the "apm_config"
 * value; only positive values are used, and anything else falls back to a default. The interval is
 * cached after its first read, while the frame counts are re-read on every call. On error, the
 * ANR, APM and crash switches default to enabled, but the frame switch defaults to disabled.
 */
package com.oblatia.common.config;

import android.content.Context;

import com.oblatia.common.util.ApmTag;
import com.oblatia.framework.summer.IConfig;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

/**
 * APM配置
 */
public class ApmConfig {

    private static ApmConfig instance;

    /**
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized ApmConfig getInstance() {
        if (instance == null) {
            instance = new ApmConfig();
        }
        return instance;
    }

    /**
     * Each key is passed to getStatus; a true status means that feature is turned off.
     */
    private final static String disableKey = "apm_config_3_disable";
    private final static String crashDisableKey = "apm_config_3_crash_disable";
    private final static String anrDisableKey = "apm_config_anr_3_disable";
    private final static String frameDisableKey = "apm_config_3_frame_disable";
    private final static String configKey = "apm_config";

    /**
     * Fallback values used when the config is missing, has no "list" object, or holds a value that
     * is zero or negative.
     */
    private final static long defaultInterval = 30000;
    private final static int defaultMissFrameCount = 15;
    private final static int defaultHappenCount = 2;

    /**
     * -1 means not yet loaded, which cannot clash with a loaded value because only positive values
     * are stored. The cache is never reset, so later config changes are not picked up.
     */
    private long cachedInterval = -1;

    /**
     * 获取间隔配置，首次读取后缓存
     */
    public long getInterval(Context context) {
        try {
            // Example: {"list":{"interval":0}} makes optLong return 0, so 30000 is cached and
            // returned on every later call.
            if (cachedInterval != -1) {
                return cachedInterval;
            }
            JSONObject obj = ProtocolInterpreter.getDefault().create(IConfig.class).getValue(context, configKey);
            if (obj == null) {
                cachedInterval = defaultInterval;
            } else {
                JSONObject data = obj.optJSONObject("list");
                if (data != null) {
                    // optLong returns 0 for a missing or non-numeric key, which routes to the
                    // default.
                    long interval = data.optLong("interval");
                    if (interval > 0) {
                        cachedInterval = interval;
                    } else {
                        cachedInterval = defaultInterval;
                    }
                } else {
                    cachedInterval = defaultInterval;
                }
            }
            return cachedInterval;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read also caches the default, so the config is not queried again.
        cachedInterval = defaultInterval;
        return cachedInterval;
    }


    /**
     * 获取丢帧数配置
     */
    public int getMissFrameCount(Context context) {
        try {
            JSONObject obj = ProtocolInterpreter.getDefault().create(IConfig.class).getValue(context, configKey);
            if (obj == null) {
                return defaultMissFrameCount;
            } else {
                JSONObject data = obj.optJSONObject("list");
                if (data != null) {
                    // Example: a miss_frame_count of 20 returns 20, while a missing key gives 0
                    // and falls back to 15. Nothing is cached.
                    int missCount = data.optInt("miss_frame_count");
                    if (missCount > 0) {
                        return missCount;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultMissFrameCount;
    }

    /**
     * 获取 卡顿多少次才记录
     */
    public int getFrameHappenCount(Context context) {
        try {
            JSONObject obj = ProtocolInterpreter.getDefault().create(IConfig.class).getValue(context, configKey);
            if (obj == null) {
                return defaultHappenCount;
            } else {
                JSONObject data = obj.optJSONObject("list");
                if (data != null) {
                    // Example: 5 returns 5, while -1 or a missing key returns 2.
                    int happenCount = data.optInt("frame_happen_count");
                    if (happenCount > 0) {
                        return happenCount;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultHappenCount;
    }

    /**
     * 是否启用ANR
     */
    public boolean isAnrEnabled(Context context) {
        try {
            // If the lookup throws, the catch falls through to true, so ANR stays enabled.
            boolean isDisable = ProtocolInterpreter.getDefault().create(IConfig.class).getStatus(context, anrDisableKey);
            if (!isDisable)
                return true;
            LogUtils.info(ApmTag.tag, "Config禁用APM ANR");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 是否启用APM
     */
    public boolean isApmEnabled(Context context) {
        try {
            // As with ANR, a failed lookup leaves APM enabled.
            boolean isDisable = ProtocolInterpreter.getDefault().create(IConfig.class).getStatus(context, disableKey);
            if (!isDisable)
                return true;
            LogUtils.info(ApmTag.tag, "Config禁用APM");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 是否启用闪退捕获
     */
    public boolean isCrashEnabled(Context context) {
        try {
            // As with ANR, a failed lookup leaves crash capture enabled.
            boolean isDisable = ProtocolInterpreter.getDefault().create(IConfig.class).getStatus(context, crashDisableKey);
            if (!isDisable)
                return true;
            LogUtils.info(ApmTag.tag, "Config禁用APM CRASH");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 是否启用卡顿检测
     */
    public boolean isFrameEnabled(Context context) {
        try {
            // Unlike the other switches, both a true disable flag and an exception fall through to
            // false.
            boolean isDisable = ProtocolInterpreter.getDefault().create(IConfig.class).getStatus(context, frameDisableKey);
            if (!isDisable)
                return true;
            LogUtils.info(ApmTag.tag, "Config禁用APM Frame");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
