/*
 * Requests JSON from the server and reads and writes two local caches. loadData and ReloadData
 * turn a LoadDataSource into a URL-encoded query (GET) or a JSON body (POST), make the HTTP call
 * in TaskExecutor's onExcute, and in onFinish unpack the reply's status, code, msg and data fields
 * before calling loadSuccess or loadFail. The file cache goes through FileCacheUtils under the
 * PRE_FILE_NAME group, keyed by loadType. The SharedPreferences cache uses a file named
 * PRE_FILE_NAME plus the key, with the same key inside it. Object parsing goes through json2obj,
 * which tries fastjson first and Gson second, and both request methods share the context cached by
 * getContext.
 */
package com.oblatia.ecobase.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.entitys.BaseDataDo;
import com.oblatia.ecobase.callback.ListResultCallback;
import com.oblatia.ecobase.callback.ResultCallback;
import com.oblatia.ecobase.http.EcoHttpClient;
import com.oblatia.ecobase.http.listener.RequestListener;
import com.oblatia.ecobase.utils.FileCacheUtils;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.TaskExecutor;
import com.oblatia.sdk.core.Logger;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 数据管理类：从服务器请求数据，并读写缓存
 */
public class DataManager {
    /**
     * Shared Gson used by getListCache and by the fallback in json2obj.
     */
    Gson gson = new Gson();

    private static final String GET = "GET";
    private static final String POST = "POST";

