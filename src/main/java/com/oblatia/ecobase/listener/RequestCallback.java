package com.oblatia.ecobase.listener;

/** The outcome of an ApiRequestManager request: its result, or the failure code and message. */
public interface RequestCallback {
    void onSuccess(Object result);

    void onFailure(int code, String msg);
}
