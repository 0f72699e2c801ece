package com.quavolix.wukong;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.HashMap;

/**
 * What the touch statistics know of a touched view: "viewPath", the view's place in its window
 * over at most the given number of levels (class[index in parent]#id, top level first),
 * "eventName", the event name traced on it or its nearest ancestor, and "detailInfo", the trace's
 * details along with those the caller hands in.
 */
public class ViewTracker {

    public static HashMap<String, Object> getViewInfo(int levels, View view, HashMap<String, Object> detailInfo) {
        if (view == null) {
            return null;
        }
        HashMap<String, Object> info = new HashMap<>();
        StringBuilder path = new StringBuilder();
        View current = view;
        for (int i = 0; i < levels && current != null; i++) {
            ViewParent parent = current.getParent();
            String node = current.getClass().getSimpleName();
            if (parent instanceof ViewGroup) {
                node += "[" + ((ViewGroup) parent).indexOfChild(current) + "]";
            }
            if (current.getId() != View.NO_ID) {
                try {
                    node += "#" + current.getResources().getResourceEntryName(current.getId());
                } catch (Resources.NotFoundException e) {
                    node += "#" + current.getId();
                }
            }
            path.insert(0, path.length() == 0 ? node : node + "/");
            current = parent instanceof View ? (View) parent : null;
        }
        info.put("viewPath", path.toString());

        HashMap<String, Object> detail = detailInfo;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            Object eventName = v.getTag(R.id.trace_data);
            if (eventName instanceof String) {
                info.put("eventName", eventName);
                Object traced = v.getTag(R.id.trace_detail);
                if (traced instanceof HashMap) {
                    detail = new HashMap<>((HashMap<String, Object>) traced);
                    if (detailInfo != null) {
                        detail.putAll(detailInfo);
                    }
                }
                break;
            }
        }
        info.put("detailInfo", detail);
        return info;
    }
}
