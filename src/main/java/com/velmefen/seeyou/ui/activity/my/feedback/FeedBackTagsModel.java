package com.velmefen.seeyou.ui.activity.my.feedback;

import org.json.JSONObject;

/**
 * A kind of feedback the user picks: its id, name and the hint of the text field.
 */
public class FeedBackTagsModel {
    public int id;
    public String name;
    public String tips;

    public FeedBackTagsModel(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        tips = json.optString("tips");
    }
}
