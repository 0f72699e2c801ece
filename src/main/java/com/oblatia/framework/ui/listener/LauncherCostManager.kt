/*
 * Times the app's cold start as a chain of milestones, each stamped with
 * SystemClock.elapsedRealtime and measured against the milestone before it. An interval of 4000 ms
 * or more is logged and dropped; the rest become ApmBean events whose JSON holds the interval,
 * device, user and active task count, sent through a lazily created StartupReporter. The first
 * three steps are kept in fields and sent together when the main activity gains focus, while later
 * steps are sent as soon as they are measured. The log methods append text plus the milliseconds
 * since the previous log to SymbolRecorder under per-step keys, and buildEvent reads those keys
 * back, so a step's log calls must come before its timing call to be included.
 */
package com.oblatia.framework.ui.listener

import android.os.SystemClock
import com.oblatia.common.apm.symbol.SymbolRecorder
import com.oblatia.common.new_apm.db.ApmBean
import com.oblatia.framework.app.UserManager
import com.oblatia.sdk.common.task.TaskManager
import com.oblatia.sdk.common.taskold.LegacyTaskManager
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.json.JSONObject

/**
 * Every timestamp starts at 0, meaning not yet recorded; each interval subtracts the previous
 * milestone's field, so a milestone that never ran makes the next interval equal the whole time
 * since boot, which usually exceeds the limit.
 */
class LauncherCostManager {
    private var appStartTime: Long = 0// 程序启动时间
    private var applicationEndTime: Long = 0//application结束时间
    private var mainActivityAdStartTime: Long = 0//MainActivity广告启动时间
    private var mainActivityFocusTime: Long = 0//MainActivityhasFocus时间
    private var mainActivityAdBackTime: Long = 0//onAdBack时间
    private var loadFirstPageStartTime: Long = 0//首页第一页开始加载时间
    private var loadFirstPageEndTime: Long = 0//首页第一页加载结束时间
    private var loadOtherLogicStartTime: Long = 0//开始加载其他逻辑时间

    /**
     * Seeded by recordAppStart and moved forward by every log method, so each logged delta
     * measures from the previous log call.
     */
    private var lastEventTime = 0L//上一个日志时间

    /*日志*/
    private var coldStartEvent: ApmBean? = null
    /**
     * Held rather than sent, together with coldStartEvent; onMainActivityFocus reports all three.
     * They are never cleared, so a second focus call sends the same events again.
     */
    private var adStartEvent: ApmBean? = null
    private var focusEvent: ApmBean? = null

    private var reporter: StartupReporter? = null
    /**
     * Creates the reporter on first use and reuses it afterwards, so it does not return null here.
     */
    private fun getReporter(): StartupReporter? {
        if (reporter == null) {
            reporter = StartupReporter()
        }
        return reporter
    }

    private val TAG = "QuavolixLauncherCostManager"
    /**
     * Limit in milliseconds: a step interval at or above it is not reported, while the total in
     * onMainActivityFocus is reported up to and including it.
     */
    private val maxCostTime = 4000//最大允许耗时
    /**
     * Keys under which the log methods store text in SymbolRecorder and from which buildEvent
     * reads it back into each event.
     */
    private val adStartKey = "MAINACTIVITY_ADSTART_LOG"//首页广告开始
    private val focusKey = "MAINACTIVITY_FOCUS_LOG"//首页获取焦点
    private val adBackKey = "MAINACTIVITY_ADBACK_LOG"//首页广告回调
    private val loadFirstPageKey = "MAINACTIVITY_LOAD_FIRST_PAGE"//加载第一页回调
    private val loadOtherLogicStartKey = "MAINACTIVITY_LOAD_OTHERLOGIC_START"//开始加载其他逻辑
    private val loadOtherLogicEndKey = "MAINACTIVITY_LOAD_OTHERLOGIC_END"//其他逻辑加载完成

