package com.melnerix.helpers

/**
 * How a [RetryTaskHelper] run ended: an attempt succeeded, or the time ran out first.
 */
enum class RetryTaskStatus {
    Success,
    TimeOut
}
