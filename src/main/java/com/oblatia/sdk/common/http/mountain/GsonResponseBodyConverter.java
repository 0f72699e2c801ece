/*
 * Reads an HTTP response body as text, records the raw text on the bridge, and decodes it with the
 * given Gson TypeAdapter. Before decoding, a top-level "data" field holding an empty string is
 * rewritten to JSON null. The body is closed in every case.
 */
package com.oblatia.sdk.common.http.mountain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public T convert(ResponseBody value, IMountainBridge iBridge) throws IOException {
        try{
            // The body can be read only once, so the same string is used for the bridge copy, the
            // cleanup and the decode.
            String result =value.string();
            if(iBridge!=null) {
                iBridge.httpResult = result;
            }
            // An empty body returns null without running the adapter.
            if(StringUtils.isEmpty(result)){
                return null;
            }
            try{
                JSONObject jsonObject= JSON.parseObject(result);
                Object object =jsonObject.get("data");
                // For example, {"code":0,"data":""} becomes {"code":0,"data":null}. A non-empty
                // string or any other value for "data" is left untouched.
                if(object!=null&&object instanceof String&& StringUtils.isEmpty((String) object)){
                    jsonObject.put("data",null);
                    result =jsonObject.toJSONString();
                }
            }catch (Exception e){
                // If the text is not a JSON object, the error is printed and the unchanged text
                // still goes to Gson.
                e.printStackTrace();
            }
            JsonReader jsonReader = gson.newJsonReader(new StringReader(result));
            return adapter.read(jsonReader);

        }finally {
            value.close();
        }
    }
}
