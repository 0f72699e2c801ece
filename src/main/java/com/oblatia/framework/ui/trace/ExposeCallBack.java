/*
 * Exposure listener that lets each viewPath through once: it returns false the first time a path
 * is seen and true for repeats, missing attributes or any failure.
 */
package com.oblatia.framework.ui.trace;

import android.view.View;

import com.quavolix.wukong.ExposeListener;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExposeCallBack implements ExposeListener {
    private static final String TAG = "ExposeCallBack";
    /**
     * Remembers every viewPath already let through; the copy-on-write list tolerates calls from
     * several threads and is never cleared.
     */
    List<String> mMarkList = new CopyOnWriteArrayList<>();

    @Override
    public boolean onExpose(String path, View view, HashMap<String, Object> attr) {
        try {
            LogUtils.i(TAG, "onExpose:" + path);
            if (attr == null) {
                return true;
            }
            Object obj = attr.get("viewPath");
            if (obj == null) {
                return true;
            }

            // A viewPath that is not a String throws ClassCastException here, which the catch
            // block turns into true.
            String viewPath = (String) obj;

            if (mMarkList.contains(viewPath)) {
                LogUtils.i(TAG, "已经曝光过了:" + viewPath);
                return true;
            }
            mMarkList.add(viewPath);
            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
}
