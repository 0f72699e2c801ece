/*
 * Keeps the signed-in user's subscription rights in memory and in a PreferenceStore file, and
 * turns raw HttpResults from SubscribeFetcher into model objects. The constructor loads the last
 * cached rights response for the current uid. After that, handleMyRightsResult saves each
 * successful raw response under the same uid-based key and replaces the in-memory SubscribeModel.
 * It falls back to an empty model when the response fails verification. The rights getters, isVip,
 * hasRights and findRightsItem all read that single field and give 0, false or null while it is
 * unset. The other handle methods parse order, verify and cancel responses without touching stored
 * state.
 */
package com.oblatia.framework.ui.subscribe

import android.content.Context
import com.oblatia.framework.config.ConfigManager
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.app.UserManager
import com.oblatia.framework.preferences.PreferenceStore
import com.oblatia.framework.ui.subscribe.model.BuyStatus
import com.oblatia.framework.ui.subscribe.model.CancelResult
import com.oblatia.framework.ui.subscribe.model.OrderInfo
import com.oblatia.framework.ui.subscribe.model.OrderResult
import com.oblatia.framework.ui.subscribe.model.SubscribeItem
import com.oblatia.framework.ui.subscribe.model.SubscribeModel
import com.oblatia.sdk.common.http.mountain.HttpResult
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.json.JSONObject

class SubscribeStore(private val mContext: Context) {
    private val tag = "SubscribeStore"

    companion object {
        private const val DATA_FILE = "subscribe_data_file"
        private const val SUBSCRIBE_LIST_KEY = "subscribe_subcribelist_key"
        /**
         * Joined with "_" and the uid by cacheKey, so each user is cached separately; uid 42 gives
         * subscribe_myrighs_key_42.
         */
        private const val MY_RIGHTS_KEY = "subscribe_myrighs_key"
    }

    private var items: MutableList<SubscribeItem> = arrayListOf()
    private var prefs: PreferenceStore? = null

    /**
     * Last accepted rights. It stays null until the cache or a response supplies a data object.
     */
    private var rights: SubscribeModel? = null

    /**
     * Loading here lets the getters answer from the previous session before any network call.
     */
    init {
        readCache()
    }

    private fun cacheKey(): String {
        // The uid is read on each call, so the key follows whichever user is current at that
        // moment.
        return MY_RIGHTS_KEY + "_" + UserManager.getInstance().uid
    }

