package com.oblatia.framework.share.sdk.utils;

import com.oblatia.framework.context.AppContextHolder;

/**
 * The Weibo handler's name for AppContextHolder (getContext: the application context).
 */
public class ContextHolder extends AppContextHolder {
}