    /**
     * Serializes with fastjson; saveCache stores this text, and getCache reads it back through
     * json2obj.
     */
    private String obj2json(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * 按请求类型从缓存中读取json,并转为bean
     */
    public static <T> void loadCacheFile(@NonNull final String loadType,
                                         final ResultCallback<T> callback,
                                         @NonNull final Class<T> classOfT) {
        // The loaded text reaches onLoadResult, and the callback gets the parsed bean, or null
        // when the cache is empty or unparsable; a null callback just drops the result.
        FileCacheUtils.getInstance().loadString(PRE_FILE_NAME, loadType,
                new FileCacheUtils.LoadResultListener() {
                    @Override
                    public void onLoadResult(String json) {
                        // data stays null both for an empty entry and for a parse failure, so the
                        // callback cannot tell these apart.
                        T data = null;
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                // A new Gson is built here because this static method cannot reach
                                // the instance field gson.
                                data = new Gson().fromJson(json, classOfT);
                            } catch (Exception e) {
                                Logger.error("Exception", e);
                            }
                        }
                        if (callback != null) {
                            callback.onResult(data);
                        }
                    }
                });
    }

    /**
     * 按请求类型从缓存中读取json,并转为List
     */
    public static <T> void loadCacheListFile(@NonNull final String loadType,
                                             final ListResultCallback<T> callback,
                                             @NonNull final Class<T> classOfT) {
        // Same flow as loadCacheFile, but the text is parsed as a list with fastjson instead of
        // Gson.
        FileCacheUtils.getInstance().loadString(PRE_FILE_NAME, loadType,
                new FileCacheUtils.LoadResultListener() {
                    @Override
                    public void onLoadResult(String json) {
                        List<T> data = null;
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                // parseArray needs JSON array text; object or malformed text
                                // throws, is logged, and the callback gets null.
                                data = JSON.parseArray(json, classOfT);
                            } catch (Exception e) {
                                Logger.error("Exception", e);
                            }
                        }
                        if (callback != null) {
                            callback.onResult(data);
                        }
                    }
                });
    }

    /**
     * 以loadType为key存储内容到文件
     *
     * @param loadType 请求类型id
     * @param content  要存储的内容
     */
    public static void putAndSaveFile(@NonNull String loadType, String content) {
        // Writes under the same PRE_FILE_NAME group and loadType that loadCacheFile and
        // loadCacheListFile read, so content should be JSON that those parsers accept.
        FileCacheUtils.getInstance().saveString(PRE_FILE_NAME, loadType, content);
    }

    /**
     * 从SharedPreferences中获取一条缓存
     *
     * @param key 缓存key值
     * @param t   要转换的类型
     */
    @Nullable
    public <T> T getCache(@NonNull Context context, @NonNull String key, @NonNull Class<T> t) {
        // An empty key returns null before any preferences file is opened.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        T result = null;
        // Each key has its own preferences file; for example, key "home" reads entry "home" from
        // the file "eco-home". A missing entry gives "", which yields null.
        String resultStr = context.getSharedPreferences(PRE_FILE_NAME + key, Context.MODE_PRIVATE).getString(key, "");
        if (!TextUtils.isEmpty(resultStr)) {
            // json2obj is used, so a fastjson failure falls back to Gson.
            result = json2obj(resultStr, t);
        }
        return result;
    }

    /**
     * Filled lazily by getContext.
     */
    private Context context;

    /**
     * The first call stores the AppContextHolder context and later calls reuse it; if the holder
     * returned null, the next call tries again.
     */
    public Context getContext() {
        if (this.context == null) {
            this.context = AppContextHolder.getContext();
        }
        return this.context;
    }

    /**
     * 从SharedPreferences中获取一条列表缓存
     *
     * @param key 缓存key值
     * @param t   列表元素的类型
     */
    @Nullable
    public <T> List<T> getListCache(@NonNull Context context, @NonNull String key, @NonNull Class<T> t) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        List<T> result = null;
        // Same per-key file naming as getCache and saveCache.
        String resultStr = context.getSharedPreferences(PRE_FILE_NAME + key, Context.MODE_PRIVATE).getString(key, "");
        if (!TextUtils.isEmpty(resultStr)) {
            // getParameterized builds the type List<t>, so Gson creates elements of class t;
            // malformed text throws out of this method, since nothing here catches it.
            result = gson.fromJson(resultStr, TypeToken.getParameterized(List.class, t).getType());
        }
        return result;
    }

    /**
     * 把请求的参数转换为字符串，参数间用&隔开
     */
    public String getParams(Map<String, Object> params) {
        // For example, {a=1, b=x y} becomes "a=1&b=x%20y": values are URL-encoded here, and the
        // HTTP client sends the query as given. Pairs follow the map's iteration order, a null
        // map gives "", and a null value is written as the text null.
        String reqString = "";
        // isFirst puts "&" before every pair except the first.
        boolean isFirst = true;
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    reqString += "&";
                }
                // Only the value is encoded; the key is appended as it is.
                reqString += entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue()));
            }
        }
        return reqString;
    }

    /**
     * 将map转换成json串
     */
    private String getParamsJson(Map<String, Object> map) {
        // A null map gives an empty POST body.
        if (map == null) {
            return "";
        }
        // fastjson writes the map as JSON object text, for example {"page":1}.
        return JSON.toJSONString(map);
    }

    /**
     * json转换为对象
     */
    public <T> T json2obj(String jsonStr, Class<T> t) {
        T obj = null;
        try {
            // fastjson is tried first; its exception leads to the Gson attempt below, and an
            // exception from Gson leaves this method uncaught.
            obj = JSON.parseObject(jsonStr, t);
        } catch (Exception e) {
            Logger.error("json字符串转换失败！" + jsonStr, e);
            // The toast naming the bean class appears only in debug or test mode; release builds
            // only log.
            if (ConfigManager.getInstance(AppContextHolder.getContext()).isDebugMode() || ConfigManager.getInstance(AppContextHolder.getContext()).isTestMode()) {
                ToastUtil.showToast(AppContextHolder.getContext(), "DataManager解析失败，通知开发修改!!!-->出错bean--" + t.getSimpleName());
            }
            // 新的模型解析失败再使用老的 容错机制
            obj = gson.fromJson(jsonStr, t);
        }
        return obj;
    }

    /**
     * Prefix for both the file-cache group and every SharedPreferences file name; changing it
     * makes existing entries unreachable to the readers here.
     */
    private static String PRE_FILE_NAME = "eco-";

    /**
     * 配置并启动请求，data字段以字符串返回
     */
    public void loadData(LoadDataSource source, final LoadCallBack callBack) {
        // A null source throws NullPointerException before any task starts.
        Objects.requireNonNull(source, "source not is null");
        // The work is split into onExcute, which makes the HTTP call, and onFinish, which receives
        // a result object and handles it.
        TaskExecutor.execute(getContext(), false, "", new TaskExecutor.TaskCallback() {

            @Override
            public Object onExcute() {
                Object result = null;
                // POST sends the params as a JSON body with "" as the third argument; GET sends
                // them as an encoded query string.
                if (source.isPost()) {
                    String params = getParamsJson(source.getParamsMap());
                    result = EcoHttpClient.getInstance()
                            .post(getContext(), source.getMethod(), "", params);
                } else {
                    result = EcoHttpClient.getInstance()
                            .get(getContext(), source.getMethod(),
                                    getParams(source.getParamsMap()));
                }
                return result;
            }

            @Override
            public void onFinish(Object data) {
                // Anything that is not an HttpResult, null included, is reported as code -1.
                if (data == null || (data instanceof HttpResult == false)) {
                    if (callBack != null) {
                        callBack.loadFail(-1, "请求失败");
                    }
                    return;
                }
                HttpResult httpResult = (HttpResult) data;
                // When isSuccess is false, the HTTP client's own error code and message are passed
                // on unchanged.
                if (httpResult.isSuccess()) {
                    Object jsonObj = httpResult.getResult();
                    // 转换json
                    BaseDataDo<String> bdd = new BaseDataDo();
                    try {
                        // The result's toString must be JSON object text; otherwise the
                        // JSONException is caught and reported as -1.
                        JSONObject jsonObject = new JSONObject(jsonObj.toString());
                        // The opt getters give defaults for missing fields: status false, code 0,
                        // and "" for msg and data. A reply without status therefore counts as a
                        // failure. For example, {"status":true,"code":0,"data":{"id":1}} leads to
                        // loadSuccess("{\"id\":1}").
                        bdd.status = jsonObject.optBoolean("status");
                        bdd.code = jsonObject.optInt("code");
                        bdd.msg = jsonObject.optString("msg");
                        bdd.data = jsonObject.optString("data");
                    } catch (Exception e) {
                        Logger.error("Exception", e);
                        if (callBack != null) {
                            callBack.loadFail(-1, "请求失败");
                        }
                        return;
                    }
                    if (callBack != null) {
                        // A server-side status false reports the server's code and msg instead of
                        // the HTTP error.
                        if (bdd.status) {
                            callBack.loadSuccess(bdd.data);
                        } else {
                            callBack.loadFail(bdd.code, bdd.msg);
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.loadFail(httpResult.getErrorCode(),
                                httpResult.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * 配置并启动请求，data字段转换为回调指定的类型
     */
    public <T extends Serializable> void ReloadData(LoadDataSource source, final ReLoadCallBack<T> callBack) {
        // A null source throws before onStart is sent.
        Objects.requireNonNull(source, "source not is null");
        // 请求开始回调
        if (callBack instanceof RequestListener) {
            ((RequestListener) callBack).onStart(source);
        }
        // Same request flow as loadData, but data is converted to the callback's class.
        TaskExecutor.execute(getContext(), false, "", new TaskExecutor.TaskCallback() {

            @Override
            public Object onExcute() {
                Object result = null;
                if (source.isPost()) {
                    String params = getParamsJson(source.getParamsMap());
                    result = EcoHttpClient.getInstance()
                            .post(getContext(), source.getMethod(), "", params);
                } else {
                    result = EcoHttpClient.getInstance()
                            .get(getContext(), source.getMethod(),
                                    getParams(source.getParamsMap()));
                }
                return result;
            }

            @Override
            public void onFinish(Object data) {
                // In this branch the RequestListener's onFinish is not called, although onStart
                // was.
                if (data == null || (data instanceof HttpResult == false)) {
                    if (callBack != null) {
                        callBack.loadFail(-1, "请求失败");
                    }
                    return;
                }
                // A RequestListener's onFinish is reached only when an HttpResult has arrived, and
                // before the success check.
                HttpResult httpResult = (HttpResult) data;
                // 请求结束回调
                if (callBack instanceof RequestListener) {
                    ((RequestListener) callBack).onFinish(httpResult);
                }
                if (httpResult.isSuccess()) {
                    Object jsonObj = httpResult.getResult();
                    // 转换json
                    BaseDataDo<T> bdd = new BaseDataDo();
                    try {
                        JSONObject jsonObject = new JSONObject(jsonObj.toString());
                        bdd.status = jsonObject.optBoolean("status");
                        bdd.code = jsonObject.optInt("code");
                        bdd.msg = jsonObject.optString("msg");
                        // data is converted only when it is non-empty, starts with "{" and is not
                        // "{}". So an array, a plain value or "{}" leaves data null, and
                        // loadSuccess gets null. For example, {"id":1} is converted, while "ok"
                        // gives null.
                        String jsonData = jsonObject.optString("data");
                        if (!TextUtils.isEmpty(jsonData) && jsonData.startsWith("{") && !jsonData.equals("{}")) {
                            // When getDataClass is String, the JSON object text is handed over
                            // unparsed.
                            if (callBack.getDataClass().equals(String.class)) {
                                bdd.data = (T) jsonData;
                            } else {
                                // fastjson first, then the Gson fallback, with the callback's
                                // class as the target.
                                bdd.data = json2obj(jsonData, callBack.getDataClass());
                            }
                        }
                    } catch (Exception e) {
                        // Failures while parsing the reply are reported here as -2 with the
                        // exception message, unlike the -1 in loadData.
                        Logger.error("Exception", e);
                        if (callBack != null) {
                            callBack.loadFail(-2, e.getMessage());
                        }
                        return;
                    }
                    if (callBack != null) {
                        if (bdd.status) {
                            // The request method is passed along with the data, so one callback
                            // can tell requests apart.
                            callBack.loadSuccess(source.getMethod(), bdd.data);
                        } else {
                            callBack.loadFail(bdd.code, bdd.msg);
                        }
                    }
                } else {
                    // The HTTP-level failure is passed through with the client's code and message.
                    if (callBack != null) {
                        callBack.loadFail(httpResult.getErrorCode(),
                                httpResult.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * 缓存一条数据到SharedPreferences中
     *
     * @param obj 要缓存的对象
     * @param key 缓存key值
     * @return 是否存入成功
     */
    public boolean saveCache(@NonNull Context context, @NonNull Serializable obj, @NonNull String key) {
        // An empty key returns false and writes nothing.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Same PRE_FILE_NAME + key file that getCache reads.
        SharedPreferences.Editor editor = context.getSharedPreferences(PRE_FILE_NAME + key, Context.MODE_PRIVATE).edit();
        try {

            editor.putString(key, obj2json(obj));
            // commit writes synchronously, but its boolean result is ignored, so true is returned
            // whenever no exception was thrown.
            editor.commit();
        } catch (Exception e) {
            Logger.error("Exception", e);
            return false;
        }
        return true;
    }

}
