package com.velmefen.seeyou.ui.activity.my.feedback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the feedback screen: the user's last contact details, the feedback kinds, and the
 * feedbacks of the page as the server gave them.
 */
public class FeedBackAllModel {
    public String strQQ = "";
    public String strTelephone = "";
    public List<FeedBackTagsModel> feedBackTagsModels = new ArrayList<>();
    public List<JSONObject> feedBackModels = new ArrayList<>();
}
