/*
 * Persists home bubble state in preferences under three keys: the day a bubble was last shown, and
 * two comma-joined lists of subject IDs, one for shown subjects and one for checked subjects. The
 * add methods read the stored string, skip an ID that is already there, and otherwise append
 * ",id". The get methods split the string back into a list of strings, and the is-methods test
 * membership by comparing the ID's decimal text. Every read and write goes through PreferenceUtils
 * with the context from AppContextHolder, and no state is held in memory.
 */
package com.velmefen.seeyou.community.ui.views

import com.velmefen.seeyou.community.ui.util.StringUtils
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.preferences.PreferenceUtils
import com.oblatia.framework.util.DateUtils

/**
 * 文件说明:首页气泡缓存管理
 * 核心功能:统一缓存气泡指导显示天数和专题ID
 *
 * 使用方式:
 * - HomeBubbleCache.addShownSubject(subjectId)  保存当前显示的气泡专题ID
 * - HomeBubbleCache.saveShowDayToday() 保存今天已显示
 *
 */
object HomeBubbleCache {

    /**
     * 首页气泡指导显示日偏好设置key
     */
    const val SHOW_DAY_KEY: String = "home_bubble_show_day"

    /**
     * 首页气泡当前显示过的专题ID缓存key
     * 格式: subject_id1,subject_id2,subject_id3
     */
    const val SUBJECT_IDS_KEY: String = "home_bubble_show_subject_ids"

    /**
     * 首页气泡选中的专题id缓存key
     * 格式: subject_id1,subject_id2,subject_id3
     */
    const val CHECKED_SUBJECT_ID_KEY: String = "check_home_bubble_show_subject_id"

    // ==================== 缓存写入方法 ====================

    /**
     * 保存首页气泡指导选中的专题id
     */
    @JvmStatic
    fun addCheckedSubject(subjectId: Long) {
        // An exact match with a single stored ID ends the call before any list parsing; for
        // example, a stored "12" with subjectId 12 writes nothing.
        val checkedSubjectIdStr = PreferenceUtils.getString(CHECKED_SUBJECT_ID_KEY, AppContextHolder.getContext())

        if (checkedSubjectIdStr == subjectId.toString()) {
            return
        }

        // Empty storage gets the bare ID with no comma, which getCheckedSubjectIds reads back as a
        // one-item list.
        if (StringUtils.isNullOrEmpty(checkedSubjectIdStr)) {
            PreferenceUtils.putString(CHECKED_SUBJECT_ID_KEY, subjectId.toString(), AppContextHolder.getContext())
        } else if (checkedSubjectIdStr.contains(",")) {
            // With two or more IDs stored, the split list is searched so a repeat is not appended;
            // for example, "12,34" plus 34 returns, and plus 56 becomes "12,34,56".
            val list = getCheckedSubjectIds()
            if (list.contains(subjectId.toString())) {
                return
            }
            PreferenceUtils.putString(CHECKED_SUBJECT_ID_KEY, "$checkedSubjectIdStr,$subjectId", AppContextHolder.getContext())
        } else {
            // A single stored ID that differs from subjectId gets the new one appended: "12" plus
            // 34 becomes "12,34".
            PreferenceUtils.putString(CHECKED_SUBJECT_ID_KEY, "$checkedSubjectIdStr,$subjectId", AppContextHolder.getContext())
        }
    }

    /**
     * 保存今天已显示过气泡
     */
    @JvmStatic
    fun saveShowDayToday() {
        // The day is stored as the text from DateUtils.formatYmd, and isShownToday compares
        // against that same text for equality.
        PreferenceUtils.putString(SHOW_DAY_KEY, DateUtils.formatYmd(System.currentTimeMillis()), AppContextHolder.getContext())
    }

    @JvmStatic
    fun resetShowDay() {
        // Replaces the saved day with "0", so isShownToday compares today's formatted date against
        // "0" rather than against a saved day.
        PreferenceUtils.putString(SHOW_DAY_KEY, "0", AppContextHolder.getContext())
    }

    /**
     * 保存显示过的专题ID
     * 格式: subject_id1,subject_id2,subject_id3
     */
    @JvmStatic
    fun addShownSubject(subjectId: Long) {
        // IDs of zero or less are never stored; markGuideShown passes 0 for a null model and stops
        // here.
        if (subjectId <= 0) return

        val shownStr = getShownSubjectIdString()
        // This uses the same dedup and append steps as addCheckedSubject, applied to the shown
        // list: a stored "7" plus 7 returns early, and "7" plus 9 becomes "7,9".
        if (shownStr == subjectId.toString()) {
            return
        }

        if (StringUtils.isNullOrEmpty(shownStr)) {
            PreferenceUtils.putString(SUBJECT_IDS_KEY, subjectId.toString(), AppContextHolder.getContext())
        } else if (shownStr.contains(",")) {
            val list = getShownSubjectIds()
            if (list.contains(subjectId.toString())) {
                return
            }
            PreferenceUtils.putString(SUBJECT_IDS_KEY, "$shownStr,$subjectId", AppContextHolder.getContext())
        } else {
            PreferenceUtils.putString(SUBJECT_IDS_KEY, "$shownStr,$subjectId", AppContextHolder.getContext())
        }
    }

