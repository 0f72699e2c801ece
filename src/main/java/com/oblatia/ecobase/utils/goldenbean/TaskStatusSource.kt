/*
 * Describes a GET request for a member task's status, sent to the new base URL plus a fixed path,
 * with the task identified by promotion id or task id.
 */
package com.oblatia.ecobase.utils.goldenbean

import com.oblatia.ecobase.data.LoadDataSource
import com.oblatia.ecobase.http.EcoUrlConfig
import com.oblatia.sdk.core.StringUtils

internal class TaskStatusSource(
    private val taskPromotionId: String?,
    private val taskId: Int,
    private val goldBeanAmount: Int
) : LoadDataSource {

    override fun getMethod(): String = EcoUrlConfig.BASE_URL_NEW + "api/member_task/status"

    override fun getParamsMap(): MutableMap<String, Any> {
        val data = hashMapOf<String, Any>()
        // A non-empty promotion id takes precedence; for example, a null promotion id, taskId 5
        // and amount 10 give task_id=5 and gold_bean_amount=10.
        if (StringUtils.isEmpty(taskPromotionId)) {
            data["task_id"] = taskId
        } else {
            data["task_promotion_id"] = taskPromotionId ?: ""
        }
        data["gold_bean_amount"] = goldBeanAmount
        return data
    }

    override fun isPost(): Boolean = false
}
