package com.oblatia.app.common.util;

/**
 * Starting a screen under the name the video picker uses: IntentUtils'.
 */
public class ActivityUtil extends IntentUtils {
}
