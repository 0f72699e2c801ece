/*
 * Parses a response body into a LingganDataWrapper, then keeps, converts or rejects its data
 * member depending on which JSON type it holds. Every failure leaves as ParseException, including
 * the ones raised inside the method.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

public class DataParser<T, K> implements HttpResponseParser<LingganDataWrapper<T>> {
    public Class<T> dataClass;
    LingganDataWrapper<T> dataWrapper;

    public DataParser(Class<T> dataClass) {
        this.dataClass = dataClass;
        this.dataWrapper = new LingganDataWrapper();
    }

    @Override
    public LingganDataWrapper<T> parse(String response) throws ParseException {
        try {
            if (StringUtils.isBlank(response)) {
                return null;
            } else {
                // The raw envelope class is used, so data holds fastjson's own value (JSONObject,
                // String, array, number or null) until converted below.
                LingganDataWrapper wrapper = JSON.parseObject(response, LingganDataWrapper.class);
                if (wrapper.data instanceof JSONObject) {
                    // With String as the requested class, a JSON object is left unconverted and
                    // the caller receives the raw JSONObject in data.
                    if (this.dataClass.equals(String.class)) {
                        return wrapper;
                    } else {
                        wrapper.data = JSON.toJavaObject((JSONObject) wrapper.data, this.dataClass);
                        return wrapper;
                    }
                } else if (wrapper.data instanceof String) {
                    // A string data is accepted only when blank: "data":"" returns the wrapper
                    // unchanged while "data":"x" fails; null, arrays and numbers reach the last
                    // branch and fail.
                    if (!StringUtils.isBlank((String) wrapper.data)) {
                        throw new ParseException("cannot parse data " + wrapper.data);
                    } else {
                        return wrapper;
                    }
                } else {
                    throw new ParseException("cannot parse data " + wrapper.data);
                }
            }
        } catch (Throwable e) {
            throw new ParseException(e);
        }
    }
}
