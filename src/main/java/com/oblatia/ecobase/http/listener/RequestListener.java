package com.oblatia.ecobase.http.listener;

import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.sdk.common.http.HttpResult;

/** A ReLoadCallBack that also wants to hear when its request starts and when it returns. */
public interface RequestListener {
    void onStart(LoadDataSource source);

    void onFinish(HttpResult result);
}
