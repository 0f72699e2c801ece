/*
 * Integer status codes, from STATUS_NONE (-1) to STATUS_ERROR (3).
 */
package com.oblatia.framework.ui.views;

public interface LoadingStatus {
    int STATUS_NONE = -1;
    int STATUS_NORMAL = 0;
    int STATUS_LOADING = 1;
    int STATUS_EMPTY = 2;
    int STATUS_ERROR = 3;

}
