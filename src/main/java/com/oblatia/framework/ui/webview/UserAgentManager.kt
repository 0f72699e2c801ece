/*
 * Caches the WebView user agent in a preference file keyed by app version and applies it through
 * DeviceUtils2. init applies the stored value if there is one. Otherwise it fetches the device
 * user agent, stores it and applies it. reset stores and applies a value supplied by the caller,
 * at most once per process. Both open the PreferenceStore lazily and call release when done.
 */
package com.oblatia.framework.ui.webview

import android.content.Context
import com.oblatia.framework.preferences.PreferenceStore
import com.oblatia.framework.util.AppInfoUtil
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils

object UserAgentManager {

    private var mSp: PreferenceStore? = null

    const val FILE = "webview_ua_file_ex"

    const val KEY = "storeWebViewUa_175"

    const val TAG = "UserAgentManager"

    private var isReseted = false

    private fun getKey(context: Context): String {
        // The key includes the version name, for example storeWebViewUa_175_2.3.0. After an app
        // update the older entry is not read, so init fetches a fresh value.
        return KEY + "_" + AppInfoUtil.getVersionName(context)
    }

    private fun getSp(context: Context): PreferenceStore? {
        if (mSp == null) {
            mSp = PreferenceStore(context, FILE)
        }
        return mSp
    }

    fun init(context: Context) {
        try {
            LogUtils.log(TAG, " ==>init")

            val key = getKey(context)
            val userAgent = getSp(context)?.getString(key, "")
            // A null or empty stored value counts as not cached.
            if (StringUtils.isEmpty(userAgent)) {
                val defaultUserAgent =
                    DeviceUtils2.getUserAgent(context)
                // If the device user agent is also empty, nothing is stored or applied. The store
                // is still released.
                if (!StringUtils.isEmpty(defaultUserAgent)) {
                    getSp(context)?.putString(key, defaultUserAgent)
                    LogUtils.log(
                        TAG,
                        "init 无缓存 设置UA:" + defaultUserAgent
                    )
                    DeviceUtils2.setUserAgent(defaultUserAgent)
                    getSp(context)?.release()
                }else{
                    getSp(context)?.release()
                }
            } else {
                LogUtils.log(TAG, "有缓存，设置UA:$userAgent")
                DeviceUtils2.setUserAgent(userAgent)
                getSp(context)?.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 传入设置的UA，缓存并设置为当前UA（只执行一次）
     */
    fun reset(context: Context, userAgent: String?){
        try {
            if (isReseted){
                return
            }
            // The flag is set before the null check. A call with null therefore uses up the single
            // reset, and later non-null calls return at once.
            isReseted = true
            userAgent?:return
            LogUtils.log(
                TAG,
                " ==>init userAgent:$userAgent"
            )
            val key = getKey(context)
            getSp(context)?.putString(key, userAgent)
            DeviceUtils2.setUserAgent(userAgent)
            getSp(context)?.release()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
