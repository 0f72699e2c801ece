package com.velmefen.seeyou.ui.activity.my.feedback;

import android.content.Context;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.sdk.common.http.HttpResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's feedbacks on the server (AccountApiUrl.questionReportList), a page at a time.
 */
public class FeedBackRepository {
    private static volatile FeedBackRepository instance;

    public static FeedBackRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedBackRepository.class) {
                if (instance == null) {
                    instance = new FeedBackRepository();
                }
            }
        }
        return instance;
    }

    /**
     * A page of feedbacks (page "" and createdAt "" for the first, else those before createdAt);
     * null when the server could not answer.
     */
    public FeedBackAllModel fetchFeedbacks(String page, String createdAt, boolean isYouzijie) {
        HttpResult result = AccountManager.getInstance().getFeedBacks(page, createdAt, isYouzijie ? 1 : 0);
        if (!AccountHttpManager.isSuccessResult(result)) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(AccountHttpManager.getResultData(result));
            FeedBackAllModel model = new FeedBackAllModel();
            model.strQQ = data.optString("qq");
            model.strTelephone = data.optString("telephone");
            JSONArray tags = data.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                model.feedBackTagsModels.add(new FeedBackTagsModel(tags.getJSONObject(i)));
            }
            JSONArray list = data.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                model.feedBackModels.add(list.getJSONObject(i));
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<FeedBackModel> convertModels(List<JSONObject> items) {
        List<FeedBackModel> models = new ArrayList<>();
        for (JSONObject item : items) {
            models.add(new FeedBackModel(item));
        }
        return models;
    }

    /**
     * The position of the kind with the given id, -1 when there is none.
     */
    public int findTagIndex(int tagId, List<FeedBackTagsModel> tags) {
        for (int i = 0; tags != null && i < tags.size(); i++) {
            if (tags.get(i).id == tagId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether an answer to a feedback waits unread. Nothing tells the app of an answer (no push or
     * reply key marks one), so none waits.
     */
    public boolean hasUnreadFeedback(Context context) {
        return false;
    }
}
