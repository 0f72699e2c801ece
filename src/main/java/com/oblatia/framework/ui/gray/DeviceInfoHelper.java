package com.oblatia.framework.ui.gray;

import android.content.Context;
import android.os.Build;

/**
 * The device part appended to the app's user agent: " SampleClient/&lt;version&gt; (Android
 * &lt;release&gt;; &lt;model&gt;)". Callers skip agents that already hold it
 * (RequestHeaderInterceptor looks for "SampleClient/").
 */
public class DeviceInfoHelper {

    public static String getDeviceSuffix(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return " SampleClient/" + (version == null ? "" : version)
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
