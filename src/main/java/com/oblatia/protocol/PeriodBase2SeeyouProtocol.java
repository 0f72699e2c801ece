package com.oblatia.protocol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;
import com.quavolix.calendar.model.BabyModel;

import app.common.data.callback.DataCallback;
import app.functional.Consumer;

/**
 * What the period/pregnancy modules ask of the host app (user, login, drafts, recommendation
 * switch), bound by ProtocolInterpreter to the implementation registered under its key.
 */
@ProtocolShadow("PeriodBase2SeeyouProtocol")
public interface PeriodBase2SeeyouProtocol {
    long getUserId();

    boolean isLogin(Context context);

    void jumpLogin(Context context);

    boolean isOpenPersonalRecommend();

    void setOpenPersonalRecommend(Context context, boolean open, String from, DataCallback<Boolean> callback);

    void deleteDraft(int draftId, Consumer<Boolean> callback);

    /**
     * The baby the user has checked, else the youngest one; null when the user has none.
     */
    BabyModel getCheckOrMinBabyModel();
}
