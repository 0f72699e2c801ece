package com.melnerix.entitys

/**
 * Why a request failed: the error code and the message that came with it.
 */
data class FailureEntity(val code: Int = 0, val message: String? = null)
