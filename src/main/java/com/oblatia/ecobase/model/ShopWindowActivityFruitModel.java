/*
 * Builds one activity entry of a shop window list from a JSON object, and reports the fixed view
 * type 0x6F to the multi-item adapter.
 */
package com.oblatia.ecobase.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblatia.ecobase.utils.JsonUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/*
 * 橱窗首页的活动列表
 */
public class ShopWindowActivityFruitModel implements Serializable, MultiItemEntity {
    public String id;
    public String picture_url;
    public String title = "";
    public String sub_title = "";
    public String redirect_url;
    public String timer;//时间计时
    public String show_timer;//是否显示倒计时
    public Map<String, Object> bi_data;

    /**
     * optString turns missing keys into "", so title and sub_title stay non-null after parsing.
     * bi_data is the string form of the bi_data value, parsed into a Map by JsonUtils; a missing
     * key passes "" to that parser.
     */
    public ShopWindowActivityFruitModel(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        picture_url = jsonObject.optString("picture_url");
        title = jsonObject.optString("title");
        sub_title = jsonObject.optString("sub_title");
        redirect_url = jsonObject.optString("redirect_url");
        timer = jsonObject.optString("timer");
        show_timer = jsonObject.optString("show_timer");
        bi_data = JsonUtils.fromJson(jsonObject.optString("bi_data"), Map.class);
    }

    @Override
    public int getItemType() {
        return 0x6F;
    }
}
