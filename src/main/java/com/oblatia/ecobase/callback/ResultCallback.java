package com.oblatia.ecobase.callback;

/** The one result of a shop data load (null when there is none). */
public interface ResultCallback<T> {
    void onResult(T result);
}
