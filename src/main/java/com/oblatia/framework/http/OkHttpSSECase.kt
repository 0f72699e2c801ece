/*
 * Opens server-sent-event streams over a lazily built, shared OkHttp client, posting a request
 * body with the app's default headers. The client and its event-source factory are created on
 * first use, and the factory is built on that same client. Only the most recent stream is kept in
 * currentEventSource, and that is the stream cancelEventSource acts on.
 */
package com.oblatia.framework.http

import com.oblatia.framework.ui.headers.RequestHeaderInterceptor
import com.oblatia.sdk.common.http.mountain.RequestBuilder
import kotlin.jvm.JvmStatic
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

object OkHttpSSECase {

    private val okHttpClientLazy = lazy { SpecUtil.newOkHttpClient(SpecUtil.defaultOkHttpBuilder()) }

    private val eventSourceFactoryLazy = lazy {
        EventSources.createFactory(getOkHttpClient())
    }

    private fun getEventSourceFactory(): EventSource.Factory {
        return eventSourceFactoryLazy.value
    }

    private fun getOkHttpClient(): OkHttpClient {
        return okHttpClientLazy.value
    }

    @JvmStatic
    private fun jsonMediaType(): MediaType? {
        return "application/json; charset=utf-8".toMediaTypeOrNull()
    }


    private var currentEventSource: EventSource? = null

    @JvmStatic
    fun cancelEventSource() {
        currentEventSource?.cancel();
    }


    @JvmStatic
    fun postEventSource(
        url: String,
        body: RequestBody,
        listener: EventSourceListener
    ) {
        // The GET set here is replaced by post(body) below; at this point the builder only needs
        // the URL.
        val requestBuilder = Request.Builder().get().url(url)
        // This builder exists only to collect default headers; a URL that fails to parse is passed
        // as null.
        val requestBuilderInternal = RequestBuilder(
            url.toHttpUrlOrNull(),
            RequestBuilder.PROTOCOL_CONTENT_TYPE.toMediaTypeOrNull(), null
        )
        RequestHeaderInterceptor().addDefaultHeaders(
            requestBuilderInternal,
            url, false
        )
        requestBuilder.post(body)
        // The headers collected above replace any headers already on the OkHttp builder.
        requestBuilder.headers(requestBuilderInternal.headersBuilder().build())
        // Any earlier stream is not cancelled here; its reference is simply overwritten.
        currentEventSource = getEventSourceFactory().newEventSource(requestBuilder.build(), listener)

    }
}
