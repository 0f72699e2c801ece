/*
 * Decides whether an operations-configured publish guide bubble may appear and records that it
 * did, keeping per-id flags in preferences and delegating subject lists and the shown-today day to
 * HomeBubbleCache. shouldShowBubble combines four checks: the shown-today check, the start/end
 * window, a non-empty title, and a minimum day spacing read through getLastShowTime, which
 * saveLastShowTime writes. markGuideShown then sets the per-id flags and moves the subject from
 * the checked list to the shown list. A JSON record of the exposure BI model is also stored and
 * read back with Gson.
 */
package com.velmefen.seeyou.community.ui.views

import com.google.gson.Gson
import com.velmefen.seeyou.community.ui.model.PublishGuideModel
import com.velmefen.seeyou.community.ui.model.SendGuideVisibleBubbleBiModel
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.preferences.PreferenceUtils
import com.oblatia.framework.util.DateUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils

object PublishGuideBubbleManager {

    /**
     * Any failure while reading or parsing is printed and becomes null, so callers must handle a
     * missing model.
     */
    fun getExposureBiModel(): SendGuideVisibleBubbleBiModel? {
        try {
            val record =
                PreferenceUtils.getString("publish_buddle_exposure_bubble_bi_json", AppContextHolder.getContext())
            return Gson().fromJson(record, SendGuideVisibleBubbleBiModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getLastShowTime(id: Long): Long {
        // The time key is the just-check key plus "_time"; the default is 0, which
        // shouldShowBubble reads as no earlier show.
        return PreferenceUtils.getLong(getJustCheckKey(id) + "_time", AppContextHolder.getContext(), 0)
    }

    fun getJustCheckKey(id: Long): String {
        return "key=publish_buddle_guide_is_show_just_check,id=$id"
    }

    // The shown mark is the just-check flag that isGuideShown reads.
    fun getShowMarkKey(id: Long): String = getJustCheckKey(id)

    fun getShownKey(id: Long): String {
        return "key=publish_buddle_guide_is_show,id=$id"
    }

    /**
     * Overwrites the stored record with a freshly constructed model.
     */
    fun recordExposure() {
        saveExposureBiModel(SendGuideVisibleBubbleBiModel())
    }

    fun saveExposureBiModel(biModel: SendGuideVisibleBubbleBiModel) {
        PreferenceUtils.putString(
            "publish_buddle_exposure_bubble_bi_json",
            Gson().toJson(biModel),
            AppContextHolder.getContext()
        )
    }

    /**
     * 根据运营配置，检测当前气泡是否要展示
     */
    fun shouldShowBubble(
        guideModel: PublishGuideModel?,
        mainLog: String
    ): Boolean {
        guideModel ?: return false
        // start_timestamp and end_timestamp are compared in seconds, whereas lastShowTime below is
        // passed to DateUtils together with System.currentTimeMillis(), so it is used as
        // milliseconds.
        val currentTime = System.currentTimeMillis() / 1000L
        val logBuilder = StringBuilder()
        logBuilder.append("guideModel.id=${guideModel.id}").append(",")
        logBuilder.append("guideModel.frequency_c=${guideModel.frequency_c}").append(",")
        logBuilder.append("guideModel.frequency_d=${guideModel.frequency_d}").append(",")
        val todayNotShow = !HomeBubbleCache.isShownToday()
        logBuilder.append("todayNotShow=$todayNotShow").append(",")
        val isInTime =
            currentTime >= guideModel.start_timestamp && currentTime <= guideModel.end_timestamp
        logBuilder.append("isInTime=$isInTime").append(",")
        val isNotNullTitle = StringUtils.isNotEmpty(guideModel.title)
        logBuilder.append("isTitleNotEmpty=$isNotNullTitle").append(",")
        var isSpaceDay = true
        // A frequency_d of 1 skips the spacing check; for any other value, a missing saved time
        // (0) also leaves isSpaceDay true.
        if (guideModel.frequency_d != 1) {
            val lastShowTime: Long = this.getLastShowTime(guideModel.id)
            logBuilder.append("lastShowBubbleTime=$lastShowTime").append(",")
            if (lastShowTime != 0L) {
                val currentTimeMillis = System.currentTimeMillis()
                val day: Int = DateUtils.daysBetween(lastShowTime, currentTimeMillis)
                logBuilder.append("betweenDay=$day").append(",")
                logBuilder.append("lastShowBubbleTimeYmd=${DateUtils.formatYmd(lastShowTime)},currentTimeYmd=${DateUtils.formatYmd(currentTimeMillis)}")
                    .append(",")
                // Passes once the day count from DateUtils.daysBetween reaches frequency_d; for
                // example, with frequency_d 3 a count of 2 gives false and a count of 3 gives
                // true.
                isSpaceDay = day >= guideModel.frequency_d
            }
        }
        logBuilder.append("isSpaceDay=$isSpaceDay").append(",")
        // All four conditions must hold; frequency_c is only logged here and plays no part in the
        // decision.
        val finalEnableShow = todayNotShow
                && isInTime
                && isNotNullTitle
                && isSpaceDay
        logBuilder.append("finalEnableShow=$finalEnableShow").append(",")
        // One log line carries every input and the result, so a single decision can be traced.
        LogUtils.log(
            "log_community_qipao",
            "isYunYingConfigIsNeedShow1,mainLog=$mainLog,logBuilder=$logBuilder"
        )
        return finalEnableShow
    }

    fun isGuideShown(guideModel: PublishGuideModel?): Boolean {
        // A null model also takes this branch and reads the flag for id 0; when local_type is 1
        // the model is non-null, and the subject's checked state decides instead.
        return if (guideModel?.local_type != 1) {
            PreferenceUtils.getBoolean(
                AppContextHolder.getContext(),
                getJustCheckKey(guideModel?.id ?: 0),
                false
            )
        } else {
            HomeBubbleCache.isSubjectChecked(guideModel.subject_id)
        }
    }

    fun markGuideShown(
        guideModel: PublishGuideModel?
    ) {
        // Only local_type 0 guides get the per-id flags: the just-check flag is written false and
        // the shown flag true.
        if (guideModel != null && guideModel.local_type == 0) {
            PreferenceUtils.putBoolean(
                AppContextHolder.getContext(),
                getJustCheckKey(guideModel.id),
                false
            )
            LogUtils.log("log_community_qipao", "删除运营弹窗的check的值====")
            PreferenceUtils.putBoolean(
                AppContextHolder.getContext(),
                getShownKey(guideModel.id),
                true
            )
            LogUtils.log("log_community_qipao", "保存运营气泡弹窗显示过了====")
        }
        // Runs for every model, including null, which passes 0; addShownSubject ignores 0, and
        // removeCheckedSubject acts on it only if "0" is stored.
        HomeBubbleCache.addShownSubject(guideModel?.subject_id ?: 0)
        LogUtils.log("log_community_qipao", "保存当前subjectId显示过了====${guideModel?.subject_id ?: 0}")
        HomeBubbleCache.removeCheckedSubject(guideModel?.subject_id ?: 0)
        LogUtils.log("log_community_qipao", "删除check里存的subjectId====${guideModel?.subject_id ?: 0}")
    }

    fun isGuideValid(data: PublishGuideModel): Boolean {
        val currentTimeStamp = System.currentTimeMillis() / 1000L
        val timeValid =
            currentTimeStamp >= data.start_timestamp && currentTimeStamp <= data.end_timestamp
        // Because && binds tighter than ||, a local_type 1 guide is valid at any time, while a
        // local_type 0 guide is valid only inside its window; for example, a type 0 guide past
        // end_timestamp gives false.
        return timeValid && data.local_type == 0 || data.local_type == 1
    }

    /**
     * Alias of saveLastShowTime; shouldShowBubble reads the stored time back as milliseconds.
     */
    fun saveShowTime(id: Long, time: Long) = saveLastShowTime(id, time)

    fun saveLastShowTime(id: Long, time: Long) {
        PreferenceUtils.putLong(getJustCheckKey(id) + "_time", AppContextHolder.getContext(), time)
    }
}
