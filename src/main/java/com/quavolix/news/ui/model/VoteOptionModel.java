package com.quavolix.news.ui.model;

import java.io.Serializable;

/**
 * One option of a vote, as a vote's "items".
 */
public class VoteOptionModel implements Serializable {
}
