package com.quavolix.news.model;

import java.io.Serializable;

/**
 * The reference a news review quotes, as a topic comment's "reference".
 */
public class NewsReviewReferenceModel implements Serializable {
}
