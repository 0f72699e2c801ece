/*
 * Holds one coupon attached to a chat message and converts it to and from a flat JSON object of
 * six fields.
 */
package com.oblatia.taking.doctor.message.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class CouponModel implements Serializable {
    public long id;//优惠券ID
    public int type;//类型
    public String redirect_url;//跳转地址
    public String price;//面值
    public String desc;//文字描述
    public String prompt;//文字引导

    public CouponModel() {
        super();
    }

    /**
     * A null redirect_url, price, desc or prompt is dropped from the output, because org.json put
     * removes a key given null; id and type are always written.
     */
    public String getJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("type", type);
            jsonObject.put("redirect_url", redirect_url);
            jsonObject.put("price", price);
            jsonObject.put("desc", desc);
            jsonObject.put("prompt", prompt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public CouponModel(String data) {
        try {
            // Null or empty input returns early, leaving id and type at 0 and the strings null.
            // Otherwise optString turns any missing key into an empty string.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(data);
            id = jsonObject.optLong("id");
            type = jsonObject.optInt("type");
            redirect_url = jsonObject.optString("redirect_url");
            price = jsonObject.optString("price");
            desc = jsonObject.optString("desc");
            prompt = jsonObject.optString("prompt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
