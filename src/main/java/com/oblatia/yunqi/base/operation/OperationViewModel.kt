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
) {
    /**
     * The form the strategies build it in, naming the module key and the item id moduleKey and
     * actId.
     */
    constructor(title: String?, subtitle: String?, buttonText: String?, image: String?, uri: String?,
                module_title: String?, exposeHelper: OperationExposeHelper?, pageInfo: PageInfo?,
                moduleKey: String?, actId: Int?, type: Int? = null) :
            this(title, subtitle, buttonText, image, uri, module_title, exposeHelper, pageInfo, moduleKey, actId, type, null)
}
