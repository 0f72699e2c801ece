package com.oblatia.ecobase.http;

import android.app.Activity;
import android.widget.Toast;

/**
 * A debug aid of the test environments: shows which screen is open and the uri it was opened
 * with.
 */
public class ActivityRequest {

    private final Activity activity;

    public ActivityRequest(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (activity == null) {
            return;
        }
        String uri = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("uri-call-all");
        Toast.makeText(activity, activity.getClass().getName() + (uri == null ? "" : "\n" + uri), Toast.LENGTH_LONG).show();
    }
}
