/*
 * Keeps a persistent key-value store for web "mapset" and "mapget" requests in the "map_set"
 * cache. A set Base64-encodes the request's params object on a background task and appends it to
 * one ';'-joined string. A get decodes every stored entry into one map, where later entries
 * overwrite earlier keys. It then returns either the requested keys or the whole map as a JSON
 * string through the callback.
 */
package com.oblatia.framework.ui.protocol;

import android.content.Context;

import com.quavolix.cache.AbstractQuavolixCache;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.cache.CacheManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapGetSetManager {
    private Context mContext;
    private String TAG = "web-MapGetSetManager";
    private static final String FILE_MAP_SET = "map_set";

    public MapGetSetManager(Context context){
        mContext = context;
    }

    /**
     * With syn true the work runs on the calling thread and the callback fires before this
     * returns; otherwise it is posted to TaskManager under "mapget".
     */
    public void handleMapGet(final String params, final boolean syn, final ResultCallback callBack){
        try {
            LogUtils.debug(TAG,"handleMapGet :"+params);
            if (syn) {
                doMapGet(params, callBack);
            } else {
                TaskManager.getInstance().postRunnable("mapget", new Runnable() {
                    @Override
                    public void run() {
                        doMapGet(params, callBack);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void doMapGet(String params,ResultCallback callBack){
        // Created before the try so the finally block always has something to send: on any
        // exception the callback gets whatever was added so far, usually {}.
        JSONObject result = new JSONObject();
        try {
            LogUtils.debug(TAG,"handleMapGet doMapGet");
            HashMap<String,Object> hashMap = new HashMap<>();
            AbstractQuavolixCache cache = CacheManager.getInstance().getCache(FILE_MAP_SET);
            String mapSet = cache.getString(CACHE_KEY, "");
            LogUtils.debug(TAG,"handleMapGet load cache file");
            if(!StringUtils.isNull(mapSet)){
                // A segment that fails to decode or parse throws, which skips the remaining
                // segments and the key selection, so the callback receives {}.
                String[] strs = mapSet.split(";");
                if(strs != null && strs.length >0){
                    for (String str: strs){
                        String oneSet = new String(Base64Util.decode(str.getBytes()));
                        JSONObject jsonObject = new JSONObject(oneSet);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()){
                            String key = iterator.next();
                            // Later segments win: stored {"a":1} then {"a":2,"b":3} gives a=2 and
                            // b=3.
                            hashMap.put(key, jsonObject.get(key));
                        }
                    }
                }
            }
            LogUtils.debug(TAG,"handleMapGet load hashMap finish");
            JSONObject jsonObjectParams = new JSONObject(params);
            // A request without a params object throws here, and the callback gets {}.
            JSONObject params1 = jsonObjectParams.optJSONObject(PARAMS);
            // keys holds a JSON array as text; optString also turns a real array into that text,
            // which is then parsed again.
            String keys = params1.optString(KEYS);
            if(!StringUtils.isEmpty(keys)){
                JSONArray jsonArray = new JSONArray(keys);
                int length = jsonArray.length();
                for(int i=0;i < length ; i++){
                    String key = jsonArray.optString(i);
                    // Putting a null value removes the key in org.json, so for keys ["a","c"] with
                    // only a stored, the result is {"a":2} with no "c".
                    result.put(key,hashMap.get(key));
                }
            }else{
                // An empty or missing keys field returns every stored key.
                result = new JSONObject(hashMap);
            }
            LogUtils.debug(TAG,"handleMapGet end:"+result.toString());
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(callBack != null){
                callBack.onResult(result.toString());
            }
        }
    }

    private static final String PARAMS = "params";
    private static final String KEYS = "keys";
    private static final String CACHE_KEY = "map_set_cache";

    /**
     * 处理 mapset 协议
     * @param params
     */
    public void handleMapSet(final String params){
        LogUtils.debug(TAG,"handleMapSet:"+params);
        // Always runs on a background task and reports nothing back, so the caller cannot learn
        // whether the save happened.
        TaskManager.getInstance().postRunnable("mapset", new Runnable() {
            @Override
            public void run() {
                doSaveMap(params);
            }
        });
    }

    private void doSaveMap(String params){
        try {
            // Null when params is empty, unparseable or has no params object; nothing is saved
            // then.
            String paramsStr = getMapSetString(params);
            if(paramsStr == null){
                return;
            }
            AbstractQuavolixCache cache = CacheManager.getInstance().getCache(FILE_MAP_SET);
            String mapSet = cache.getString(CACHE_KEY, "");
            StringBuilder stringBuilder = new StringBuilder();
            if(!StringUtils.isNull(mapSet)){
                // The save is skipped only when the whole stored string equals the new entry. For
                // example, stored "X;Y" plus a new "Y" becomes "X;Y;Y".
                if(mapSet.equals(paramsStr)){
                    return;
                }
                stringBuilder.append(mapSet);
                // The ';' separator must not appear inside an encoded entry, or doMapGet would
                // split it apart.
                stringBuilder.append(";");
                stringBuilder.append(paramsStr);
            }else{
                stringBuilder.append(paramsStr);
            }
            cache.put(CACHE_KEY, stringBuilder.toString());
            // save follows put so the joined string is written out and is there for later mapget
            // calls.
            cache.save();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private String getMapSetString(String params){
        try {
            if (StringUtils.isNull(params)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(params);
            JSONObject params1 = jsonObject.optJSONObject(PARAMS);
            if(params1 != null){
                String string = params1.toString();
                byte[] encoded = Base64Util.encode(string.getBytes());
                return new String(encoded);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
