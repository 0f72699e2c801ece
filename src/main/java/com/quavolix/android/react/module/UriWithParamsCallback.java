/*
 * Settles the promise of a runURI call from the router's string reply, as UriResultCallback does
 * for runStringURI: a leading "[" selects a JSON array, and anything else a JSON object.
 */
package com.quavolix.android.react.module;

import com.alibaba.fastjson.JSON;
import com.quavolix.android.react.utils.ReactJsonConverter;
import com.oblatia.framework.ui.common.ValueReceiver;

class UriWithParamsCallback implements ValueReceiver {
    final UriWithParamsRunnable outer;

    UriWithParamsCallback(UriWithParamsRunnable r) {
        this.outer = r;
    }

    @Override
    public void receive(Object value) {
        try {
            // A null reply leaves the promise unsettled. A non-String value fails the cast and is
            // rejected in the catch below.
            if (value == null) return;
            if (((String) value).startsWith("[")) {
                outer.module.promiseSuccess(outer.promise, ReactJsonConverter.convertArray(JSON.parseArray((String) value)));
            } else {
                outer.module.promiseSuccess(outer.promise, ReactJsonConverter.convertObject(JSON.parseObject((String) value)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            outer.module.promiseFail(outer.promise, e);
        }
    }
}
