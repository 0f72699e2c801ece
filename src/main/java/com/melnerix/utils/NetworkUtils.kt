/*
 * Reads request and response bodies of a Response as text, checks connectivity, sorts failures
 * into retryable or not, and shows network toasts.
 */
package com.melnerix.utils

import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.gray.ToastUtil
import com.oblatia.period.base.net.NetWorkException
import com.oblatia.sdk.common.http.mountain.Response
import com.oblatia.sdk.core.NetworkUtil
import okhttp3.ResponseBody
import okio.Buffer
import java.io.IOException
import java.lang.reflect.Field
import java.nio.charset.Charset

object NetworkUtils {

    /**
     * 读取请求体
     */
    @Throws(IOException::class)
    @JvmStatic
    fun readRequestBody(response: Response<*>?): String {
        // The request body is written into an in-memory Okio buffer and read back with the
        // platform default charset. A null response, request or body gives an empty string.
        val buffer = Buffer()
        response?.getRequest()?.body?.writeTo(buffer)
        return buffer.readString(Charset.defaultCharset())
    }

    /**
     * 读取响应体
     */
    @Throws(IOException::class, IllegalAccessException::class, NoSuchFieldException::class)
    @JvmStatic
    fun readResponseBody(response: Response<*>?): String {
        val clzz = Response::class.java
        // Reads Response's private field c by reflection. A missing field throws
        // NoSuchFieldException.
        val field: Field = clzz.getDeclaredField("c")
        field.isAccessible = true
        val filedResult = field.get(response)
        return if (filedResult is ResponseBody) {
            filedResult.string()
        } else {
            ""
        }
    }

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        return NetworkUtil.isNetworkConnected(AppContextHolder.getContext())
    }

    /**
     * 是否服务器错误
     */
    @JvmStatic
    fun isServerError(t: Throwable): Boolean {
        val statusCode = (t as? NetWorkException)
                ?.getResponse()?.code()
        // Only an exact 500 counts: a NetWorkException with 502, or any other Throwable, gives
        // false.
        return statusCode != null && statusCode == 500
    }

    /**
     * 是否需要重试
     * IOException或者ServerError 500
     */
    @JvmStatic
    fun isRetryableError(t: Throwable): Boolean {
        // For example, a SocketTimeoutException is an IOException, so it is retryable.
        return isIoException(t) || isServerError(t)
    }

    @JvmStatic
    fun isIoException(t: Throwable): Boolean {
        return t is IOException
    }

    @JvmStatic
    fun showNetworkSlowToast() {
        ToastUtil.show(AppContextHolder.getContext(), "网络缓慢，请稍后再试")
    }

    @JvmStatic
    fun showNetworkUnavailableToast() {

        ToastUtil.show(AppContextHolder.getContext(), "网络不见了，请检查网络")

    }

}
