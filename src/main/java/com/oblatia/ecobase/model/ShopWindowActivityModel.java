/*
 * Holds one activity entry with optional nested parts for a video, a flash sale, a content channel
 * and an item. Unlike the JSON-built activity models, it has no constructor of its own, so its
 * fields are filled from outside.
 */
package com.oblatia.ecobase.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Map;

/*
 * 接口活动返回的实体类
 */
public class ShopWindowActivityModel implements Serializable, MultiItemEntity {
    public String id;
    public String title;
    public String sub_title;
    public int type;//调整类型
    public String redirect_url;
    public String pict_url;
    public String video_url;
    public Map<String, Object> bi_item_data; //该活动下包含item的bi数据
    public Map<String, Object> bi_data;

    /**
     * Starts true on every new instance; showPlaceholder starts false.
     */
    public boolean checkVideoRecord = true;//控制恢复到页面播放视频的状态
    public boolean showPlaceholder;

    public VideoModel video;//视频描述

    public ShopWindowFastSaleModel flash_sale;
    public ContentChannelModel content_channel;
    public MarketItemModel item_info;

    /**
     * VideoModel and ContentChannelModel are static nested classes, so they can be created and
     * serialized without an enclosing instance.
     */
    public static class VideoModel implements Serializable {
        public int duration_seconds;
        public String content;
    }


    public static class ContentChannelModel implements Serializable {
        public String pict_url;//上方图片
        public String sub_title_pict_url;//副标题下图片
    }

    @Override
    public int getItemType() {
        return 0x6F;
    }
}
