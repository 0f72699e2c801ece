/*
 * Declares a single no-argument refresh operation for implementers to provide.
 */
package com.oblatia.common.bar

interface Refreshable {
    fun refresh()
}
