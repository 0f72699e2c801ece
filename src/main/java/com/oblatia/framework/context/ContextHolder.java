package com.oblatia.framework.context;

/**
 * The application context under this name: AppContextHolder's.
 */
public class ContextHolder extends AppContextHolder {
}
