package com.oblatia.pushsdk.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The question a chat message refers to, under "qa_info" as a JSON string. Null, empty or
 * malformed data leaves the defaults.
 */
public class QuestionModel implements Serializable {
    public String qid;
    public String cid_l1;
    public int position;

    public QuestionModel(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject json = new JSONObject(data);
            qid = json.optString("qid");
            cid_l1 = json.optString("cid_l1");
            position = json.optInt("position");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
