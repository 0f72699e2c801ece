package com.oblatia.taking.doctor.cert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.app.common.http.CommonHttpManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.HttpProtocolFactory;
import com.oblatia.framework.http.api.BaseApiConfig;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.framework.ui.base.VelmefenManager;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.task.TaskManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in doctor's data that the certificate calls need (the authority's clientId and the
 * phone), as the server's doctor-info answer, kept on this device until logout. No file gives the
 * paths of the doctor-info and recipe-sync requests, so their urls stay unset and each request
 * fails as an unreachable server's would.
 */
public class DoctorInfoStore extends VelmefenManager {
    private static final BaseApiConfig DOCTOR_INFO = new BaseApiConfig(null, HttpHelper.GET);
    private static final BaseApiConfig RECIPE_SYNC = new BaseApiConfig(null, HttpHelper.POST);
    private static final String KEY_INFO = "doctor_info";
    private static final String KEY_CERT = "doctor_cert";
    private static volatile DoctorInfoStore instance;
    private final Context context = AppContextHolder.getContext();
    private final PreferenceStore store = new PreferenceStore(context, "doctor_info_store");

    public static DoctorInfoStore getInstance() {
        if (instance == null) {
            synchronized (DoctorInfoStore.class) {
                if (instance == null) {
                    instance = new DoctorInfoStore();
                }
            }
        }
        return instance;
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return HttpProtocolFactory.create(context, new CommonHttpManager(context).getCommonParams());
    }

    public void setDoctorInfo(String info) {
        store.putString(KEY_INFO, info);
    }

    public void setDoctorCert(String cert) {
        store.putString(KEY_CERT, cert);
    }

    private JSONObject info() {
        try {
            return new JSONObject(store.getString(KEY_INFO, ""));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String getClientId() {
        return info().optString("clientId");
    }

    public String getPhone() {
        return info().optString("phone");
    }

    /**
     * Asks the server for the doctor's info and keeps its "data"; the callback gets true (on the
     * main thread) when that succeeded.
     */
    public void fetchDoctorInfo(final ResultCallback callback) {
        TaskManager.getInstance().postRunnable("doctor_info", new Runnable() {
            @Override
            public void run() {
                JSONObject data = request(DOCTOR_INFO, null);
                if (data != null) {
                    setDoctorInfo(data.toString());
                }
                answer(callback, data != null);
            }
        });
    }

    /**
     * Syncs the recipe with the server; the callback gets the answer's "data" as JSON text (with
     * the "uniqueId" to sign), or null when the sync failed.
     */
    public void syncRecipe(final int recipeId, final ResultCallback callback) {
        TaskManager.getInstance().postRunnable("doctor_recipe", new Runnable() {
            @Override
            public void run() {
                Map<String, Object> body = new HashMap<>();
                body.put("recipe_id", recipeId);
                JSONObject data = request(RECIPE_SYNC, body);
                answer(callback, data == null ? null : data.toString());
            }
        });
    }

    private JSONObject request(BaseApiConfig api, Map<String, Object> body) {
        try {
            HttpResult result = requestWithoutParse(new HttpHelper(), api.getUrl(), api.getMethod(),
                    body == null ? null : new JsonRequestParams(body));
            if (result != null && result.isSuccess() && result.getResult() != null) {
                JSONObject json = new JSONObject(result.getResult().toString());
                JSONObject data = json.optJSONObject("data");
                return data != null ? data : json;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void answer(final ResultCallback callback, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(value);
            }
        });
    }
}
