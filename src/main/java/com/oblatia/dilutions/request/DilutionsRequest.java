package com.oblatia.dilutions.request;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * One routing request: the uri, its route path, its parameters (the query values and the decoded
 * "params" JSON) and the extras the caller handed in (activity, webview, callback...). The intent
 * carries the parameters as extras, with the whole uri under "uri-call-all", the path under
 * "uri-call-path" and {"params": the parameters} as JSON under "uri-call-param".
 */
public class DilutionsRequest implements RouteRequest<DilutionsRequest> {
    public static final String EXTRA_URI = "uri-call-all";
    public static final String EXTRA_PATH = "uri-call-path";
    public static final String EXTRA_PARAMS = "uri-call-param";

    private final String uri;
    private final String path;
    private final JSONObject params;
    private final HashMap<String, Object> extras;
    private final Intent intent;

    public DilutionsRequest(String uri, String path, JSONObject params, HashMap<String, Object> extras, Intent intent) {
        this.uri = uri;
        this.path = path;
        this.params = params;
        this.extras = extras;
        this.intent = intent;
    }

    public String getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public JSONObject getParams() {
        return params;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public Intent getIntent() {
        return intent;
    }
}
