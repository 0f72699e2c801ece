package com.oblatia.ecobase.data;

/** The outcome of DataManager.loadData: the response's data text, or the failure code and message. */
public interface LoadCallBack {
    void loadSuccess(String data);

    void loadFail(int code, String msg);
}
