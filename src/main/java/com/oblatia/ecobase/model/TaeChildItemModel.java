/*
 * Holds one goods item of a brand area, created either empty or from a JSON object, and orders
 * itself against other items by brand_area_tab_id. The JSON constructor fills most scalar fields
 * with org.json opt getters, so absent keys give 0, "" or NaN instead of throwing.
 * promotion_text_arr is appended to the list created at declaration. end_time, isSession, the
 * writing and corner fields, promotion_lab, the tag objects and lists, itemViewType and
 * exposureTimes are not read from JSON and keep their defaults after that constructor.
 */
package com.oblatia.ecobase.model;

import android.support.annotation.NonNull;

import com.oblatia.ecobase.utils.JsonParseUtils;
import com.oblatia.ecobase.utils.JsonUtils;
import com.oblatia.sdk.core.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaeChildItemModel implements Serializable, Comparable {
    public long end_time;
    public int id;
    public int activity_id;
    public int brand_id;
    public int brand_area_id;
    public int brand_area_tab_id;
    public String name;
    public String picture;
    public String start_at;
    public String end_at;
    public String created_at;
    public String item_id;
    public String open_id;
    public double original_price;
    public String vip_price;
    public String discount;
    public String sttag_text;
    public int sttag_type;
    public int redirect_type;
    public String redirect_url;
    public int timer_type;
    public int down_count;
    public int shop_type;
    public int promotion_type;
    public int redirect_brand_area_id;
    public String purchase_btn;
    public String item_count_msg;
    public String promotion_image; //品牌街商品曝光上报
    public Map<String, Object> bi_data;
    public String promotion_tag;
    public List<String> promotion_text_arr = new ArrayList<>();//促销文案"1999人已买", "领25元优惠券"

    public boolean isSession;
    public String coupon_url;
    public int coupon_type;
    public String coupon_start_at;
    public String coupon_end_at;
    public long coupon_id;
    public String vip_price_writing;//加价购vip文案
    public String corner_one_pict;
    public String corner_two_pict;
    public String original_price_writing;
    public boolean is_header_title;
    public String promotion_lab;
    public ItemTagsDo promotion;
    public int itemViewType;
    public int exposureTimes;
    // 新标签
    public ItemTagsDo sec_kill;
    public List<ItemTagsDo> two_style_promotion_tag_arr;
    public List<ItemTagsDo> one_style_promotion_tag_arr;

    public TaeChildItemModel() {
    }

    public TaeChildItemModel(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        activity_id = jsonObject.optInt("activity_id");
        brand_id = jsonObject.optInt("brand_id");
        brand_area_id = jsonObject.optInt("brand_area_id");
        brand_area_tab_id = jsonObject.optInt("brand_area_tab_id");
        name = jsonObject.optString("name");
        picture = jsonObject.optString("picture");
        start_at = jsonObject.optString("start_at");
        end_at = jsonObject.optString("end_at");
        created_at = jsonObject.optString("created_at");
        item_id = jsonObject.optString("item_id");
        open_id = jsonObject.optString("open_id");
        // optDouble returns NaN when original_price is missing or not numeric, so the price may
        // not be a finite number.
        original_price = jsonObject.optDouble("original_price");
        vip_price = jsonObject.optString("vip_price");
        discount = jsonObject.optString("discount");
        sttag_text = jsonObject.optString("sttag_text");
        sttag_type = jsonObject.optInt("sttag_type");
        redirect_type = jsonObject.optInt("redirect_type");
        redirect_url = jsonObject.optString("redirect_url");
        timer_type = jsonObject.optInt("timer_type");
        down_count = jsonObject.optInt("down_count");
        shop_type = jsonObject.optInt("shop_type");
        promotion_type = jsonObject.optInt("promotion_type");
        redirect_brand_area_id = jsonObject.optInt("redirect_brand_area_id");
        purchase_btn = jsonObject.optString("purchase_btn");
        item_count_msg = jsonObject.optString("item_count_msg");
        promotion_image = jsonObject.optString("promotion_image");
        promotion_tag = jsonObject.optString("promotion_tag");

        coupon_url = jsonObject.optString("coupon_url");
        coupon_type = jsonObject.optInt("coupon_type");
        coupon_start_at = jsonObject.optString("coupon_start_at");
        coupon_end_at = jsonObject.optString("coupon_end_at");
        coupon_id = JsonParseUtils.getLong(jsonObject, "coupon_id");
        // bi_data is the string form of the bi_data value, parsed into a Map by JsonUtils; a
        // missing key passes "" to the parser.
        bi_data = JsonUtils.fromJson(jsonObject.optString("bi_data"), Map.class);

        try {
            // A missing or non-array promotion_text_arr leaves the list empty. If reading an
            // element throws, the error is logged, the strings added so far are kept and the rest
            // are skipped.
            JSONArray array = jsonObject.optJSONArray("promotion_text_arr");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String str = array.getString(i);
                    promotion_text_arr.add(str);
                }
            }
        } catch (Exception e) {
            Logger.error("Exception", e);
        }
    }

    /**
     * Orders items by brand_area_tab_id, ascending. For example, tab 3 against tab 5 gives -1, tab
     * 5 against tab 3 gives 1, and equal tabs give 0 whatever the other fields hold. Any argument
     * that is not a TaeChildItemModel gives -1.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o != null && o instanceof TaeChildItemModel) {
            TaeChildItemModel lhsSortKey = (TaeChildItemModel) o;
            if (this.brand_area_tab_id > lhsSortKey.brand_area_tab_id) {
                return 1;
            } else if (this.brand_area_tab_id < lhsSortKey.brand_area_tab_id) {
                return -1;
            } else {
                return 0;
            }
        }
        return -1;
    }
}