    // ==================== 缓存读取方法 ====================

    /**
     * 判断今天是否已显示过气泡
     *
     * @return true=今天已显示, false=今天未显示
     */
    @JvmStatic
    fun isShownToday(): Boolean =
        DateUtils.formatYmd(System.currentTimeMillis()) == getShowDay()

    /**
     * 获取首页气泡指导显示日
     */
    @JvmStatic
    private fun getShowDay(): String =
        PreferenceUtils.getString(SHOW_DAY_KEY, AppContextHolder.getContext())

    /**
     * 获取当前显示过的专题ID缓存列表
     *
     * @return ArrayList<String> 已显示过的专题ID列表
     */
    @JvmStatic
    fun getShownSubjectIds(): ArrayList<String> {
        // A fresh list is built on each call, so callers may change it without touching storage.
        val arrayList = ArrayList<String>()
        val shownStr = getShownSubjectIdString()
        // Empty storage gives an empty list, and text without a comma gives one item; otherwise
        // the text is split on commas, so "12,34" gives "12" and "34".
        if (StringUtils.isNullOrEmpty(shownStr)) {
            return arrayList
        } else if (shownStr.contains(",")) {
            val list = shownStr.split(",")
            for (item in list) {
                arrayList.add(item)
            }
            return arrayList
        } else {
            arrayList.add(shownStr)
            return arrayList
        }
    }

    /**
     * Raw comma-joined text behind getShownSubjectIds and the early-exit check in addShownSubject.
     */
    private fun getShownSubjectIdString(): String =
        PreferenceUtils.getString(SUBJECT_IDS_KEY, AppContextHolder.getContext())

    /**
     * 判断某专题是否在缓存中
     *
     * @param subjectId 专题ID
     * @return true=已显示过, false=未显示过
     */
    @JvmStatic
    fun isSubjectBubbleShown(subjectId: Long): Boolean {
        val ids = getShownSubjectIds()
        // Membership is tested by text, so 12 matches only a stored item "12"; addShownSubject
        // never writes IDs of zero or less.
        return ids.contains(subjectId.toString())
    }

    /**
     * 首页气泡指导选中的专题id
     */
    @JvmStatic
    fun getCheckedSubjectIds(): ArrayList<String> {
        val arrayList = ArrayList<String>()
        // Parsed the same way as in getShownSubjectIds, but from the checked-subject key.
        val checkStr = PreferenceUtils.getString(CHECKED_SUBJECT_ID_KEY, AppContextHolder.getContext())
        if (StringUtils.isNullOrEmpty(checkStr)) {
            return arrayList
        } else if (checkStr.contains(",")) {
            val list = checkStr.split(",")
            for (item in list) {
                arrayList.add(item)
            }
            return arrayList
        } else {
            arrayList.add(checkStr)
            return arrayList
        }
    }

    /**
     * 判断某专题是否在缓存中
     *
     * @param subjectId 专题ID
     * @return true=已选中, false=未选中
     */
    @JvmStatic
    fun isSubjectChecked(subjectId: Long): Boolean {
        return getCheckedSubjectIds().contains(subjectId.toString())
    }

    @JvmStatic
    fun removeCheckedSubject(subjectId: Long) {
        // The list is changed and rejoined only when the ID is present, and remove drops its first
        // match. For example, "12,34" minus 12 writes "34", and removing the last ID writes an
        // empty string, which reads back as an empty list.
        val arrayList = getCheckedSubjectIds()
        if (arrayList.contains(subjectId.toString())) {
            arrayList.remove(subjectId.toString())
            val stringBuilder = joinIds(arrayList)
            PreferenceUtils.putString(CHECKED_SUBJECT_ID_KEY, stringBuilder.toString(), AppContextHolder.getContext())
        }
    }

    /**
     * 将列表转换为逗号分隔的字符串
     *
     * @param subjectIds 专题ID列表
     * @return String 格式: "subject_id1,subject_id2,subject_id3"
     */
    private fun joinIds(subjectIds: List<String>): String {
        return subjectIds.joinToString(",")
    }
}
