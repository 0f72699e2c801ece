package com.oblatia.sdk.common.http;

import java.util.Map;

/**
 * Form params whose values are sent as their text.
 */
public class StringRequestParams extends RequestParams {
    public StringRequestParams(Map<String, ?> map) {
        super(map);
    }
}
