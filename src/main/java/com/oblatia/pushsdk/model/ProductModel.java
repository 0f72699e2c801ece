/*
 * Parses a product JSON string into public fields in the constructor. Null or empty input returns
 * early, and a failed parse is caught and printed, so in both cases every string stays null and
 * every number 0.
 */
package com.oblatia.pushsdk.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A product carried by a chat message under "product" as a JSON string. Null, empty or malformed
 * data leaves the defaults.
 */
public class ProductModel implements Serializable {
    public long id;
    public String img;
    public String price;
    public String origin_price;
    public String redirect_url;
    public String title;
    public int type;
    public String subtitle;
    public String desc;
    public String category_id;
    public String hospital_id;

    public ProductModel(String data) {
        try {
            // Returns before any parsing, so string fields stay null rather than "".
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // Malformed JSON throws here, before any field is set, and the catch below leaves all
            // defaults.
            JSONObject json = new JSONObject(data);
            // Present JSON with a missing key reads as 0 for numbers and "" for strings, unlike
            // the null that empty input leaves.
            id = json.optLong("id");
            img = json.optString("img");
            price = json.optString("price");
            origin_price = json.optString("origin_price");
            redirect_url = json.optString("redirect_url");
            title = json.optString("title");
            type = json.optInt("type");
            subtitle = json.optString("subtitle");
            desc = json.optString("desc");
            category_id = json.optString("category_id");
            hospital_id = json.optString("hospital_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
