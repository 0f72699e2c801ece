package com.oblatia.sdk.common.http;

import com.oblatia.sdk.common.http.exception.ParseException;

/**
 * Turns a response body into data.
 */
public interface HttpResponseParser<T> {
    T parse(String data) throws ParseException;
}
