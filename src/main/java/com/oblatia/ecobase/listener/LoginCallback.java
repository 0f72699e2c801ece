package com.oblatia.ecobase.listener;

import com.oblatia.ecobase.entitys.TbSessionDo;

/** The outcome of a Taobao sign-in. */
public interface LoginCallback {
    void onSuccess(int requestCode, TbSessionDo session);

    void onFailure(int requestCode, String errorMsg);
}
