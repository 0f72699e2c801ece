/*
 * A single lazily created Handler on the main looper, shared by runOnMain and runDelayed.
 */
package com.oblatia.framework.ui.kotlincore

import android.os.Handler
import android.os.Looper

/**
 * 主线程 Handler
 */

internal class UIHandle private constructor() : Handler(Looper.getMainLooper()) {

    companion object {

        val handler: UIHandle by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { UIHandle() }
    }

}
