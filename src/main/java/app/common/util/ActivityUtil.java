/*
 * Helpers that turn any Context into an Activity and close an Activity only when that is still
 * needed.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.lifecycle.ActivityStackManager;

public class ActivityUtil {

    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            // A non-Activity context, including a wrapper around an Activity, falls back to the
            // top Activity of the stack kept by ActivityStackManager.
            return ActivityStackManager.getInstance().getStack().getTopActivity();
        }
    }

    /**
     * Finishes the activity unless it is null or already finishing.
     */
    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
