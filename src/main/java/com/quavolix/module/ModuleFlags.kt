/*
 * Two global mutable flags, off by default, exposed to Java as static fields.
 */
package com.quavolix.module

import kotlin.jvm.JvmField

object ModuleFlags {
    @JvmField
    var debugEnabled: Boolean = false

    @JvmField
    var verbose: Boolean = false
}
