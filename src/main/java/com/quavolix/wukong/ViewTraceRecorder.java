package com.quavolix.wukong;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Leaves on a tracked view what ViewTracker later reads back when the view is touched: its event
 * name and, when the page gives them, the extra and parameters of its trace.
 */
public class ViewTraceRecorder {

    public static void record(View view, String eventName, String extra, Map<String, Object> params) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(eventName)) {
            view.setTag(R.id.trace_data, eventName);
        }
        if (extra != null || params != null) {
            HashMap<String, Object> detail = new HashMap<>();
            if (params != null) {
                detail.putAll(params);
            }
            if (extra != null) {
                detail.put("extra", extra);
            }
            view.setTag(R.id.trace_detail, detail);
        }
    }
}
