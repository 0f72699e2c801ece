/*
 * Persists a per-login vip_simple_mode flag in the period_home PreferenceStore, keyed by the
 * prefix plus the BizHelper loginTime. It shares that store with KgSettings but uses its own key
 * prefix, so the two flags never collide.
 */
package app.vip

import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.preferences.PreferenceStore
import com.oblatia.framework.ui.biz.BizHelper

object VipSimpleMode {
    private const val spKeyPrefix = "vip_simple_mode"
    private fun getUserId():Long{
        return BizHelper.getInstance().loginTime
    }
    /**
     * 当前用户是否开启 vip_simple_mode，默认关闭
     */
    fun isVipSimpleMode(): Boolean {
        return PreferenceStore(FrameworkApplication.getContext(), "period_home").getBoolean(spKeyPrefix+"_"+getUserId(), false)
    }

    fun setVipSimpleMode(isOpen: Boolean) {
        PreferenceStore(FrameworkApplication.getContext(), "period_home").putBoolean(spKeyPrefix+"_"+getUserId(), isOpen)
    }
}
