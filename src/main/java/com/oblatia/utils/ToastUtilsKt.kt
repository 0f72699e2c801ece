package com.oblatia.utils

import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.gray.ToastUtil

/**
 * Toast 工具函数
 *
 * 提供简单的 Toast 弹出功能，包装了 ToastUtil.show 方法
 *
 * 使用示例：
 * ```kotlin
 * showToast("操作成功")
 * ```
 *
 * @param msg 要显示的消息文本
 */
fun showToast(msg: String) {
    // Uses the context from AppContextHolder, so callers pass no context.
    ToastUtil.show(AppContextHolder.getContext(), msg)
}
