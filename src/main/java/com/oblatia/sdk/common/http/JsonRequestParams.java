package com.oblatia.sdk.common.http;

import org.json.JSONObject;

import java.util.Map;

/**
 * A JSON body: built from a map, or given as JSON text with optional URL params.
 */
public class JsonRequestParams extends RequestParams {
    private final String json;

    public JsonRequestParams(Map<String, ?> body) {
        this.json = body == null ? "{}" : new JSONObject(body).toString();
    }

    public JsonRequestParams(String json, Map<String, ?> urlParams) {
        super(urlParams);
        this.json = json == null ? "{}" : json;
        setAppendToUrl(urlParams != null && !urlParams.isEmpty());
    }

    /** The JSON text of the body. */
    public String toParams() {
        return json;
    }

    @Override
    public String getContent() {
        return json;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=utf-8";
    }
}
