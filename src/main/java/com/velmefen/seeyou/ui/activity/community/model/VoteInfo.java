package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * The vote summary shown with a comment of a topic that has a vote.
 */
public class VoteInfo implements Serializable {
}
