/*
 * Builds the maps that the React Native bridge's promises resolve with, and prepares HTTP
 * protocols for requests made from JS. The static builders all start from the private result
 * helper, which sets code and message, and each then adds a typed "data" entry, so every map they
 * build has the keys code, message and data. HTTP answers take one of two shapes: formatV2Result
 * parses the body as JSON and converts it through ReactJsonConverter, while toWritableMap keeps
 * the raw body as a string beside the status code. Only protocol preparation and the two answer
 * converters are instance methods; the result builders are static.
 */
package com.quavolix.android.react.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.oblatia.app.common.imanager.CommonManager;
import com.oblatia.framework.http.HttpProtocolHelper;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.quavolix.android.react.utils.ReactJsonConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP side of the React Native bridge (the app's protocol and request path, as the other
 * managers use them) and the result maps its promises resolve with: {code, message, data}, code
 * 200 for success and 500 for failure.
 */
public class VelmefenReactManager extends CommonManager {
    /**
     * createErrorResult uses FAILURE, every other typed builder uses SUCCESS, and
     * buildLoadingResult takes its code from the caller instead.
     */
    public static final int SUCCESS = 200;
    public static final int FAILURE = 500;
    /** Promise rejection codes: the request threw, or it gave no result. */
    public final String errorCode = "500";
    public final String nullResultCode = "-1";

    public VelmefenReactManager(Context context) {
        super(context);
    }

    public HttpBizProtocol createProtocol(RequestParams params, HttpBizProtocol protocol, int httpMethod) {
        // Hands the caller's params, protocol and method to HttpProtocolHelper.prepareProtocol
        // unchanged and returns whatever it gives back.
        return HttpProtocolHelper.prepareProtocol(params, protocol, httpMethod);
    }

    /** A "/v2/" API answer: its JSON body as it is ({code, message, data}). */
    public WritableNativeMap formatV2Result(HttpResult result) {
        // The body is turned into text first so any result object, not only a String, can be
        // parsed; nested objects and arrays become nested maps and arrays.
        return ReactJsonConverter.convertObject(JSON.parseObject(String.valueOf(result.getResult())));
    }

    /** Any other answer: {code: the HTTP status, result: the body}. */
    public WritableNativeMap toWritableMap(HttpResult result) {
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("code", result.getStatusCode());
        // A null body stays null here instead of becoming the four-letter text "null" that
        // String.valueOf gives for a null object.
        map.putString("result", result.getResult() == null ? null : String.valueOf(result.getResult()));
        return map;
    }

    /**
     * Shared start of the builders below; the map it returns has no "data" key, so each caller
     * adds one itself.
     */
    private static WritableNativeMap result(int code, String message) {
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("code", code);
        map.putString("message", message);
        return map;
    }

    public static WritableNativeMap createSuccessResult() {
        WritableNativeMap map = result(SUCCESS, "");
        // data is put as an explicit null so JS always finds the key, even with no payload.
        map.putNull("data");
        return map;
    }

    public static WritableNativeMap createErrorResult(Throwable error) {
        // A null error, or one without a message, gives an empty message rather than null, e.g. a
        // NullPointerException with no text yields {code: 500, message: "", data: null}.
        WritableNativeMap map = result(FAILURE, error == null || error.getMessage() == null ? "" : error.getMessage());
        map.putNull("data");
        return map;
    }

    public static WritableNativeMap createStringResult(String value) {
        WritableNativeMap map = result(SUCCESS, "");
        map.putString("data", value);
        return map;
    }

    public static WritableNativeMap createBooleanResult(boolean value) {
        WritableNativeMap map = result(SUCCESS, "");
        map.putBoolean("data", value);
        return map;
    }

    public static WritableNativeMap createDoubleResult(double value) {
        WritableNativeMap map = result(SUCCESS, "");
        map.putDouble("data", value);
        return map;
    }

    public static WritableNativeMap createMapResult(WritableNativeMap value) {
        WritableNativeMap map = result(SUCCESS, "");
        map.putMap("data", value);
        return map;
    }

    public static WritableNativeMap createArrayResult(WritableNativeArray value) {
        WritableNativeMap map = result(SUCCESS, "");
        map.putArray("data", value);
        return map;
    }

    /**
     * Unlike the other builders, code and message come from the caller and data carries the int
     * status, e.g. (200, "", 1) gives {code: 200, message: "", data: 1}.
     */
    public static WritableNativeMap buildLoadingResult(int code, String message, int status) {
        WritableNativeMap map = result(code, message);
        map.putInt("data", status);
        return map;
    }

    public static Map<String, Object> readableMapToMap(ReadableMap map) {
        // A null map gives a new empty HashMap, so callers can iterate without a null check;
        // BundlePaths.toMap returns null in the same case instead.
        return map == null ? new HashMap<String, Object>() : map.toHashMap();
    }
}
