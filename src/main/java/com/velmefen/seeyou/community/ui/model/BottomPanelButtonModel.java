/*
 * Display settings for a post's bottom action panel: an integer sort key per button, the post
 * template type and two comment hint texts. @Keep stops code shrinking from removing or renaming
 * the class.
 */
package com.velmefen.seeyou.community.ui.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.period.base.R;

@Keep
public class BottomPanelButtonModel {
    /**
     * Sort fields default to 0; the eight-argument constructor leaves shopping_sort and feed_type
     * at 0.
     */
    private int comment_sort; // 根据int值进行排序
    private int praise_sort; // 根据int值进行排序
    private int collrct_sort; // 根据int值进行排序
    private int share_sort; // 根据int值进行排序
    private int emoji_sort; // 根据int值进行排序
    private int hug_sort; // 根据int值进行排序
    private int shopping_sort; // 根据int值进行排序
    private int feed_type;// 帖子模版类型
    private String comment_text_1;
    private String comment_text_2;

    public int getCollrct_sort() {
        return collrct_sort;
    }

    public int getComment_sort() {
        return comment_sort;
    }

    public BottomPanelButtonModel(){
        super();
    }
    public BottomPanelButtonModel(int comment_sort, int praise_sort, int collrct_sort, int share_sort,
                                  int emoji_sort, int hug_sort,String comment_text_1,String comment_text_2) {
        super();
        this.comment_sort = comment_sort;
        this.praise_sort = praise_sort;
        this.collrct_sort = collrct_sort;
        this.share_sort = share_sort;
        this.emoji_sort = emoji_sort;
        this.comment_text_1=comment_text_1;
        this.comment_text_2=comment_text_2;
        this.hug_sort = hug_sort;

    }

    /**
     * A null or empty text is replaced with a string resource and stored, so later calls return
     * the stored value. AppContextHolder must hold a context the first time this runs.
     */
    public String getComment_text_1() {
        if(TextUtils.isEmpty(comment_text_1)){
            comment_text_1 = AppContextHolder.getContext().getResources().getString(R.string.comment_bottom_hint1);
        }

        return comment_text_1;
    }

    /**
     * Same fallback with the second hint resource; setting an empty string brings the fallback
     * back on the next read, while comment_text_1 has no setter and is set only by the
     * constructor.
     */
    public String getComment_text_2() {
        if(TextUtils.isEmpty(comment_text_2)){
            comment_text_2 = AppContextHolder.getContext().getResources().getString(R.string.comment_bottom_hint2);
        }
        return comment_text_2;
    }

    public int getEmoji_sort() {
        return emoji_sort;
    }

    public int getFeed_type() {
        return feed_type;
    }

    public int getHug_sort() {
        return hug_sort;
    }

    public int getPraise_sort() {
        return praise_sort;
    }
    public int getShare_sort() {
        return share_sort;
    }

    public int getShopping_sort() {
        return shopping_sort;
    }

    public void setComment_text_2(String comment_text_2) {
        this.comment_text_2 = comment_text_2;
    }

    public void setEmoji_sort(int emoji_sort) {
        this.emoji_sort = emoji_sort;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    public void setHug_sort(int hug_sort) {
        this.hug_sort = hug_sort;
    }

    public void setShopping_sort(int shopping_sort) {
        this.shopping_sort = shopping_sort;
    }
}
