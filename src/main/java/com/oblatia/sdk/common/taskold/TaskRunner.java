package com.oblatia.sdk.common.taskold;

/**
 * The old background task runner under the name the swipe-back settings use: AsyncTaskHelper's.
 */
public class TaskRunner extends AsyncTaskHelper {
}
