package com.oblatia.common.monitor.report;

import android.content.Context;

import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDatabaseManager;
import com.oblatia.common.util.ApmTag;
import com.oblatia.framework.app.UserManager;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores APM events in the APM database, stamped with the time and the user: on the "opt" task
 * queue, or at once on the calling thread.
 */
public class ApmReporter {
    private final Context context;

    public ApmReporter(Context context) {
        this.context = context;
    }

    public void onEvent(final ApmBean bean) {
        if (bean == null) {
            return;
        }
        TaskManager.getInstance().postRunnable("opt", new Runnable() {
            @Override
            public void run() {
                onEventOnMainThread(bean);
            }
        });
    }

    public void onEventOnMainThread(ApmBean bean) {
        if (bean == null) {
            return;
        }
        try {
            if (bean.timestamp == 0) {
                bean.timestamp = System.currentTimeMillis();
            }
            if (bean.uid == 0) {
                bean.uid = (int) UserManager.getInstance().getUserId();
            }
            ApmDatabaseManager.getInstance(context).getDao().insert(bean);
            LogUtils.debug(ApmTag.tag, "插入数据成功：" + bean.path);
        } catch (Exception e) {
            LogUtils.debug(ApmTag.tag, "插入数据失败：" + e.getMessage());
        }
    }

    /**
     * The event's attributes are the params as a JSON object.
     */
    public void recordEvent(String name, HashMap<String, Object> params) {
        ApmBean bean = new ApmBean();
        bean.path = name;
        JSONObject attributes = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    attributes.put(entry.getKey(), entry.getValue());
                } catch (Exception ignored) {
                    // a key that JSON refuses (null) is left out
                }
            }
        }
        bean.attributes = attributes.toString();
        onEvent(bean);
    }
}
