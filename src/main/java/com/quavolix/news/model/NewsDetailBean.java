package com.quavolix.news.model;

import java.io.Serializable;

/**
 * The news article a topic comment belongs to, as the comment's "news_detail".
 */
public class NewsDetailBean implements Serializable {
}
