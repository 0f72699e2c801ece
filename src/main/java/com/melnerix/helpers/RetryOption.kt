package com.melnerix.helpers

/**
 * 每次重试间隔多少，超时时间
 */
open class RetryOption(
    var timeoutMillis: Long = 1500,
    var repeatTimeMillis: Long = 250
)
