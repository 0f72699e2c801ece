/*
 * Lets an implementer expose the CoroutineScope its callers should launch coroutines in.
 */
package com.oblatia.yunqi.base.utils

import kotlinx.coroutines.CoroutineScope

interface ScopeProvider {
    fun getScope(): CoroutineScope
}
