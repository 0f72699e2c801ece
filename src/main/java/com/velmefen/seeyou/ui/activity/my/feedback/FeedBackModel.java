package com.velmefen.seeyou.ui.activity.my.feedback;

import org.json.JSONObject;

/**
 * One feedback in the user's history: what was asked, the answer, and when it was asked.
 */
public class FeedBackModel {
    public String content;
    public String reply;
    public String created_at;

    public FeedBackModel(JSONObject json) {
        content = json.optString("content");
        reply = json.optString("reply");
        created_at = json.optString("created_at");
    }
}
