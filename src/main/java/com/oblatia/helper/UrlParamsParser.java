/*
 * Takes the part of the text after "params=", decrypts it with ParamsDecryptor and parses the
 * result as a fastjson object. Every failure path returns a new empty JSONObject rather than null.
 */
package com.oblatia.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.dilutions.params.ParamsDecryptor;
import com.oblatia.sdk.core.StringUtils;

import dev.log.util.debug.LogHelper;

public class UrlParamsParser {

    public static JSONObject parseParams(String text){
        if (StringUtils.isEmpty(text)){
            return new JSONObject();
        }
        String subParams = "params=";
        // Only splits[1] is kept, so anything after a second "params=" is dropped. For example,
        // "a?params=X&b=1" yields "X&b=1", with the trailing parameters included.
        String[] splits = text.split(subParams);
        if (splits.length < 2){
            return new JSONObject();
        }
        String params = splits[1];
        if (StringUtils.isEmpty(params)){
            return new JSONObject();
        }
        String decrypt = "";
        try {
            decrypt = ParamsDecryptor.decrypt(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(decrypt)){
            return new JSONObject();
        }
        JSONObject json = null;
        try {
            json = JSON.parseObject(decrypt);
        } catch (Exception e) {
            LogHelper.log("json has error params:" + decrypt);
            e.printStackTrace();
        }
        if (json == null){
            return new JSONObject();
        }
        return json;
    }
}
