/*
 * Settles an OpenUrlTask's promise from the value sent back to the registered callback. A string
 * starting with "[" is parsed as a JSON array and anything else as a JSON object, and each is
 * converted to a React value.
 */
package com.quavolix.android.react.module;

import com.alibaba.fastjson.JSON;
import com.quavolix.android.react.utils.ReactJsonConverter;
import com.oblatia.framework.ui.common.ValueReceiver;

class UrlResultCallback implements ValueReceiver {
    final OpenUrlTask task;

    UrlResultCallback(OpenUrlTask task) {
        this.task = task;
    }

    @Override
    public void receive(Object result) {
        // A null result leaves the promise unsettled.
        if (result == null) return;
        try {
            // A result that is not a String throws ClassCastException, which fails the promise
            // below.
            String resultStr = (String)result;
            if (resultStr.startsWith("[")) {
                task.module.promiseSuccess(task.promise, ReactJsonConverter.convertArray(JSON.parseArray(resultStr)));
            } else {
                task.module.promiseSuccess(task.promise, ReactJsonConverter.convertObject(JSON.parseObject(resultStr)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            task.module.promiseFail(task.promise, e);
        }
    }
}
