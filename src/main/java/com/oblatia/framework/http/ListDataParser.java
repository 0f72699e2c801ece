/*
 * Parses a response envelope whose data member is expected to be a JSON array, converts each
 * element into the class given at construction and stores the results in dataList. The raw data
 * value stays on the wrapper next to the converted list. Every failure, including the ones raised
 * here, leaves as ParseException.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

public class ListDataParser<T> implements HttpResponseParser<LingganDataListWrapper<T>> {
    public Class<T> dataClass;
    LingganDataListWrapper<T> dataWrapper;

    public ListDataParser(Class<T> dataClass) {
        this.dataClass = dataClass;
        this.dataWrapper = new LingganDataListWrapper();
    }

    @Override
    public LingganDataListWrapper<T> parse(String response) throws ParseException {
        try {
            if (StringUtils.isBlank(response)) {
                return null;
            } else {
                LingganDataListWrapper wrapper = JSON.parseObject(response, LingganDataListWrapper.class);
                if (wrapper.data instanceof JSONArray) {
                    // A fresh list is built on each call. Each element is read with getJSONObject,
                    // so an array holding non-object items fails and the whole parse is rejected.
                    wrapper.dataList = new ArrayList();

                    for (int i = 0; i < ((JSONArray) wrapper.data).size(); ++i) {
                        wrapper.dataList.add(JSON.toJavaObject(((JSONArray) wrapper.data).getJSONObject(i), this.dataClass));
                    }

                    return wrapper;
                } else if (wrapper.data instanceof String) {
                    // An empty answer sent as a string, blank or the literal "[]", is accepted,
                    // but this method then leaves dataList unassigned.
                    if (StringUtils.isBlank((String) wrapper.data) || StringUtils.isEqual((String) wrapper.data, "[]")) {
                        return wrapper;
                    }

                    throw new ParseException("cannot parse data " + wrapper.data);
                } else {
                    throw new ParseException("cannot parse data " + wrapper.data);
                }
            }
        } catch (Throwable e) {
            throw new ParseException(e);
        }
    }
}
