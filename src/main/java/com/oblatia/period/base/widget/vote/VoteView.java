package com.oblatia.period.base.widget.vote;

import com.oblatia.period.base.net.NetResponseCallback;

import java.util.List;

/**
 * A topic's vote: its listener sends the chosen items.
 */
public class VoteView {

    public interface VoteListener {
        void vote(int topicId, int voteId, List<Integer> item, NetResponseCallback<Object> netCallback);
    }
}
