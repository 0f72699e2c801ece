package com.oblatia.framework.http;

import java.util.List;

/**
 * The common answer of the app's servers with a list as its data: the raw data and its items.
 */
public class LingganDataListWrapper<T> {
    public int code;
    public String message;
    public Object data;
    public List<T> dataList;

    public boolean isSuccess() {
        return code == 0;
    }
}
