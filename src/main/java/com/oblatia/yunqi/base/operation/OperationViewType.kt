package com.oblatia.yunqi.base.operation

/**
 * The kinds of operation view OperationViewFactory creates.
 */
enum class OperationViewType {
    TEXT_CHAIN,
    GUIDE_BAR,
    BANNER,
    MEDICAL
}
