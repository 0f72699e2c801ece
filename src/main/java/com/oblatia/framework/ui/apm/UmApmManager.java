/*
 * Hooks around UMCrash APM. Two around-advice handlers take an AspectJ ProceedingJoinPoint and run
 * the intercepted call at once, run it later, or skip it. initConfig builds the Bundle for
 * UMCrash.initConfig, with a pa timeout that depends on the channel and four other logs turned
 * off. getInstance is synchronized and lazily creates one shared instance.
 */
package com.oblatia.framework.ui.apm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.umcrash.UMCrash;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * @包名 com.oblatia.framework.ui.apm
 * @描述 um apm 实现类
 */
public class UmApmManager {

    private static final String TAG = "UmApmManager";
    public static UmApmManager instance;


    /**
     * Used when the caller gives no positive timeout; channels "11", "12" and "244" override it
     * with the three values below.
     */
    private static final long DEFAULT_TIMEOUT_MS = 2000L;
    private static final long TIMEOUT_11_MS = 4000L;
    private static final long TIMEOUT_12_MS = 3000L;
    private static final long TIMEOUT_244_MS = 2500L;



    public static synchronized UmApmManager getInstance() {
        if (instance == null) {
            instance = new UmApmManager();
        }
        return instance;
    }


    /**
     * 对部分渠道，把 um 的 pa 检测调用延迟 15s 执行
     */
    public Object handleDelayOpenPa(final ProceedingJoinPoint joinPoint) throws Throwable {
        // When DeviceUtils2.isEnabled() is false, the call proceeds at once whatever the channel.
        if (!DeviceUtils2.isEnabled()) {
            return joinPoint.proceed();
        }

        String channelId = ChannelUtil.getChannelId(AppContextHolder.getContext());

        // Only channels "23", "22", "244", "12" and "11" are delayed; any other channel proceeds
        // at once.
        if (!channelId.equals("23") && !channelId.equals("22") && !channelId.equals("244") && !channelId.equals("12") && !channelId.equals("11")) {
            return joinPoint.proceed();
        }

        LogUtils.info(TAG, "hit handleUmengDelayOpenPa");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The join point runs on the main looper 15 seconds later; its return value is dropped and
        // any throwable is printed.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.info(TAG, "hit handleUmengDelayOpenPa do!!");
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }, 15 * 1000);

        // The caller of the intercepted method gets null at once, before the delayed call has run.
        return null;
    }



    /**
     * 主线程卡顿拦截 um_apm 开关
     */
    public Object handleBlockTrace(ProceedingJoinPoint joinPoint) throws Throwable {
        // When the config flag is on, the intercepted call is skipped and true is returned in its
        // place.
        if (ConfigManager.getInstance(AppContextHolder.getContext()).isBlockTraceEnabled()) {
            LogUtils.debug(TAG, "hit handleOpenBlockTrace");
            return true;
        }

        return joinPoint.proceed();
    }


    /**
     * 初始化umapm
     *
     * @param channelId     渠道号
     * @param timeout_ms    设置时间
     * @param isNeedLogSwit 是否需要log 调试开关
     */
    @Deprecated
    public void initConfig(String channelId, long timeout_ms, boolean isNeedLogSwit) {
        Bundle bundle = new Bundle();

        // Example: timeout_ms 0 resolves to 2000 ms; for channel "12" the check below then
        // replaces it with 3000 ms.
        long resultTime = resolveTimeout(timeout_ms);

        //阈值给到4s
        if (!StringUtils.isEmpty(channelId) && (channelId.equals("11"))) {
            resultTime = TIMEOUT_11_MS;
        }

        //阈值给到3s
        if (!StringUtils.isEmpty(channelId) && (channelId.equals("12"))) {
            resultTime = TIMEOUT_12_MS;
        }

        if (!StringUtils.isEmpty(channelId) && (channelId.equals("244"))) {
            resultTime = TIMEOUT_244_MS;
        }

        // Without the log switch the pa timeout is always 4000 ms and pa logging is turned off,
        // ignoring resultTime; with it, resultTime is used and enablePaLog is left unset.
        if (!isNeedLogSwit) {
            bundle.putLong("pa_timeout_time", TIMEOUT_11_MS);
            bundle.putBoolean("enablePaLog", false);
        } else {
            bundle.putLong("pa_timeout_time", resultTime);
        }

        // These four logs are turned off in both branches.
        bundle.putBoolean("enableLaunchLog", false);
        bundle.putBoolean("enableMemLog", false);
        bundle.putBoolean("enableH5PageLog", false);
        bundle.putBoolean("enablePowerLog", false);
        UMCrash.initConfig(bundle);
    }


    /**
     * 初始化umapm 默认配置
     *
     * @param channelId     渠道号
     * @param isNeedLogSwit 是否需要log 调试开关
     */
    public void initConfigDefault(String channelId, boolean isNeedLogSwit) {
        // Passing 0 selects the 2000 ms default, unless the channel overrides it.
        initConfig(channelId, 0L, isNeedLogSwit);
    }

    /**
     * Zero or negative timeouts fall back to DEFAULT_TIMEOUT_MS.
     */
    private long resolveTimeout(long timeout_ms) {
        if (timeout_ms > 0) {
            return timeout_ms;
        } else {
            return DEFAULT_TIMEOUT_MS;
        }
    }

}
