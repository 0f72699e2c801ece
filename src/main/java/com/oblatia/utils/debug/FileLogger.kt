/*
 * Appends debug log lines to a per-process text file in the app's external "log" files directory,
 * but only if the debug switch was on when the object loaded. log() hands each entry to postLog,
 * which queues the formatting and the write on a background HandlerThread, so entries are written
 * in the order they were posted. The output stream and the thread are created lazily on first use.
 */
package com.oblatia.utils.debug

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.util.Log
import com.oblatia.common.debug.DebugConfig
import com.oblatia.framework.context.AppContextHolder
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * debug包上独立的FileLogger
 */
object FileLogger {

    /**
     * Read once when the object loads, so later changes to the switch have no effect.
     */
    private val enabled = DebugConfig.debugSwitch.isEnabled()

    private val logHandler by lazy {
        createLogHandler()
    }

    /** Writes happen on their own background thread, in the order they were posted. */
    private fun createLogHandler(): Handler {
        val thread = HandlerThread("FileLogger", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        return Handler(thread.looper)
    }

    private val logWriter by lazy {
        try {
            // create file
            val dir = AppContextHolder.getContext().getExternalFilesDir("log")!!
            if (!dir.exists()) dir.mkdirs()

            val dateStr = SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.ENGLISH
            ).format(Date())

            // The name combines the start time and the pid, so each process run gets its own file,
            // and the file's first line is "pid=" followed by the pid.
            val file = File(dir, "${dateStr}_${Process.myPid()}.txt")
            if (!file.exists()) {
                file.createNewFile()
            }

            val stream = FileOutputStream(file)
            stream.write("pid=${Process.myPid()}\n".toByteArray())

            stream
        } catch (e: Throwable) {
            e.printStackTrace()
            // On any failure logWriter becomes null, and postLog then drops every entry.
            null
        }
    }

    init {
        if (enabled) {
            try {
                // 清理文件
                val dir = AppContextHolder.getContext().getExternalFilesDir("log")!!
                val files = dir.listFiles() ?: emptyArray()
                // With 120 files, the 90 oldest by lastModified are deleted and 30 remain; with
                // fewer than 100 files, nothing is removed.
                if (files.size >= 100) {
                    // 清理90 个文件
                    files.sortBy { it.lastModified() }
                    files.toList().subList(0, 90).forEach {
                        it.delete()
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    @Synchronized
    private fun postLog(
        tag: String,
        message: String,
        tr: Throwable?
    ) {
        // The thread name is captured here because the write runs later on the FileLogger thread.
        val threadName = Thread.currentThread().name

        logWriter?.let { fos ->
            logHandler.post {
                try {
                    val sb = StringBuilder()
                    // The timestamp is taken when the write runs, not when log() was called, and a
                    // line reads "<time> [tag thread]message".
                    sb.append(
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.ENGLISH)
                            .format(Date())
                    )
                        .append(" ")
                        .append("[")
                        .append(tag)
                        .append(" ")
                        .append(threadName)
                        .append("]")
                        .append(message)

                    if (tr != null) {
                        sb.append("\n").append(Log.getStackTraceString(tr))
                    }

                    sb.append("\n")
                    fos.write(sb.toString().toByteArray())
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    fun log(tag: String, message: String, tr: Throwable? = null) {
        if (enabled) {
            postLog(tag, message, tr)
        }
    }
}
