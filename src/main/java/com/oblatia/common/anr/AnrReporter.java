/*
 * Builds ANR report events and gates ANR detection on remote configuration. startAnrDetection
 * checks ApmConfig.isAnrEnabled on a background task and logs once detection is enabled.
 * sendAnrEvent wraps a call stack with device model, OS version, user id and the top page into a
 * JSON string. It stores that string in an ApmBean with path "apm_anr" and hands the bean to
 * ApmManager.onEvent.
 */
package com.oblatia.common.anr;

import android.content.Context;

import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.config.ApmConfig;
import com.oblatia.common.util.ApmTag;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

@Deprecated
public class AnrReporter {
    private void sendAnrEvent(String callstack) {
        try {
            // A null or empty call stack produces no event at all.
            if (StringUtils.isEmpty(callstack)) {
                return;
            }

            ApmBean bean = new ApmBean();
            bean.path = "apm_anr";
            JSONObject extra = new JSONObject();
            // Appending "" turns a null model into the text "null", so the key is still written
            // instead of being dropped by JSONObject.put.
            extra.put("phone", DeviceUtils2.getCachedDeviceModel() + "");
            extra.put("os", DeviceUtils2.getOsVersion() + "");
            extra.put("user_id", UserManager.getInstance().getUserId());
            // Page lookup has its own try so that a missing top record only drops the "page" key;
            // the rest of the event is still sent.
            try {
                extra.put("page", ActivityStackManager.getInstance().getTopRecord().getPageName() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            extra.put("callstack", callstack);
            bean.attributes = extra.toString();
            ApmManager.getInstance().onEvent(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始ANR检测
     */
    public void startAnrDetection(final Context context) {
        try {
            // The task runs on the holder's application context, while the config check uses the
            // caller's context. onExcute returns non-null only when ANR is enabled, and onFinish
            // receives that value.
            AsyncTaskHelper.execute(AppContextHolder.getContext(), new AsyncTaskHelper.TaskCallback() {

                @Override
                public Object onExcute() {
                    if (!ApmConfig.getInstance().isAnrEnabled(context)) {
                        return null;
                    }
                    return "success";
                }

                @Override
                public void onFinish(Object result) {
                    if (result != null) {
                        LogUtils.info(ApmTag.tag, "启用ANR检测");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the input unchanged.
     */
    private String filterCallstack(String callstack) {
        return callstack;
    }
}
