package com.oblatia.ecobase.data;

/**
 * The outcome of DataManager.ReloadData: the response's data parsed into getDataClass (with the
 * request url), or the failure code and message.
 */
public abstract class ReLoadCallBack<T> {
    public abstract void loadSuccess(String method, T data);

    public abstract void loadFail(int code, String msg);

    public abstract Class<T> getDataClass();
}
