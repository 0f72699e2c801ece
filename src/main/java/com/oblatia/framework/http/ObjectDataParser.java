/*
 * Parses a whole response body into one instance of the class given at construction, using
 * fastjson. A blank or null body returns null, and any error thrown while parsing is wrapped in
 * ParseException.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

public class ObjectDataParser<T> implements HttpResponseParser<T> {
    Class<T> dataClass;

    public ObjectDataParser(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public T parse(String json) throws ParseException {
        try {
            if (StringUtils.isBlank(json)) {
                return null;
            } else {
                return JSON.parseObject(json, this.dataClass);
            }
        } catch (Throwable e) {
            throw new ParseException(e);
        }
    }
}
