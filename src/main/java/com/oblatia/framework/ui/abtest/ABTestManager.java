/*
 * Sends the A/B test init request and reports A/B test events to the statistics service.
 * handleABTestInit adds the caller's timestamp as a header on a fresh protocol and sends
 * requestBody to CommonApi.ABTEST_API. It then stores the answer's timestamp header in both
 * preferences and CommonCache, and saves the "data" object of a successful string result through
 * AbTestManager.save. postABTestData turns an ABTestPostBean into a map posted under "/abtest".
 * One instance is created lazily and shared.
 */
package com.oblatia.framework.ui.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.abtest.AbTestManager;
import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.app.common.http.CommonHttpManager;
import com.oblatia.app.common.support.CommonApi;
import com.oblatia.app.common.support.CommonCache;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.http.HttpRequestUtils;
import com.oblatia.framework.http.ProtocolFactory;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ABTestManager extends FrameworkManager {

    /**
     * volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private volatile static ABTestManager mInstance;
    private Context mContext;
    private CommonHttpManager httpProtocolHelper;

    private ABTestManager(Context context) {
        this.mContext = context;
        httpProtocolHelper = new CommonHttpManager(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static ABTestManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ABTestManager.class) {
                if (mInstance == null) {
                    mInstance = new ABTestManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * @param timestamp   放入请求头的时间戳
     * @param requestBody 请求参数
     */
    public HttpResult handleABTestInit(String timestamp, HashMap<String, String> requestBody) {
        // Starts as an empty result so that a throw before the request still returns a non-null
        // result; every exception below is printed and swallowed.
        HttpResult responseResult = new HttpResult();
        try {
            DefaultHttpProtocol protocol = getHttpBizProtocol();
            // getHttpBizProtocol builds a new protocol on each call, so this header belongs to
            // this request only.
            protocol.putHeader("timestamp", timestamp);
            String url = CommonApi.ABTEST_API.getUrl();
            int method = CommonApi.ABTEST_API.getMethod();
            RequestParams requestParams = HttpRequestUtils.buildParams(url, new RequestParams(requestBody), protocol);
            // The params are built from the URL and body first, and the protocol is then built
            // from those params together with the API's method.
            HttpBizProtocol customProtocol = HttpRequestUtils.buildProtocol(requestParams, protocol, method);
            responseResult = requestWithoutParse(new HttpHelper(), url, method, customProtocol, requestParams);
            if (responseResult != null && responseResult.getEntry() != null) {
                Map<String, String> map = responseResult.getEntry().responseHeaders;
                //存储时间戳
                if (map.size() > 0) {
                    // Reached only when the answer has headers; a missing or empty timestamp
                    // header falls back to the current time in milliseconds, so an empty value is
                    // never stored.
                    String timestampResponse = map.get("timestamp");
                    if (TextUtils.isEmpty(timestampResponse)) {
                        timestampResponse = System.currentTimeMillis() + "";
                    }
                    PreferenceUtils.put("timestamp", timestampResponse, mContext);
                    CommonCache.getInstance(mContext).setTimestamp(timestampResponse);
                }
            }
            // The experiments the user is in (the answer's data) are kept for AbTestManager.getAlias.
            if (responseResult != null && responseResult.isSuccess() && responseResult.getResult() instanceof String) {
                // A result that is not valid JSON throws here; the catch below leaves the result
                // that is returned unchanged.
                JSONObject data = new JSONObject((String) responseResult.getResult()).optJSONObject("data");
                if (data != null) {
                    AbTestManager.save(AppContextHolder.getContext(), data.toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return responseResult;
    }

    /**
     * ab试验数据汇报
     */
    public void postABTestData(ABTestPostBean mPostMessage) {
        // A null bean posts nothing.
        if (null == mPostMessage) {
            return;
        }
        HashMap<String, Object> mHashMap = new HashMap<String, Object>(); //key,value可以是任何对象
        Event mEvent = new Event();
        // The "event" entry is added only when at least one of floor, value or name is set; a
        // floor of -1 counts as unset.
        boolean mShouldPost = false;
        if (mPostMessage.floor != -1) {
            mEvent.floor = mPostMessage.floor;
            mShouldPost = true;
        }
        if (!TextUtils.isEmpty(mPostMessage.value)) {
            mEvent.value = mPostMessage.value;
            mShouldPost = true;
        }
        if (!TextUtils.isEmpty(mPostMessage.name)) {
            mEvent.name = mPostMessage.name;
            mShouldPost = true;
        }
        // action, ab and params are always put, even when they are null.
        mHashMap.put("action", mPostMessage.action);
        mHashMap.put("ab", mPostMessage.experiment);
        if (mShouldPost) {
            mHashMap.put("event", mEvent);
        }
        mHashMap.put("params", mPostMessage.params);
        StatisticsManager.getInstance(AppContextHolder.getContext()).postEvent("/abtest", mHashMap);
    }

    /**
     * 获取http 对外统一访问协议
     *
     * @return
     */
    @Override
    public DefaultHttpProtocol getHttpBizProtocol() {
        // Built from the current config of the helper created in the constructor.
        return ProtocolFactory.create(mContext, httpProtocolHelper.getConfig());
    }

    /**
     * Fields that postABTestData does not copy stay null.
     */
    class Event {
        /**
         * 点位
         */
        public Integer floor;
        /**
         * key
         */
        public String name;
        /**
         * value
         */
        public String value;
    }
}
