/*
 * Parses a response body whose top level is a JSON array into a list of the element class given at
 * construction, using fastjson. A blank body yields null, and any failure is rethrown as
 * ParseException.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class ArrayDataParser<T> implements HttpResponseParser<List<T>> {
    Class<T> dataClass;

    public ArrayDataParser(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public List<T> parse(String json) throws ParseException {
        try {
            if (StringUtils.isBlank(json)) {
                return null;
            } else {
                return JSON.parseArray(json, this.dataClass);
            }
        } catch (Throwable e) {
            throw new ParseException(e);
        }
    }
}
