package com.velmefen.seeyou.community.ui.model;

import java.io.Serializable;

/**
 * A feed item of the community stream that a comment or a note refers to; it is handed on to the
 * community module as it is.
 */
public class CommunityFeedModel implements Serializable {
}
