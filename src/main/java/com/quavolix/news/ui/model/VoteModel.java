package com.quavolix.news.ui.model;

import app.json.JsonListParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoteModel implements Serializable {

    public static final int SINGLE_CHOICE = 1;
    public static final int MUTIPLE_CHOICE = 2;
    public static final int TEXT_ITEM_TYPE = 1;
    public int id;
    public String title;
    public boolean is_voted;
    public int vote_times;
    public int vote_type;
    public int item_type;
    public long over_time;
    public int most_choose;

    public List<VoteOptionModel> items = new ArrayList<>();

    public VoteModel() {}

    /**
     * Voting is allowed only while over_time is positive and the user has not voted yet.
     */
    public boolean isCanVote() {
        return !isVoteOver() && !is_voted;
    }

    /**
     * A null object leaves every field at its default. Only id, title, is_voted, vote_times,
     * item_type, over_time and items are read here; the other fields stay zero.
     */
    public VoteModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        id = jsonObject.optInt("id");
        title = jsonObject.optString("title");
        is_voted = jsonObject.optBoolean("is_voted");
        vote_times = jsonObject.optInt("vote_times");
        item_type = jsonObject.optInt("item_type");
        over_time = jsonObject.optLong("over_time");
        items = JsonListParser.<VoteOptionModel>parseList(jsonObject, "items", VoteOptionModel.class);
    }

    // Only the text item type with at least one option is valid
    public boolean isError() {
        return item_type != TEXT_ITEM_TYPE || items == null || items.size() == 0;
    }

    public boolean isVoteOver() {
        return over_time <= 0;
    }


}
