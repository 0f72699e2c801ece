package com.oblatia.utils

import com.oblatia.yunqi.base.utils.YunqiLog
import com.oblatia.yunyu.closeQuietly
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

private const val TAG = "stream"

// 流相关的扩展函数

/**
 * 复制输入流内容并返回新的流
 *
 * 将输入流的内容完整复制到内存中，并返回一个新的 ByteArrayInputStream。
 * 复制前会 mark 原输入流的当前位置，复制后 reset 回该位置（仅限支持 mark 的流，其余的流会被读完）。
 *
 * @param rethrowOnError 复制失败时是否重新抛出异常，默认为 false
 * @return 复制后的输入流，如果发生错误则返回 null
 * @throws IOException 当复制过程发生 I/O 错误且 rethrowOnError 为 true 时
 */
@Throws(IOException::class)
fun InputStream.copyStream(rethrowOnError: Boolean = false): InputStream? {
    var output: ByteArrayOutputStream? = null
    try {
        // 标记当前位置，读取完成后复位；读取上限不限，以便读完整个流后仍能复位
        mark(Int.MAX_VALUE)

        // 创建字节数组输出流用于缓存数据
        output = ByteArrayOutputStream()
        val buffer = ByteArray(1024 * 10) // 10KB 缓冲区
        var n = 1
        // 循环读取输入流中的数据
        while (n > 0) {
            n = read(buffer)
            if (n > 0) {
                output.write(buffer, 0, n)
            }
        }

        // 重置输入流到初始位置（不支持 mark 的流无法复位）
        if (markSupported()) reset()
        // 返回基于缓存数据的新输入流
        return ByteArrayInputStream(output.toByteArray())
    } catch (e: Throwable) {
        // 记录错误日志
        YunqiLog.warn(TAG, "copy", e)
        // 如果要求重新抛出异常则抛出
        if (rethrowOnError) throw e
    } finally {
        // 确保输出流被正确关闭
        output.closeQuietly()
    }
    // 发生错误时返回 null
    return null
}

/**
 * 安全地复制输入流（不抛出异常）
 *
 * copyStream 的安全版本，捕获所有异常并返回 null，
 * 不会将异常传播给调用者。
 *
 * @return 复制后的输入流，如果发生错误则返回 null
 */
@Throws(IOException::class)
fun InputStream.copyStreamQuietly() = copyStream(false)
