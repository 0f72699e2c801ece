/*
 * Builds an explicit intent for an activity class and starts it from whatever context the caller
 * has.
 */
package com.oblatia.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens from any context: outside an Activity the intent gets FLAG_ACTIVITY_NEW_TASK.
 */
public class IntentUtils {

    public static Intent buildIntent(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        // A non-Activity context has no task to start into, so the platform requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startActivity(Context context, Class<?> activity) {
        context.startActivity(buildIntent(context, activity));
    }
}
