/*
 * Runs the network calls for the subscription feature: listing plans, reading the user's rights,
 * placing an order, verifying an order, turning off auto-renew and reading renew info. Each method
 * builds a fresh uncached Mountain client for the current UiHostConfig host, sets method and path,
 * attaches a JSON body for the POST calls, and returns whatever execute() yields, so the caller
 * waits on the request. Any exception is printed and becomes a null return. No state is kept
 * between calls. SubscribeStore's handle methods parse these results, and the OrderResult built
 * from an order response is the input that fetchBuyStatus verifies.
 */
package com.oblatia.framework.ui.subscribe

import android.content.Context
import com.oblatia.framework.security.SignHelper
import com.oblatia.framework.app.UserManager
import com.oblatia.framework.ui.headers.UiHostConfig
import com.oblatia.framework.ui.subscribe.model.OrderResult
import com.oblatia.framework.ui.watch.UIPageWatcherController
import com.oblatia.sdk.common.http.mountain.HttpResult
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.json.JSONObject

class SubscribeFetcher(context: Context?) {
    private val tag = "SubscribeFetcher"
    fun fetchSublist(): HttpResult<*>? {
        try {
            LogUtils.debug(tag, "do fetchSublist")
            // The host is read again on every call, so a change in UiHostConfig applies from the
            // next request on.
            val httpHelper = Mountain.getUncachedInstance(UiHostConfig.getBaseUrl(UiHostConfig.getHost()), null)
            // Plain GET with no body or query parameters.
            val request = httpHelper.newRequest().method("GET").path("/v3/sub/list")
            val httpBuilder = request.build()
            return httpBuilder.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun fetchMyRights(): HttpResult<*>? {
        try {
            LogUtils.debug(tag, "do fetchMyRights")
            val httpHelper = Mountain.getUncachedInstance(UiHostConfig.getBaseUrl(UiHostConfig.getHost()), null)
            val request = httpHelper.newRequest().method("GET").path("/v3/sub/my_rights")
            val httpBuilder = request.build()
            return httpBuilder.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Posts a new order to /v3/sub/order. Optional string arguments are sent only when non-empty,
     * and pay_type is always sent as a number.
     */
    fun fetchBuy(
        subPlanId: String?,
        subPlanPricingConfigId: String?,
        payType: Int,
        public_info: String,
        scene_key: String,
        gift_info: String,
        user_promotion_id: String,
    ): HttpResult<*>? {
        try {
            LogUtils.debug(tag, "do fetchBuy")
            val httpHelper = Mountain.getUncachedInstance(UiHostConfig.getBaseUrl(UiHostConfig.getHost()), null)
            val request = httpHelper.newRequest().method("POST").path("/v3/sub/order")
            val jsonObject = JSONObject()
            // Appending "" turns a null id into the text "null" rather than leaving the key out.
            jsonObject.put("sub_plan_id", subPlanId + "")
            jsonObject.put("sub_plan_pricing_config_id", subPlanPricingConfigId + "")
            jsonObject.put("pay_type", payType)
            // An empty gift_info leaves the key out of the body.
            if (!StringUtils.isEmpty(gift_info))
                jsonObject.put("gift_info", gift_info)
            if (public_info.isNotEmpty()) {
                val kValue = "是"
                // is_vip_tab is 1 only when public_info equals the kValue literal exactly, 0 for
                // any other non-empty value, and absent when public_info is empty.
                if (kValue == public_info)
                    jsonObject.put("is_vip_tab", 1)
                else
                    jsonObject.put("is_vip_tab", 0)
            }
            if (scene_key.isNotEmpty()) {
                jsonObject.put("scene_key", scene_key)
            }
            if (user_promotion_id.isNotEmpty()) {
                jsonObject.put("user_promotion_id", user_promotion_id)
            }
            // The current main tab from UIPageWatcherController is added to every order.
            jsonObject.put("main_tab", UIPageWatcherController.getMainTab())
            val get = request.body(jsonObject.toString()).build()
            return get.execute()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * When buy is null the body is just "{}", with no verify_data, scene_key or main_tab.
     */
    fun fetchBuyStatus(buy: OrderResult?, sceneKey: String? = null): HttpResult<*>? {
        try {
            LogUtils.debug(tag, "do fetchBuyStatus")
            val httpHelper = Mountain.getUncachedInstance(UiHostConfig.getBaseUrl(UiHostConfig.getHost()), null)
            val request = httpHelper.newRequest().method("POST").path("/v3/sub/verify")
            val jsonObject = JSONObject()
            if (buy != null) {
                val dataObj = JSONObject()
                // The uid is read from UserManager at call time and sent as text.
                dataObj.put("uid", "" + UserManager.getInstance().uid)
                dataObj.put("uuid", buy.uuid + "")
                dataObj.put("sub_order_id", buy.subOrderId + "")
                dataObj.put("channel_type", buy.channelType)
                // If sceneKey is null, org.json's put removes the key, so scene_key is missing
                // from both the signed data and the outer body.
                dataObj.put("scene_key", sceneKey)
                val key = "YOUR_VERIFY_SIGN_KEY"
                // uid, uuid, sub_order_id and channel_type are never sent as plain fields; they
                // reach the server only inside the value SignHelper produces from the key and this
                // JSON text.
                val sign = SignHelper.getInstance().sign(key, dataObj.toString())
                jsonObject.put("verify_data", sign)
                jsonObject.put("scene_key", sceneKey)
                jsonObject.put("main_tab", UIPageWatcherController.getMainTab())
            }
            return request.body(jsonObject.toString()).build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 取消自动续费
     * 接口：  {host}/v3/sub/close_renew
     * 传参：order_id    订阅订单id
     */
    fun cancelAutoOrder(orderId: Long?): HttpResult<*>? {
        try {
            LogUtils.debug(tag, "do cancleAutoOrder")
            val httpHelper = Mountain.getUncachedInstance(UiHostConfig.getBaseUrl(UiHostConfig.getHost()), null)
            val request = httpHelper.newRequest().method("POST").path("/v3/sub/close_renew")
            val jsonObject = JSONObject()
            // A null orderId makes put drop the key, so the body becomes "{}".
            jsonObject.put("order_id", orderId)
            val get = request.body(jsonObject.toString()).build()
            return get.execute()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun fetchRenewInfo(): HttpResult<*>? {
        try {
            LogUtils.debug(tag, "do fetchBuyStatus")
            val httpHelper = Mountain.getUncachedInstance(UiHostConfig.getBaseUrl(UiHostConfig.getHost()), null)
            val request = httpHelper.newRequest().method("GET").path("/v3/sub/renew_info")
            // GET with no body; this call takes no parameters.
            return request.build().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}
