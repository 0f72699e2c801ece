/*
 * Holds text tips and image tips, built either from a plain array of texts or from an object with
 * image_tips and text_tips arrays. getRefreshingLabel picks a random text tip and getImageTip
 * returns the first image tip; both return "" when there is nothing to return.
 */
package com.oblatia.ecobase.model;

import com.oblatia.sdk.core.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaeTipsModel implements Serializable {

    private List<String> tips;
    private List<String> image_tips;

    public TaeTipsModel(JSONArray tipsArray) {
        try {
            tips = new ArrayList<>();
            for (int i = 0; i < tipsArray.length(); i++) {
                // Each element is cast to String, so a non-string element throws; the catch logs
                // it and keeps the tips read so far.
                tips.add((String) tipsArray.get(i));
            }
        } catch (Exception e) {
            Logger.error("Exception", e);
        }
    }

    public TaeTipsModel(JSONObject tipsJson) {
        try {
            // image_tips is read before text_tips, so a missing image_tips key aborts before tips
            // is created, leaving it null. Only JSONException is caught here, so a
            // ClassCastException from a non-string element escapes the constructor.
            JSONArray image_tip = tipsJson.getJSONArray("image_tips");
            image_tips = new ArrayList<>();
            for (int i = 0; i < image_tip.length(); i++) {
                image_tips.add((String) image_tip.get(i));
            }

            JSONArray text_tips = tipsJson.getJSONArray("text_tips");
            tips = new ArrayList<>();
            for (int i = 0; i < text_tips.length(); i++) {
                tips.add((String) text_tips.get(i));
            }
        } catch (JSONException e) {
            Logger.error("Exception", e);
        }
    }


    public String getRefreshingLabel() {
        try {
            if (tips != null && tips.size() > 0) {
                // The index is drawn from [0, size) on every call; for example, three tips give
                // position 0, 1 or 2.
                int position = new Random().nextInt(tips.size());
                return tips.get(position);
            }
        } catch (Exception e) {
            Logger.error("Exception", e);
        }
        return "";
    }

    public String getImageTip() {
        if (image_tips != null && image_tips.size() > 0) {
            return image_tips.get(0);
        }
        return "";
    }
}
