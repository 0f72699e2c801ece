package com.oblatia.period.base.dislike;

import com.oblatia.period.base.feedback.NewsCloseFeedBackModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the dislike sheet is opened for: the item and its recommend type, the page that opened it
 * (and whether from a detail page's recommendations), and the labels offered.
 */
public class DislikeConfig implements Serializable {
    public int item_id;
    public int recomm_type;
    public String pageFrom;
    public boolean isDetailRecommend;
    public FbLabels fb_labels = new FbLabels();

    /**
     * The "not interested" labels and the content feedback labels.
     */
    public static class FbLabels implements Serializable {
        public List<NewsCloseFeedBackModel> dislike = new ArrayList<>();
        public List<NewsCloseFeedBackModel> content = new ArrayList<>();
    }
}
