package com.oblatia.framework.ui.protocol;

import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolShadow;

/**
 * The shop module's coin sign-in, bound under "EcoUconSign": whether the user has signed in today.
 */
@ProtocolShadow("EcoUconSign")
public interface IEcoUconSignStub {
    void queryTodayCheck(Callback callback);
}
