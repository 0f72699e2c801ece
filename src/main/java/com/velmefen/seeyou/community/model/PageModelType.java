package com.velmefen.seeyou.community.model;

/**
 * The kind of page a comment belongs to; news pages keep praise and counts in their own fields.
 */
public enum PageModelType {
    NewsModel
}
