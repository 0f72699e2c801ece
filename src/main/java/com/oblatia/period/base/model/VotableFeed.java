package com.oblatia.period.base.model;

import com.velmefen.seeyou.ui.activity.community.model.VoteModel;

/**
 * A feed item that carries a vote, keyed by its vote-able id.
 */
public interface VotableFeed {
    int getVoteAbleId();

    VoteModel getVote();

    void setVote(VoteModel vote);
}
