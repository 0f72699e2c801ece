/*
 * Decides whether a community action may go ahead, showing a toast and often redirecting when it
 * may not. shouldBlock runs its checks in a fixed order: block config, network, login, nickname,
 * phone binding, then the forbid flag. It stops at the first check that fails, so the user sees
 * one prompt at a time. checkRestriction and checkPhoneBound fall back to the top Activity when
 * the given context is not an Activity, and report not blocked when neither exists. Every check
 * returns true to mean blocked.
 */
package com.velmefen.seeyou.community.ui.util

import android.app.Activity
import android.content.Context
import app.community.proxy.CommunityBlockConfig
import app.community.proxy.CommunityUiFacade
import com.oblatia.framework.app.UserManager
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.lifecycle.ActivityStackManager
import com.oblatia.framework.ui.gray.ToastUtil
import com.oblatia.period.base.R
import com.oblatia.sdk.core.NetworkUtil
import com.oblatia.sdk.core.StringUtils

/**
 * 类的功能描述：社区模块中常用的环境校验工具类
 */
object CommunityEnvUtils {

    /**
     * 社区行为权限枚举
     */
    enum class Behavior {
        BEHAVIOR_PRAISE,
        BEHAVIOR_FOLLOW,
        BEHAVIOR_ATTITUDE
    }

    /**
     * 校验类型枚举
     */
    enum class CheckType {
        TYPE_NO_LOGIN,
        TYPE_NO_NETWORK,
        TYPE_NO_NICKNAME
    }

    /**
     * 判断用户是否已经登录
     */
    private fun isLoggedIn(context: Context): Boolean {
        // Login is judged only by a positive user id, so 0 or a negative id counts as logged out.
        return hasUserId(context)
    }

    /**
     * 判断用户是否已经设置昵称
     */
    private fun hasNickname(context: Context): Boolean {
        val nickName = UserManager.getInstance().getUserCircleNickName(context)
        // A blank or whitespace-only nickname counts as missing.
        return !StringUtils.isBlank(nickName)
    }

    /**
     * 通用环境校验
     */

    @JvmStatic
    fun isRestricted(context: Context?): Boolean {
        // Uses the same order as shouldBlock but without the config, phone and forbid checks.
        // Network comes first, so an offline user gets the network toast instead of a login
        // redirect.
        if (checkRestriction(context, CheckType.TYPE_NO_NETWORK)) {
            return true
        }
        if (checkRestriction(context, CheckType.TYPE_NO_LOGIN)) {
            return true
        }
        if (checkRestriction(context, CheckType.TYPE_NO_NICKNAME)) {
            return true
        }
        return false
    }

    private fun hasUserId(context: Context): Boolean {
        return UserManager.getInstance().getUserId(context) > 0
    }

    private fun showNoTalkTip(context: Context, behavior: Behavior) {
        // Follow gets its own restricted-follow toast. Praise and attitude share the generic
        // unable-to-operate text.
        if (behavior == Behavior.BEHAVIOR_FOLLOW) {
            showFollowRestrictedToast(context)
        } else {
            ToastUtil.showToast(context, R.string.communityui_notalk_unable_operate)
        }
    }


    // 检测是否绑定手机
    fun checkPhoneBound(context: Context?): Boolean {
        // A context that is not an Activity is replaced by the top Activity. With no Activity at
        // all the check reports false and shows nothing.
        val ctx =
            context as? Activity ?: ActivityStackManager.getInstance().getActivityStack().getTopActivity() ?: return false
        val isNeedBindPhone = CommunityUiFacade.getInstance().isNeedBindPhone(ctx)
        if (isNeedBindPhone) {
            ToastUtil.showToastText(ctx, "请先绑定你的手机号")
            // After the toast, the facade is asked to start the binding flow. The result is still
            // true, so shouldBlock stops here.
            CommunityUiFacade.getInstance().isNeedGotoBindPhone(ctx)
        }
        return isNeedBindPhone
    }

