package com.velmefen.seeyou.community.ui.model;

import java.io.Serializable;

/**
 * A tag that recommends a comment (a personalised reply).
 */
public class RecommendTagModel implements Serializable {
}
