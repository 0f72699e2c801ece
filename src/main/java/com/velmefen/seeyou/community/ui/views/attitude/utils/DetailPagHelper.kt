package com.velmefen.seeyou.community.ui.views.attitude.utils

/**
 * The detail page's like animation: the same helper, given the detail page's file and progress.
 */
typealias DetailPagHelper = PraisePagHelper
