/*
 * Holds one reply or comment on a topic or news detail page, used as a list item, a votable feed
 * and a read-status item, and mapped to the table named in its @Table annotation. Parsed server
 * fields sit beside UI-only flags such as folding, highlight and animation switches. pageModelType
 * decides which field set is live: for NewsModel, praise state and counts come from is_praise,
 * praise_count and review_count. For any other value, including null, they come from has_praise,
 * praise_num and referenced_num. isPraise, getPraiseNum, getReviewCount and doPraise all branch
 * the same way, so a page reads and updates one consistent set of fields.
 */
package com.velmefen.seeyou.community.ui.model;

import android.support.annotation.Nullable;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velmefen.seeyou.community.model.PageModelType;
import com.velmefen.seeyou.ui.activity.community.model.ImageLowModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteInfo;
import com.velmefen.seeyou.ui.activity.community.model.VoteModel;
import com.quavolix.news.model.NewsDetailBean;
import com.quavolix.news.model.NewsReviewReferenceModel;
import com.oblatia.period.base.model.VotableFeed;
import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.common.database.annotation.Table;
import com.oblatia.sdk.core.StringUtils;

import feeds.read.status.ReadStatusItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "topicDetailCommentModelNew")
@Keep
public class TopicDetailCommentModel extends BaseDO implements Serializable, ReadStatusItem, VotableFeed, MultiItemEntity {

    public int review_id;
    public int id;
    public int topic_id;

    public String appoint;

    public int privilege;

    public int floor_no;

    public String content;
    public String ip_region;
    public boolean is_author;
    /**
     * 是否点赞了当前回帖
     */
    public boolean is_praise;
    public boolean is_appoint;
    /**
     * 是否是AI回帖
     */
    public boolean is_ai_reply;
    public int goal_user_id;
    public String created_at;
    public TopicUserModel publisher;
    public String publisherJSONString;
    public String image;
    public VoteModel vote;
    public String redirect_url;
    public int has_praise;//0=无赞，1=已赞
    public int praise_num;
    public String title;
    public int image_type;
    public boolean isNeedShowSelect;
    public boolean isNewest;//是否是最新帖子
    public int model_type;

    public List<String> images;
    public String imagesJSONString;

    public int praise_count;
    public int review_count;
    public NewsDetailBean news_detail;
    public NewsReviewReferenceModel reference;
    public boolean is_deleted;

    /**
     * Starts at 1, so a model built without this field from the server still carries style 1.
     */
    public int detail_style = 1;
    public String published_date;
    /**
     * Starts as an empty list, so code reading a freshly built model does not meet null here
     * unless a setter or parser replaces it.
     */
    public List<HotSubjectModel> subject_struct = new ArrayList<>();

    public VoteInfo vote_info;
    public int lintCount;
    public ForwardQuoteModel forward_content;  //转发文章相关信息
    public int is_forward;  //是否是转发文章
    public int review_line_count;


    public int topic_forum_id;
    public int topic_category;

    public PageModelType pageModelType;

    public boolean isAdPlugin;//是否是广告

    public CommunityFeedModel communityFeedModel;

    public boolean is_qa;

    public int is_quality_reviews;

    /**
     * 是否是提问楼层
     */
    public boolean is_ask;

    public int topic_user_id;


    /**
     * 本次操作 忽略 赞动画
     */
    public boolean ignorePraiseAnimThisTime;
    public boolean isLastPos;
    public boolean isClickCloseLow = false;

    public int type;

    public int view_type;

    /**
     * Private and written only through setReadStatus from ReadStatusItem; callers read it back
     * with isHasRead.
     */
    private boolean hasRead;

    public int exceptionType;

    public String subjectsJSONString;

    public int is_ad_logo;      //是否展示广告标识 0:不展示 1:展示

    private ArrayList<RecommendTagModel> recommend_tag;//个性回帖

    public String updated_date; //帖子最近一次编辑时间
    public boolean is_you_plus;

    public int is_hot; //是否是爆贴
    public int pin_type;

    public int referenced_id;
    public int parent_referenced_id;
    public int referenced_num;
    /**
     * A fresh fold model is created per comment, so getImageFoldModel returns non-null unless
     * setImageFoldModel is given null.
     */
    private TopicDetailImageFoldModel imageFoldModel = new TopicDetailImageFoldModel();
    public List<ImageLowModel> images_list = new ArrayList<>();
    /**
     * Folding is on by default; callers must clear it to show the full content.
     */
    public boolean isNeedFold = true;
    public String getContent() {
        return content;
    }

    public int getReferenced_num() {
        return referenced_num;
    }

    public void setReferenced_num(int referenced_num) {
        this.referenced_num = referenced_num;
    }

    public void setContent(String content) {
        this.content = content;

    }

    /**
     * Copies topic-level data onto this reply. A null topic leaves the model untouched. A topic
     * without a publisher keeps the earlier topic_user_id, because the id is only overwritten when
     * publisher exists; its string id is turned into an int with StringUtils.toInt.
     */
    public void fillTopicData(TopicModel topicModel) {
        if (topicModel == null) {
            return;
        }

        TopicUserModel publisher = topicModel.publisher;
        if (publisher != null) {
            topic_user_id = StringUtils.toInt(publisher.id);
        }

        is_ask = topicModel.is_ask;
        title = topicModel.title;
    }

    /**
     * Only the value 1 shows the badge; 0 and any other number give false.
     */
    public boolean showAdBadge() {
        return is_ad_logo == 1;
    }

    public boolean is_appoint() {
        return is_appoint;
    }