    private fun readCache() {
        try {
            LogUtils.debug(tag, "  readCache")
            // A missing entry yields the "" default, and the method returns with rights left
            // unchanged.
            val data = getPrefs().getString(cacheKey(), "")
            if (StringUtils.isEmpty(data))
                return
            // The cache holds the whole response, but only its data object becomes the model.
            // Corrupt text throws here and is caught, leaving rights as it was.
            val root = JSONObject(data)
            val dataRoot = root.optJSONObject("data")
            dataRoot?.let {
                rights = SubscribeModel(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getVersion(): Long {
        return rights?.version ?: 0
    }


    /**
     * Created on first use and reused afterwards.
     */
    fun getPrefs(): PreferenceStore {
        if (null == prefs) {
            prefs = PreferenceStore(mContext, DATA_FILE)
        }
        return prefs!!
    }

    fun getTimestamp(): Long {
        return rights?.timestamp ?: 0
    }

    fun getRights(): SubscribeModel? {
        return rights
    }

    fun getStatus(): Long {
        return rights?.status ?: 0
    }

    fun getSource(): Long {
        return rights?.source ?: 0
    }

    /**
     * Scans the orders in order and returns the first one whose itemKey equals the given key. An
     * empty list returns null at once. If rights or orders is null, the size check is false, the
     * !! below throws, and the catch returns null.
     */
    fun findRightsItem(rights_item_key: String): OrderInfo? {
        try {
            if (rights?.orders?.size == 0)
                return null
            val len = rights?.orders?.size!! - 1
            for (i in 0..len) {
                val orderInfo = rights?.orders?.get(i)
                // A null itemKey never matches, because the key passed in is non-null.
                if (orderInfo?.itemKey.equals(rights_item_key))
                    return orderInfo
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun handleMyRightsResult(result: HttpResult<*>?) {
        try {
            LogUtils.debug(tag, "==>handleMyRightsResult")
            // A null or failed result leaves both rights and the cache untouched.
            if (result == null || !result.isSuccess()) {
                LogUtils.warn(tag, " ==> handleMyRightsResult Fail ")
                return
            }
            var data = result.getResult()
            if (ConfigManager.getInstance(AppContextHolder.getAppContext()).isDebug) {
                LogUtils.debug(tag, "handleMyRightsResult 返回结果：$data")
            }
            val rootObj = JSONObject(data)
            // The JSON is parsed before anything is cached, so invalid text throws first and never
            // overwrites the stored response.
            getPrefs().putString(cacheKey(), data)

            val code = rootObj.optInt("code")
            val message = rootObj.optString("message")
            val dataObj = rootObj.optJSONObject("data")
            // A response without a data object keeps the previous rights.
            dataObj?.let {
                val model = SubscribeModel(it)
                rights = model
                if (!model.verified) {//如果校验不通过
                    // An unverified response does not clear rights to null; it installs a
                    // no-argument model.
                    rights = SubscribeModel()
                    LogUtils.warn(tag, "handleMyRightsResult 校验失败,处理为没权益")
                } else {
                    LogUtils.debug(tag, "handleMyRightsResult 校验成功")
                }
            } ?: let {
                LogUtils.warn(tag, "handleMyRightsResult 无数据")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取订阅校验结果处理
     */
    fun handleCheckBuyStatusResult(result: HttpResult<*>?): BuyStatus? {
        try {
            LogUtils.debug(tag, "==>handleCheckBuyStatusResult")
            if (result == null || !result.isSuccess()) {
                LogUtils.warn(tag, " ==> handleCheckBuyStatusResult Fail ")
                return null
            }
            var data = result.getResult()
            if (ConfigManager.getInstance(AppContextHolder.getAppContext()).isDebug) {
                LogUtils.debug(tag, "handleCheckBuyStatusResult 返回结果：$data")
            }
            val rootObj = JSONObject(data)
            // The whole root object, not just data, is passed to BuyStatus. Malformed JSON is
            // caught and logged, and null is returned.
            return BuyStatus(rootObj)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.warn(tag, "handleCheckBuyStatusResult 异常：${e.message}")
        }
        return null
    }


    fun handleBuysResult(result: HttpResult<*>?): OrderResult? {
        try {
            LogUtils.debug(tag, "==>handleBuysResult")
            if (result == null || !result.isSuccess()) {
                LogUtils.warn(tag, " ==> handleBuysResult Fail ")
                return null
            }
            var data = result.getResult()
            if (ConfigManager.getInstance(AppContextHolder.getAppContext()).isDebug) {
                LogUtils.debug(tag, "handleBuysResult 返回结果：$data")
            }
            val rootObj = JSONObject(data)
            // The whole root goes to OrderResult; that object is what fetchBuyStatus later takes
            // as input.
            return OrderResult(rootObj)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.warn(tag, "handleBuysResult 异常：${e.message}")
        }
        return null
    }

    /**
     * 取消自动续费结果处理
     */
    fun handleCancleAutoOrderResult(result: HttpResult<*>?): CancelResult? {
        try {
            LogUtils.debug(tag, "==>handleCancleAutoOrderResult")
            if (result == null || !result.isSuccess()) {
                LogUtils.warn(tag, " ==> handleCancleAutoOrderResult Fail ")
                return null
            }
            var data = result.getResult()
            if (ConfigManager.getInstance(AppContextHolder.getAppContext()).isDebug) {
                LogUtils.debug(tag, "handleCancleAutoOrderResult 返回结果：$data")
            }
            val rootObj = JSONObject(data)
            var code = rootObj.optInt("code")
            var message = rootObj.optString("message")
            rootObj.optJSONObject("data")
            val result = CancelResult()
            result.code = code
            result.message = message
            // optInt gives 0 when code is absent, so both {"code":0} and a body with no code count
            // as success, while code 1001 does not.
            result.success = (code == 0)
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    // 状态为6时也视为会员
    fun isVip(): Boolean {
        // With rights null, both tests are false.
        return if (rights?.vip == true || rights?.status == 6L) {
            true
        } else false
    }

    fun hasRights(): Boolean {
        // True only for a positive version. Without rights, getVersion returns 0, so this is
        // false.
        return getVersion() > 0
    }
}
