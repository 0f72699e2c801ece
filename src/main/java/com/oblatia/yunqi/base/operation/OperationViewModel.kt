package com.oblatia.yunqi.base.operation

import androidx.annotation.Keep
import com.oblatia.yunqi.base.operation.factory.OperationViewFactory

/**
 * 运营位数据组装类
 */
@Keep
data class OperationViewModel(
        val title: String? = null,
        val subtitle: String? = null,
        val buttonText: String? = null,
        val image: String? = null,
        val uri: String? = null,
        val module_title: String? = null,//大标题
        val exposeHelper: OperationExposeHelper?,
        val pageInfo: PageInfo? = null,
        val module_key: String? = null,
        val id: Int? = null,
        val type: Int? = null,
        var padding: OperationViewFactory.Padding? = null
)
