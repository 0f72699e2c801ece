package com.oblatia.framework.app;

import com.oblatia.framework.context.AppContextHolder;

/**
 * The application and its context under the name GaTaskManager uses: AppContextHolder's.
 */
public class TodayApplication extends AppContextHolder {
}
