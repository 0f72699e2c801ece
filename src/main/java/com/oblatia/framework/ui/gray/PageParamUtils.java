/*
 * Gathers the parameters a page was opened with, and reads asset text. getIntentParams first
 * copies the key/value pairs parsed from the intent's uri-call-all extra. It then overlays the
 * entries of the JSON object in the pageParams parameter, so JSON keys replace same-named ones.
 * Any failure returns whatever was collected so far.
 */
package com.oblatia.framework.ui.gray;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavolix.wukong.util.BiUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PageParamUtils {

    public static HashMap<String, Object> getIntentParams(Activity activity) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            Intent intent = activity.getIntent();
            // Activities started without uri-call params yield an empty map.
            if (intent != null && UriCallParams.hasUriCallParams(intent)) {

                Bundle bundle = intent.getExtras();
                String params = bundle.getString("uri-call-all");//获取页面跳转参数
                if (params != null) {
                    HashMap kvs = BiUtil.parseParams(params);
                    // A null parse result returns the map while it is still empty.
                    if (kvs == null) {
                        return map;
                    }
                    map.putAll(kvs);
                    // pageParams
                    String pageParams = UriCallParams.getParamFromIntent("pageParams", intent);
                    if (StringUtils.isEmpty(pageParams)) {
                        return map;
                    }
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = JSON.parseObject(pageParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Invalid JSON is logged and ignored, which leaves the uri-call entries in
                    // place.
                    if (jsonObject == null) return map;
                    Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        String key = entry.getKey();
                        map.put(key, entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static String readAssetFile(Context context, String fileName) {
        String result = "";
        try {
            InputStream mAssets = context.getResources().getAssets().open(fileName);
            // available() is taken as the whole file size and read in one call. On an IOException
            // the result is an empty string.
            int lenght = mAssets.available();//获取文件的字节数
            byte[] buffer = new byte[lenght];
            mAssets.read(buffer);//将文件中的数据读到buffer中
            result = new String(buffer, "utf-8");
            mAssets.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
