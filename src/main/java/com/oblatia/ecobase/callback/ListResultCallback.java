package com.oblatia.ecobase.callback;

import java.util.List;

/** The list result of a shop data load (null when there is none). */
public interface ListResultCallback<T> {
    void onResult(List<T> result);
}