    /**
     * 记录程序启动时间，已记录则不覆盖
     */
    fun recordAppStart() {
        // Only the first call sets the start time, so calling this from several entry points keeps
        // the earliest moment.
        if (appStartTime == 0L) {
            appStartTime = SystemClock.elapsedRealtime()
        }
        // Seeds the baseline for logged deltas unless a log method has already set it.
        if (lastEventTime == 0L) {
            lastEventTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * 程序开始启动
     */
    fun onApplicationStart() {
        try {
            recordAppStart()
            LogUtils.d(TAG, "onApplicationStart")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 程序结束启动
     */
    fun onApplicationEnd() {
        try {
            applicationEndTime = SystemClock.elapsedRealtime()
            // Example: start at 1000 ms and end at 3500 ms gives 2500, which is kept; if
            // recordAppStart never ran, appStartTime is 0 and the difference is the whole uptime.
            val time = applicationEndTime - appStartTime
            if (time >= maxCostTime) {
                LogUtils.i(TAG, "onApplicationEnd时间异常，不进行统计：$time")
                return
            }
            LogUtils.d(TAG, "onApplicationEnd 冷启动时间：$time")
            // Stored, not sent yet; COLD_START is the same key logColdStart writes to, so its text
            // is attached here.
            coldStartEvent = buildEvent("apm_appstart_step1", time, "COLD_START")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * MainActivity广告启动
     */
    fun onMainActivityAdStart(adStartRunnable: Runnable?) {
        try {
            mainActivityAdStartTime = SystemClock.elapsedRealtime()
            // applicationEndTime is stamped before its own check, so this gap is measured from it
            // even when step 1 was dropped as too long.
            val time = mainActivityAdStartTime - applicationEndTime
            if (time >= maxCostTime) {
                LogUtils.i(TAG, "onApplicationEnd-onMainActivityAdStart时间异常，不进行统计：$time")
                return
            }
            LogUtils.d(TAG, "onApplicationEnd-onMainActivityAdStart时间：$time")
            adStartEvent = buildEvent("apm_appstart_step2", time, adStartKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * MainActivity的hasFocus
     */
    fun onMainActivityFocus(
        correct: Boolean,
        correctedStartTime: Long,
        focusRunnable: Runnable?
    ) {
        try {
            mainActivityFocusTime = SystemClock.elapsedRealtime()
            // If this gap reaches the limit the method returns before reporting anything, so the
            // buffered step 1 and 2 events are not sent either.
            var time = mainActivityFocusTime - mainActivityAdStartTime
            if (time >= maxCostTime) {
                LogUtils.i(TAG, "mainActivityAdStartTime-mainActivityFocusTime时间异常，不进行统计：$time")
                return
            }
            LogUtils.d(TAG, "mainActivityAdStartTime-mainActivityFocusTime时间：$time")
            focusEvent = buildEvent("apm_appstart_step3", time, focusKey)

            //总时间
            time = mainActivityFocusTime - appStartTime
            if (correct && correctedStartTime > 0) {
                time = mainActivityFocusTime - correctedStartTime
                LogUtils.i(TAG, "修正后整体时间为：$time")
            }
            // The boundary is inclusive here, unlike the step checks, so a total of exactly 4000
            // ms is still reported.
            if (time <= maxCostTime) {
                LogUtils.i(TAG, "launcherStart-mainActivityFocusTime冷启动总时间：$time")
                // A null key means the total event carries no symbols.
                val totalEvent = buildEvent("apm_appstart_total", time, null)
                getReporter()?.report(totalEvent)
            }
            // A step dropped as too long leaves its field null, and that null is passed to report
            // as is.
            getReporter()?.report(coldStartEvent)
            getReporter()?.report(adStartEvent)
            getReporter()?.report(focusEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * MainActivity的onAdBack
     */
    fun onMainActivityAdBack(adBackRunnable: Runnable?) {
        try {
            mainActivityAdBackTime = SystemClock.elapsedRealtime()
            // Measured from the ad start, as step 3 is, and sent at once; the event carries the
            // text logged under adStartKey.
            val time = mainActivityAdBackTime - mainActivityAdStartTime
            if (time >= maxCostTime) {
                LogUtils.i(TAG, "mainActivityAdStartTime-mainActivityAdBackTime，不进行统计：$time")
                return
            }
            LogUtils.d(TAG, "mainActivityAdStartTime-mainActivityAdBackTime：$time")
            val adEvent = buildEvent("apm_appstart_step7", time, adStartKey)
            getReporter()?.report(adEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 首页第一页数据加载----开始
     */
    fun onLoadFirstPageStart() {
        loadFirstPageStartTime = SystemClock.elapsedRealtime()
        // This gap since the ad callback is only logged; no event is built for it.
        val loadFirstPageStartTime = loadFirstPageStartTime - mainActivityAdBackTime
        LogUtils.d(TAG, "mainActivityAdBackTime-loadFirstPageStartTime：$loadFirstPageStartTime")
    }

    /**
     * 首页第一页数据加载----结束
     */
    fun onLoadFirstPageEnd() {
        // This method and the two after it have no try block, so exceptions from building or
        // reporting reach the caller.
        loadFirstPageEndTime = SystemClock.elapsedRealtime()
        val time = loadFirstPageEndTime - loadFirstPageStartTime
        if (time >= maxCostTime) {
            LogUtils.i(TAG, "loadFirstPageStartTime-loadFirstPageEndTime时间异常，不进行统计：$time")
            return
        }
        LogUtils.d(TAG, "loadFirstPageStartTime-loadFirstPageEndTime时间：$time")
        val loadEvent = buildEvent("apm_appstart_step4", time, loadFirstPageKey)
        getReporter()?.report(loadEvent)

    }

    /**
     * 开始加载其他逻辑
     */
    fun onLoadOtherLogicStart() {
        loadOtherLogicStartTime = SystemClock.elapsedRealtime()
        // Measured from loadFirstPageEndTime, which is stamped even when step 4 was dropped as too
        // long.
        val loadFirstPageStartTime = loadOtherLogicStartTime - loadFirstPageEndTime
        if (loadFirstPageStartTime >= maxCostTime) {
            LogUtils.i(
                TAG,
                "loadFirstPageEndTime-loadOtherLogicStart时间异常，不进行统计：$loadFirstPageStartTime"
            )
            return
        }
        LogUtils.d(
            TAG,
            "loadFirstPageEndTime-loadOtherLogicStart时间：$loadFirstPageStartTime"
        )
        val loadEvent =
            buildEvent("apm_appstart_step5", loadFirstPageStartTime, loadOtherLogicStartKey)
        getReporter()?.report(loadEvent)
    }

    /**
     * 加载其他逻辑完成
     */
    fun onLoadOtherLogicEnd() {
        // The end time is not stored; the interval is taken straight from the current clock.
        val loadFirstPageStartTime =
            SystemClock.elapsedRealtime() - loadOtherLogicStartTime
        if (loadFirstPageStartTime >= maxCostTime) {
            LogUtils.i(
                TAG,
                "loadOtherLogicStart-onLoadOtherLogicEnd时间异常，不进行统计：$loadFirstPageStartTime"
            )
            return
        }
        LogUtils.d(
            TAG,
            "loadOtherLogicStart-onLoadOtherLogicEnd时间：$loadFirstPageStartTime"
        )
        val loadEvent =
            buildEvent("apm_appstart_step6", loadFirstPageStartTime, loadOtherLogicEndKey)
        getReporter()?.report(loadEvent)
    }

    /**
     * 记录事件及距上一个日志的耗时
     */
    fun logColdStart(text: String?) {
        try {
            val coldEvent = SymbolRecorder.getInstance()
            // Concatenation turns a null text into "null"; example: text init logged 120 ms after
            // the previous log gives init:120, and trimIndent strips surrounding blank lines and
            // common indent.
            val tcount = (text + ":" + (SystemClock.elapsedRealtime() - lastEventTime)).trimIndent()
            coldEvent.append("COLD_START", tcount)
            // Reads the clock again rather than reusing the earlier reading, so the next delta
            // starts slightly after this one was measured.
            lastEventTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as logColdStart; this and the log methods below differ only in the key they
     * append under.
     */
    fun logAdBack(text: String?) {
        try {
            val coldEvent = SymbolRecorder.getInstance()
            val tcount = (text + ":" + (SystemClock.elapsedRealtime() - lastEventTime)).trimIndent()
            coldEvent.append(adBackKey, tcount)
            lastEventTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logAdStart(text: String?) {
        try {
            val coldEvent = SymbolRecorder.getInstance()
            val tcount = (text + ":" + (SystemClock.elapsedRealtime() - lastEventTime)).trimIndent()
            coldEvent.append(adStartKey, tcount)
            lastEventTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logFocus(text: String?) {
        try {
            val coldEvent = SymbolRecorder.getInstance()
            val tcount = (text + ":" + (SystemClock.elapsedRealtime() - lastEventTime)).trimIndent()
            coldEvent.append(focusKey, tcount)
            lastEventTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logLoadOtherLogicEnd(text: String?) {
        try {
            val event = SymbolRecorder.getInstance()
            val extra = (text + ":" + (SystemClock.elapsedRealtime() - lastEventTime)).trimIndent()
            event.append(loadOtherLogicEndKey, extra)
            lastEventTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logLoadFirstPage(text: String?) {
        try {
            val event = SymbolRecorder.getInstance()
            val extra = (text + ":" + (SystemClock.elapsedRealtime() - lastEventTime)).trimIndent()
            event.append(loadFirstPageKey, extra)
            lastEventTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logLoadOtherLogicStart(text: String?) {
        try {
            val event = SymbolRecorder.getInstance()
            val extra = (text + ":" + (SystemClock.elapsedRealtime() - lastEventTime)).trimIndent()
            event.append(loadOtherLogicStartKey, extra)
            lastEventTime = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one APM record whose content is a JSON string; prepare and tcount are stored as text,
     * so an interval of 2500 becomes "2500".
     */
    private fun buildEvent(
        eventName: String,
        prepare: Long,
        key: String?
    ): ApmBean {
        val bean = ApmBean()
        bean.name = eventName
        val json = JSONObject()
        json.put("prepare", "$prepare")
        json.put("phone", DeviceUtils2.getCachedDeviceModel() + "")
        json.put("os", DeviceUtils2.getOsVersion() + "")
        json.put("user_id", UserManager.getInstance().getUserId())
        // Sums both task managers' active counts at build time, which for steps 1 to 3 is earlier
        // than when they are sent.
        val threadCount = TaskManager.getActiveCount2() + LegacyTaskManager.getActiveCount()
        json.put("tcount", "$threadCount")
        LogUtils.d(TAG, "threadCount:$threadCount")
        if (key != null) {
            // Symbols are read at build time, so text logged under the key afterwards is not
            // included; an empty result adds no symbols field.
            val codes = SymbolRecorder.getInstance().getSymbols(key)
            if (!StringUtils.isEmpty(codes)) {
                val extra = JSONObject()
                extra.put("extra", codes + "")
                // symbols holds the nested object serialized as a string, such as {"extra":"..."}
                // inside quotes, not as a JSON object.
                json.put("symbols", extra.toString())
            }
        }
        bean.content = json.toString()
        return bean
    }

}
