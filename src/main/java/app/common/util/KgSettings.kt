/*
 * Persists a per-login kilogram-unit flag in the period_home PreferenceStore, under kg_is_open_sp
 * plus the BizHelper loginTime, and reads true when nothing is stored.
 */
package app.common.util

import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.preferences.PreferenceStore
import com.oblatia.framework.ui.biz.BizHelper

object KgSettings {
    private const val spKeyPrefix = "kg_is_open_sp"
    /**
     * A different loginTime builds a different key, so reads fall back to the default.
     */
    private fun getUserId():Long{
        return BizHelper.getInstance().loginTime
    }
    fun isKgOpen(): Boolean {
        return PreferenceStore(FrameworkApplication.getContext(), "period_home").getBoolean(spKeyPrefix+"_"+getUserId(), true)
    }

    fun setKgOpen(isOpen: Boolean) {
        PreferenceStore(FrameworkApplication.getContext(), "period_home").putBoolean(spKeyPrefix+"_"+getUserId(), isOpen)
    }
}
