package com.oblatia.sdk.common.taskold;

/**
 * The old background task runner under the name the launch cost report uses: AsyncTaskHelper's.
 */
public class LegacyTaskManager extends AsyncTaskHelper {
}
