/*
 * Sends a community vote to the server on behalf of VoteView. There is no real view, so the
 * presenter passes an empty string to the base class.
 */
package com.oblatia.period.base.presenter.vote;

import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.period.base.net.NetResponse;
import com.oblatia.period.base.net.NetResponseCallback;
import com.oblatia.period.base.presenter.BasePresenter;
import com.oblatia.period.base.presenter.api.VoteApi;
import com.oblatia.period.base.widget.vote.VoteView;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.Mountain;

import java.util.HashMap;
import java.util.List;

/**
 * 描述：服务端投票接口
 */
public class VotePresenter extends BasePresenter<String> implements VoteView.VoteListener {

    public VotePresenter() {
        super("");
    }

    @Override
    public void vote(int topicId, int voteId, List<Integer> item, NetResponseCallback<Object> netCallback) {
        try {
            // Cancels any earlier vote still registered, so only the latest request stays active.
            cancelCalls();
            HashMap<String, Object> params = new HashMap<>();
            params.put("vote_id", voteId);
            params.put("topic_id", topicId);
            // For example, vote(5, 9, [1, 3], cb) sends vote_id 9, topic_id 5 and item_id [1, 3].
            params.put("item_id", item);

            Call<NetResponse<Object>> call = Mountain.getInstance(UiHostConfig.getHost()).createService(VoteApi.class).submitVote(params);
            call.enqueue(netCallback);
            // The call is registered after enqueue, so the next vote or detachView can cancel it.
            addCall(call);
        } catch (Exception e) {
            // Exceptions here are printed only and are not passed on to netCallback.
            e.printStackTrace();
        }
    }
}
