/*
 * A stateless static facade that gets the application-wide context from AppContextHolder and
 * passes it to framework singletons. These cover build config, toasts, layout inflation, screen
 * metrics, remote switches, theme resources, the activity stack, login state, JSON configs and A/B
 * tests. Every method is @JvmStatic, so Java callers need no object instance. Several results are
 * cast with as, so a value of another type from the underlying store throws ClassCastException
 * instead of falling back to a default.
 */
package com.melnerix.utils

import android.graphics.drawable.Drawable
import android.support.annotation.LayoutRes
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import com.oblatia.app.common.abtest.AbTestManager
import com.oblatia.app.common.door.DoorHelper
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.app.UserManager
import com.oblatia.framework.lifecycle.ActivityStackManager
import com.oblatia.framework.skin.ThemeManager
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.framework.ui.biz.BizHelper
import com.oblatia.framework.ui.config.ConfigCenter
import com.oblatia.framework.ui.configlist.ConfigHelper
import com.oblatia.framework.ui.gray.ToastUtil
import com.oblatia.sdk.core.DeviceUtils2
import org.json.JSONObject

object FrameworkUtils {

    /**
     * True when the config reports either a debug build or a test environment. Each check fetches
     * the ConfigManager instance again.
     */
    @JvmStatic
    fun isDebugMode(): Boolean {
        if (ConfigManager.getInstance(AppContextHolder.getContext()).isDebug()) {
            return true
        }
        if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnv()) {
            return true
        }
        return false
    }

    /**
     * Runs exactly the same two checks as isDebugMode, so the two methods always return the same
     * value.
     */
    @JvmStatic
    fun isInternalMode(): Boolean {
        if (ConfigManager.getInstance(AppContextHolder.getContext()).isDebug()) {
            return true
        }
        if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnv()) {
            return true
        }
        return false
    }

    @JvmStatic
    fun debugToast(o: Any?) {
        // The toast is shown only when isDebugMode is true. o is interpolated after a fixed
        // prefix, so null prints as "null".
        if (isDebugMode()) {
            showToast("Debug环境提示:${o}")
        }
    }

    /**
     * Inflates with the app context's inflater, not an activity's. attachToRoot defaults to false,
     * so the inflated view comes back unattached even when root is given for its layout params.
     */
    @JvmStatic
    fun inflateView(@LayoutRes resource: Int, root: ViewGroup?, attachToRoot: Boolean = false): View {
        return ViewInflaterProvider.from(AppContextHolder.getContext())
                .layoutInflater.inflate(resource, root, attachToRoot)
    }

    @JvmStatic
    fun showToast(msg: String) {
        ToastUtil.show(AppContextHolder.getContext(), msg)
    }

    @JvmStatic
    fun getScreenHeight(): Int {
        return DeviceUtils2.getScreenHeight(AppContextHolder.getContext())
    }

    @JvmStatic
    fun getScreenWidth(): Int {
        return DeviceUtils2.getScreenWidth(AppContextHolder.getContext())
    }

    @JvmStatic
    fun dipToPx(dip: Float): Float {
        return DeviceUtils2.dipToPx(AppContextHolder.getContext(), dip).toFloat()
    }

    /**
     * 查询云控
     */
    @JvmStatic
    fun getDoorValueInt(typeName: String, key: String): Int {
        return DoorHelper.getValue(AppContextHolder.getContext(), typeName, key, 0) as Int
    }

    @JvmStatic
    fun getAdapterDrawable(resId: Int): Drawable {
        return ThemeManager.getInstance()
            .getDrawable(resId)
    }

    /**
     * 适配涂色工具
     */
    @JvmStatic
    fun getAdapterInt(resId: Int): Int {
        return ThemeManager.getInstance()
            .getColor(resId)
    }

    @JvmStatic
    fun getCurrentFragmentActivity(): FragmentActivity {
        // Takes the top of the activity stack. Because of the cast, the top activity must be a
        // FragmentActivity.
        return ActivityStackManager.getInstance().getActivityStack().getTopActivity() as FragmentActivity
    }

    @JvmStatic
    fun isBizEnabled(): Boolean {
        return BizHelper.getInstance().hasRealToken()
    }

    @JvmStatic
    fun getMode(): Int {
        return UserManager.getInstance().getMode()
    }

    @JvmStatic
    fun getBizLong(): Long {
        return BizHelper.getInstance().getLoginTime()
    }

    @JvmStatic
    fun getBizJson(configName: String?, property: String?): JSONObject? {
        val configCenter = ConfigCenter.getInstance()
        // Returns null when ConfigCenter has no instance; otherwise the lookup's result is passed
        // straight through.
        return configCenter?.getJsonObjectFor(AppContextHolder.getContext(),
                configName,
                property)
    }

    @JvmStatic
    fun hasConfig(configName: String): Boolean {
        return ConfigHelper.getValidConfig(
                AppContextHolder.getContext(), configName) != null
    }

    @JvmStatic
    fun hasConfigKey(configName: String, jsonKey: String): Boolean {
        val jsonConfig = ConfigHelper.getValidConfig(AppContextHolder.getContext(), configName)
                ?: return false
        // The key is looked up only inside the config's "list" object. A missing config, or a
        // "list" that is absent or not an object, gives false.
        val jsonObject: JSONObject? = jsonConfig.optJSONObject("list")
        return jsonObject?.has(jsonKey) ?: false
    }

    @JvmStatic
    fun getConfigString(configName: String, jsonKey: String, defaultValue: String = ""): String {
        // The default and the result both go through getConfigValue, and the result is cast to
        // String.
        return ConfigHelper
                .getConfigValue(AppContextHolder.getContext(), configName, jsonKey, defaultValue) as String
    }

    @JvmStatic
    fun getConfigInt(configName: String, jsonKey: String, defaultValue: Int = 0): Int {
        return ConfigHelper
                .getConfigValue(AppContextHolder.getContext(), configName, jsonKey, defaultValue) as Int
    }

    @JvmStatic
    fun getAbTestBoolean(abName: String, jsonKey: String, defaultValue: Boolean = false): Boolean {
        // With no alias for abName the result is false. Otherwise the alias reads jsonKey, with
        // defaultValue passed along.
        val aBTestAlias = AbTestManager.getAbTestAlias(AppContextHolder.getContext(), abName)
                ?: return false
        return aBTestAlias.getBoolean(jsonKey, defaultValue)
    }

    @JvmStatic
    fun getAbTestInt(abName: String, jsonKey: String, defaultValue: Int = 0): Int {
        // Follows the same pattern as getAbTestBoolean, giving 0 when no alias exists.
        val aBTestAlias = AbTestManager.getAbTestAlias(AppContextHolder.getContext(), abName)
                ?: return 0
        return aBTestAlias.getInt(jsonKey, defaultValue)
    }

}
