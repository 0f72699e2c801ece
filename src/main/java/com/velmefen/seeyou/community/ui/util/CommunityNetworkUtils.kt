/*
 * Wraps the facade's shared current-user-error integer and the system connectivity check, plus the
 * text and toast shown for network failures. setNetworkState writes the value that getNetworkState
 * reads back. isSlowNetwork tests that value for 3 and isNetworkBroken tests it for 2.
 */
package com.velmefen.seeyou.community.ui.util

import app.community.proxy.CommunityUiFacade
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.gray.ToastUtil
import com.oblatia.period.base.R
import com.oblatia.sdk.core.NetworkUtil

/**
 * 类的功能描述：社区网络相关工具类
 */
object CommunityNetworkUtils {
    @JvmStatic
    fun getNetworkState(): Int {
        return CommunityUiFacade.getInstance().getCurrentUserError()
    }

    @JvmStatic
    fun getRetryText(): String {
        return AppContextHolder.getContext().resources.getString(R.string.failed_to_retry)
    }

    @JvmStatic
    fun getNetworkBrokenText(): String {
        return AppContextHolder.getContext().resources.getString(R.string.network_broken)
    }

    @JvmStatic
    fun getNetworkErrorText(): String {
        // A live connection is reported as slow and no connection as broken. The choice uses live
        // connectivity, not the stored state.
        return if (isNetworkConnected()) getSlowNetworkText() else getNetworkBrokenText()
    }

    @JvmStatic
    fun isNetworkConnected(): Boolean {
        return NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())
    }

    @JvmStatic
    fun isSlowNetwork(): Boolean {
        return CommunityUiFacade.getInstance().getCurrentUserError() == 3
    }

    @JvmStatic
    fun isNetworkBroken(): Boolean {
        return CommunityUiFacade.getInstance().getCurrentUserError() == 2
    }

    @JvmStatic
    fun setNetworkState(state: Int) {
        CommunityUiFacade.getInstance().setCurrentUserError(state)
    }

    @JvmStatic
    fun showNetworkError() {
        ToastUtil.showToast(AppContextHolder.getContext(), R.string.not_network)
    }

    @JvmStatic
    fun getSlowNetworkText(): String {
        // Unlike the other texts, this one is a fixed literal rather than a resource string.
        return "网络缓慢，请稍后再试"
    }
}
