/*
 * Sends stored GA events one at a time over HTTP POST, oldest first. upload reads the store
 * without clearing it. send builds one request per event from the common protocol params for the
 * event's exp, its non-empty fields, its timestamp and its attributes as JSON. A true result from
 * send lets upload delete that row.
 */
package com.oblatia.framework.statistics.ga.core;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDbHelper;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Uploads the stored GA events, oldest first, each to its host and path with the common fields;
 * an event the server took is deleted from the store, the first failure ends the run (the rest
 * wait for the next one).
 */
public class GaUploader {
    private static final String TAG = "Ga-GaUploader";
    private static final GaUploader INSTANCE = new GaUploader();

    public static GaUploader getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two runs on this uploader cannot send the same rows at the same time.
     */
    public synchronized void upload() {
        Context context = AppContextHolder.getContext();
        GaDbHelper db = GaDbHelper.getInstance(context);
        List<GaBean> beans = db.loadAll(false);
        for (GaBean bean : beans) {
            // A row is deleted only after its send succeeds. The first failure returns at once,
            // leaving that row and every later one stored for the next run.
            if (!send(context, bean)) {
                LogUtils.w(TAG, "batch upload stopped at " + bean.path);
                return;
            }
            db.delete(bean);
        }
    }

    private boolean send(Context context, GaBean bean) {
        try {
            boolean isTcpHost = bean.isTcpHost == 1;
            // Adds a missing leading slash, so "event/click" becomes "/event/click"; a null path
            // stays null.
            String path = bean.path != null && !bean.path.startsWith("/") ? "/" + bean.path : bean.path;
            Map<String, String> params = StatisticsManager.buildProtocol(context, true, isTcpHost, bean.exp).generate();
            // The client targets the host GaConstant returns for the event's flag; isTcpHost is
            // true only when the stored value is 1.
            RequestBuilder builder = Mountain.getUncachedInstance(GaConstant.getHost(context, isTcpHost), null)
                    .createRequestBuilder()
                    .method("POST")
                    .path(path)
                    .setCache(false);
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addParam(param.getKey(), param.getValue());
            }
            // Null or empty fields are left out of the request, while timestamp and attributes are
            // always sent.
            putIfNotEmpty(builder, "source", bean.source);
            putIfNotEmpty(builder, "maintab", bean.maintab);
            putIfNotEmpty(builder, "history", bean.history);
            putIfNotEmpty(builder, "_order", bean._order);
            builder.addParam("timestamp", bean.timestamp);
            builder.addParam("attributes", new JSONObject(bean.attributes).toString());
            HttpResult result = builder.build().execute();
            return result != null && result.isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void putIfNotEmpty(RequestBuilder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.addParam(key, value);
        }
    }
}
