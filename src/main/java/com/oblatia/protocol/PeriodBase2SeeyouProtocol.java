package com.oblatia.protocol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.quavolix.pregnancy.configs.CommunityConfig;
import com.quavolix.calendar.model.BabyModel;
import com.velmefen.seeyou.ui.activity.community.publish.TopicDraftModel;

import app.common.data.callback.DataCallback;
import app.functional.Consumer;

import io.reactivex.SingleObserver;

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
     * Stores the draft (inserting it when it is new) and hands back its draft id.
     */
    void queryDraftId(TopicDraftModel draft, SingleObserver<Integer> observer);

    void updateDraft(TopicDraftModel draft);

    void updateAndInsertTopicModel(TopicDraftModel draft);

    /**
     * Praises the topic of the config (or takes the praise back); the callback gets true on success.
     */
    void praiseTopic(Context context, CommunityConfig config, ResultCallback callback);

    /**
     * The baby the user has checked, else the youngest one; null when the user has none.
     */
    BabyModel getCheckOrMinBabyModel();
}