    // 检测环境（无网络/无登录/无昵称）
    fun checkRestriction(context: Context?, type: CheckType): Boolean {
        val ctx =
            context as? Activity ?: ActivityStackManager.getInstance().getActivityStack().getTopActivity() ?: return false
        when (type) {
            CheckType.TYPE_NO_NETWORK -> {
                // This branch uses the application context, not ctx, for both the connectivity
                // check and the toast.
                if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                    ToastUtil.showToast(AppContextHolder.getContext(), R.string.not_network)
                    return true
                }
            }

            CheckType.TYPE_NO_LOGIN -> {
                if (!isLoggedIn(ctx)) {
                    ToastUtil.showToast(ctx, R.string.login_if_youwant_something)
                    CommunityUiFacade.getInstance().jumpToLogin(ctx, false)
                    return true
                }
            }

            CheckType.TYPE_NO_NICKNAME -> {
                if (!hasNickname(ctx)) {
                    ToastUtil.showToast(ctx, R.string.you_need_nickname)
                    CommunityUiFacade.getInstance().jumpToNickNameActivity(ctx)
                    return true
                }
            }
        }
        // Any type whose condition holds falls through to here and reports not blocked.
        return false
    }


    /**
     * feedsType defaults to 1, and only exactly 1 selects forum_like. Null or any other value,
     * e.g. 2, selects feeds_like. Attitude uses the same keys as praise.
     */
    private fun isBlockedByConfig(behavior: Behavior, feedsType: Int? = 1): Boolean {
        return when (behavior) {
            Behavior.BEHAVIOR_PRAISE, Behavior.BEHAVIOR_ATTITUDE -> {
                val praiseKey = if (feedsType == 1) "forum_like" else "feeds_like"
                CommunityBlockConfig.isBlocked(praiseKey)
            }

            Behavior.BEHAVIOR_FOLLOW -> CommunityBlockConfig.isBlocked("focus")
        }
    }
    /**
     * 综合判断是否允许执行某行为: 含合规性检测、网络在线检测、登录检测、昵称设置检测、绑定手机检测
     *
     * 检测环境（具体含义见上述方法）：
     *     1、合规性环境 [isBlockedByConfig]
     *     2、断网环境 [CheckType.TYPE_NO_NETWORK]
     *     3、无登录环境 [CheckType.TYPE_NO_LOGIN]
     *     4、无昵称环境 [CheckType.TYPE_NO_NICKNAME]
     *     5、绑定手机环境 [checkPhoneBound]
     * @param context
     * @param behavior
     * @param feedsType 为1时按论坛点赞配置校验，否则按feeds点赞配置校验
     * @param isHitForbidFeature 是否命中禁言
     * @return true表示行为被拦截
     */
    fun shouldBlock(context: Context?, behavior: Behavior, feedsType: Int? = 1, isHitForbidFeature: Boolean = false): Boolean {
        // A null context is never blocked, and it returns before any config or network check runs.
        context ?: return false
        if (isBlockedByConfig(behavior, feedsType)) {
            return true
        }
        if (checkRestriction(context, CheckType.TYPE_NO_NETWORK)) {
            return true
        }
        if (checkRestriction(context, CheckType.TYPE_NO_LOGIN)) {
            return true
        }
        if (checkRestriction(context, CheckType.TYPE_NO_NICKNAME)) {
            return true
        }
        if (checkPhoneBound(context)) {
            return true
        }
        // The forbid flag is checked last, so an offline or logged-out user gets that prompt
        // instead of the no-talk toast.
        if (isHitForbidFeature) {
            showNoTalkTip(context, behavior)
            return true
        }
        return false
    }

    /**
     * 行为点击判断
     * checkEnv为false且不是[Behavior.BEHAVIOR_ATTITUDE]时只检测断网环境 [CheckType.TYPE_NO_NETWORK]，
     * 否则调用 [shouldBlock] 进行综合检测
     * @param context
     * @param behavior  behavior
     * @param feedsType 为1时按论坛点赞配置校验，否则按feeds点赞配置校验
     * @param checkEnv
     */
    fun checkBehavior(context: Context?, behavior: Behavior, feedsType: Int? = 1, checkEnv: Boolean = true): Boolean {
        // Attitude always gets the full check, even when checkEnv is false. The forbid flag is
        // true only when the facade's current user error equals 2. Example: PRAISE with
        // checkEnv=false runs only the network check.
        return if (checkEnv || behavior == Behavior.BEHAVIOR_ATTITUDE) {
            shouldBlock(context, behavior, feedsType, CommunityUiFacade.getInstance().getCurrentUserError() == 2)
        } else {
            checkRestriction(context, CheckType.TYPE_NO_NETWORK)
        }
    }

    /**
     * 显示关注限制Toast
     */
    fun showFollowRestrictedToast(context: Context?) {
        ToastUtil.showToast(context, R.string.communityui_notalk_unable_follow)
    }
}
