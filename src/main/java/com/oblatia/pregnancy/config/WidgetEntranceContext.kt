package com.oblatia.pregnancy.config

import app.fragment.FragmentHost

/**
 * 组件所在容器类需要集成此接口，以提供必要的参数
 */
interface WidgetEntranceContext : FragmentHost {
    /**
     * 当前页面名字，用于匹配入口配置
     */
    val pageName: String

    /**
     * 额外的信息
     */
    val extras: HashMap<String, Any>?
        get() = HashMap()
}
