package com.oblatia.yunyu

import com.oblatia.monitor.util.IoUtils
import java.io.Closeable

/**
 * Closes the stream, ignoring null and a failed close.
 */
fun Closeable?.closeQuietly() = IoUtils.closeQuietly(this)