    public void setIs_appoint(boolean is_appoint) {
        this.is_appoint = is_appoint;
    }
    public TopicUserModel replygoal;

    /**
     * For non-news pages only has_praise == 1 counts as praised, so a value such as 2 reads as not
     * praised.
     */
    public boolean isPraise() {
        if (pageModelType == PageModelType.NewsModel) {
            return is_praise;
        } else {
            return has_praise == 1;
        }
    }

    public int getPraiseNum() {
        if (pageModelType == PageModelType.NewsModel) {
            return praise_count;
        } else {
            return praise_num;
        }
    }

    /**
     * Outside news pages the reply count is the number of quoting replies (referenced_num), not
     * review_count.
     */
    public int getReviewCount() {
        if (pageModelType == PageModelType.NewsModel) {
            return review_count;
        } else {
            return referenced_num;
        }
    }

    /**
     * Flips the praise flag and moves the matching counter by one on every call, whatever the
     * current flag. Example on a topic page: praise_num 5, doPraise(true) gives has_praise 1 and
     * praise_num 6; doPraise(false) then gives 0 and 5.
     */
    public void doPraise(boolean isPraise) {
        int n = isPraise ? 1 : -1;
        if (pageModelType == PageModelType.NewsModel) {
            this.is_praise = isPraise;
            praise_count = praise_count + n;
        } else {
            has_praise = isPraise ? 1 : 0;
            praise_num = praise_num + n;
        }
    }

    /**
     * Nested replies under this comment, holding the same model type; it has no default, so it may
     * be null.
     */
    public List<TopicDetailCommentModel> sub_review;
    /**
     * list中保存的是引文的集合
     * 按理每个引文集合中的由一个元素，如果没有引文或则是已删除的引文为空
     */
    public List<TopicDetailCommentModel> references = new ArrayList<>();


    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }


    /**
     * Returns the medium-size avatar, or an empty string when the publisher or its avatar object
     * is missing, so views never receive null from this path.
     */
    public String getUserAvatar() {
        if (publisher != null && publisher.user_avatar != null) {
            return publisher.user_avatar.medium;
        }
        return "";
    }

    public int getTopic_forum_id() {
        return topic_forum_id;
    }

    public void setTopic_forum_id(int topic_forum_id) {
        this.topic_forum_id = topic_forum_id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int commentId) {
        this.id = commentId;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getFloor_no() {
        return floor_no;
    }

    public void setFloor_no(int floor_no) {
        this.floor_no = floor_no;
    }

    public int getHas_praise() {
        return has_praise;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public void setHas_praise(int has_praise) {
        this.has_praise = has_praise;
    }


    /**
     * 是否需要在推送进来的消息特别高亮显示
     */
    public boolean isMsgHighLight;

    @Override
    public VoteModel getVote() {
        return vote;
    }

    /**
     * Two models of the same class are equal only when their ids match and this content is
     * non-empty and equal to the other content. Example: id 7 with "hi" on both sides is equal; id
     * 7 with empty content on both sides is not, even when every other field matches. Objects of
     * another class fall through to super.equals.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (other == this) {
            return true;
        }
        if (other != null && this.getClass() == other.getClass()) {
            TopicDetailCommentModel otherModel = (TopicDetailCommentModel) other;
            if (id == otherModel.id && !StringUtils.isEmpty(content) && content.equals(otherModel.content)) {
                return true;
            }
            return false;
        }
        return super.equals(other);
    }

    /**
     * The comment id serves as the hash when set, so a list can match models by id; an id of 0
     * falls back to the superclass hash.
     */
    @Override
    public int hashCode() {
        if (id != 0) {
            return id;
        }
        return super.hashCode();
    }

    /**
     * Votes are keyed by the topic id, not this comment's id, so every reply on a topic reports
     * the same votable id.
     */
    @Override
    public int getVoteAbleId() {
        return topic_id;
    }

    @Override
    public void setVote(VoteModel vote) {
        this.vote = vote;
    }

    /**
     * A fixed feed type of 1 for every instance; getFeedsId then separates items by comment id.
     */
    @Override
    public int getFeedsType() {
        return 1;
    }

    @Override
    public int getFeedsId() {
        return id;
    }

    public String getAppoint() {
        return appoint;
    }

    public void setAppoint(String appoint) {
        this.appoint = appoint;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    @Override
    public void setReadStatus(boolean read) {
        hasRead = read;
    }

    public String getPublisherJSONString() {
        return publisherJSONString;
    }

    public void setPublisherJSONString(String publisherJSONString) {
        this.publisherJSONString = publisherJSONString;
    }

    public ArrayList<RecommendTagModel> getRecommend_tag() {
        return recommend_tag;
    }

    public void setRecommend_tag(ArrayList<RecommendTagModel> recommend_tag) {
        this.recommend_tag = recommend_tag;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getReferencesJSONString() {
        return referencesJSONString;
    }

    public void setReferencesJSONString(String referencesJSONString) {
        this.referencesJSONString = referencesJSONString;
    }

    /**
     * Returns the public itemType field declared below, which the multi-item adapter uses to pick
     * a row layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isIs_ai_reply() {
        return is_ai_reply;
    }

    public void setIs_ai_reply(boolean is_ai_reply) {
        this.is_ai_reply = is_ai_reply;
    }

    public int itemType;
    public String referencesJSONString;

    public TopicDetailImageFoldModel getImageFoldModel() {
        return imageFoldModel;
    }

    public void setImageFoldModel(TopicDetailImageFoldModel model) {
        this.imageFoldModel = model;
    }

    /**
     * Replies start collapsed until a caller sets this to false.
     */
    public boolean review_is_collapsed = true;
}
