package com.quavolix.wukong;

import android.view.View;

import java.util.HashMap;

/**
 * A page's own filter for the exposures of its views: handed the view's path (its event name), the
 * view and the attributes ViewTracker finds for it ("viewPath" among them), it answers true when
 * the exposure is already handled and is not to be reported again.
 */
public interface ExposeListener {
    boolean onExpose(String path, View view, HashMap<String, Object> attr);
}
