package com.oblatia.app.common.util;

/**
 * Starting a screen under the name the subscribe page uses: IntentUtils'.
 */
public class ActivityLauncher extends IntentUtils {
}
