/*
 * Uncaught-exception handler that turns a crash into a stored ApmBean with path "apm_crash". It
 * renders the stack trace, truncates it to 1000 characters and classifies it with ApmManager's
 * type classifier. It also records the top page, device model and OS version. The record is
 * inserted synchronously into the local APM database on the crashing thread. The handler neither
 * rethrows the crash nor forwards it to another handler.
 */
package com.oblatia.common.crash;

import android.content.Context;

import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.util.ApmTag;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDatabaseManager;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class CrashSaveHandler implements Thread.UncaughtExceptionHandler {

    private Context context;

    public CrashSaveHandler(Context context) {
        this.context = context;
    }

    private static final String tag = "CrashSaveHandler";

    /**
     * Example: a 2500-character trace with maxLength 1000 becomes its first 1000 characters, and a
     * maxLength of 0 or less disables truncation. Returns "" if rendering fails.
     */
    private String stackTraceToString(Throwable throwable, int maxLength) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            String stackTraceValue = writer.toString();
            if (maxLength > 0 && stackTraceValue.length() >= maxLength) {
                stackTraceValue = stackTraceValue.substring(0, maxLength);
            }
            printWriter.close();
            return stackTraceValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void saveCrash(Thread thread, Throwable throwable) {
        try {
            // The same truncated text is both stored and classified, so the type is derived only
            // from the first 1000 characters.
            String stackTrace = stackTraceToString(throwable, 1000);


            ApmBean bean = new ApmBean();
            bean.path = "apm_crash";
            JSONObject extra = new JSONObject();
            try {
                // A failed page lookup only drops the "page" key; the crash is still saved.
                extra.put("page", ActivityStackManager.getInstance().getTopRecord().getPageName() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            extra.put("phone", DeviceUtils2.getCachedDeviceModel() + "");
            extra.put("os", DeviceUtils2.getOsVersion() + "");
            extra.put("callstack", stackTrace);
            extra.put("type", ApmManager.getInstance().getTypeClassifier().classify(stackTrace) + "");
            bean.attributes = extra.toString();
            // Writes straight to the database rather than going through ApmManager.onEvent, so the
            // row exists before the handler returns.
            ApmDatabaseManager.getInstance(context).getDao().insert(bean);

            LogUtils.debug(ApmTag.tag, "插入数据成功：" + bean.path);

        } catch (Exception e) {
            // On failure the original crash is printed, not the insert error. The nested try keeps
            // a logging failure from escaping the handler.
            try {
                throwable.printStackTrace();
                LogUtils.debug(ApmTag.tag, "插入数据失败");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Only saves the crash; nothing else happens after the save.
        saveCrash(t, e);
    }


}
