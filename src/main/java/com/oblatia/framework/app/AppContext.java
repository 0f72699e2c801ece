package com.oblatia.framework.app;

import com.oblatia.framework.context.AppContextHolder;

/**
 * The application context under this name: AppContextHolder's.
 */
public class AppContext extends AppContextHolder {
}
