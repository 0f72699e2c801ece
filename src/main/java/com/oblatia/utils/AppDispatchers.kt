/*
 * Exposes the kotlinx coroutine dispatchers through one object; defaultDispatcher, default and
 * background() all return Dispatchers.Default, and both the main property and main() return
 * Dispatchers.Main.
 */
package com.oblatia.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object AppDispatchers {

    val main: MainCoroutineDispatcher = Dispatchers.Main

    val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default

    val unconfined: CoroutineDispatcher = Dispatchers.Unconfined

    val io: CoroutineDispatcher = Dispatchers.IO

    val default: CoroutineDispatcher = Dispatchers.Default

    fun main(): MainCoroutineDispatcher = Dispatchers.Main

    fun background(): CoroutineDispatcher = Dispatchers.Default
}
