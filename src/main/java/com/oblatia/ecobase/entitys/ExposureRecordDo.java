package com.oblatia.ecobase.entitys;

import android.text.TextUtils;

import com.oblatia.ecobase.statistics.tracker.GaTracker;

import java.io.Serializable;

/**
 * 曝光记录
 */
public class ExposureRecordDo implements Serializable {
    /**
     * These constants are the values used for item_type.
     */
    public static final String EXPOSURE_TYPE_SHOPWINDOW = "shopwindow";
    public static final String EXPOSURE_TYPE_SPECIAL = "special";
    public static final String EXPOSURE_TYPE_CATEGORY = "category";
    public static final String EXPOSURE_TYPE_MASK = "mask";
    public static final String EXPOSURE_TYPE_OPEN_AD = "open_ad";
    public static final String EXPOSURE_TYPE_ITEM = "item";
    public static final String EXPOSURE_TYPE_SPECIAL_HEADER = "special_header";
    public static final String EXPOSURE_TYPE_SPECIAL_CUOPONS = "special_coupons";
    public static final String EXPOSURE_TYPE_BANNER = "banner";
    public static final String EXPOSURE_TYPE_FLASH_SALE_HEADER_IMAGES = "flash_sale_header_images";//噗噗专场 头部大图
    public static final String EXPOSURE_TYPE_RECOMMEND_DETAIL = "recommend_detail";//晒单详情页-推荐


    /**
     * 品牌页id 【非允许列表】
     */
    public String brand_area_id;
    /**
     * 商品id 【非允许列表】
     */
    public String item_id;
    /**
     * 查看图片的id 【允许列表】
     */
    public String top_pic_id;
    /**
     * 右上角商品id 【允许列表】
     */
    public String rt_item_id;
    /**
     * 左侧商品id 【允许列表】
     */
    public String left_item_id;
    /**
     * 右下角商品id 【允许列表】
     */
    public String rb_item_id;

    /**
     * 优惠券id 【允许列表】
     */
    public String coupons_id;
    /**
     * item位置信息 【允许列表】
     */
    public String item_position;

    /**
     * 所属类目id 【允许列表】
     */
    public String functional_category_id;

    /**
     * item类型 special:品牌 item:单品 【允许列表】
     */
    public String item_type = EXPOSURE_TYPE_ITEM;

    /**
     * 次数
     */
    public int times;

    /**
     * 商品参数 【允许列表】
     */
    public String pictureUrl;

    /**
     * 商品参数 【允许列表】
     */
    public String redirectUrl;

    /**
     * 活动id 【允许列表】
     */
    public String ad_id;

    /**
     * With no item id, the record becomes a brand record whose item_type is special.
     */
    public static ExposureRecordDo get(String brand_area_id) {
        return get(brand_area_id, "");
    }

    /**
     * 按item_type和item_position创建曝光记录
     */
    public static ExposureRecordDo getDo(String item_type, String item_position) {
        // times starts at 1. Empty arguments keep the defaults: item_type stays item and
        // item_position stays null.
        ExposureRecordDo exposureRecordDo = new ExposureRecordDo();
        exposureRecordDo.times = 1;
        if (!TextUtils.isEmpty(item_type)) {
            exposureRecordDo.item_type = item_type;
        }
        if (!TextUtils.isEmpty(item_position)) {
            exposureRecordDo.item_position = item_position;
        }
        return exposureRecordDo;
    }

    /**
     * 获取格式化json
     *
     * @param index            序号
     * @param exposureRecordDo 曝光记录
     * @return index=json
     */
    public static String getRecordJson(int index, ExposureRecordDo exposureRecordDo) {
        // For example, index 3 gives "3={...}", with the record serialized by the tracker's Gson.
        return index + "=" + GaTracker.getGson().toJson(exposureRecordDo);
    }

    /**
     * When this record has a brand_area_id, the result is true only when its own item_id is set
     * and both brand_area_ids and both item_ids are equal. Otherwise the result is true only when
     * both item_ids are equal.
     */
    public boolean compare(ExposureRecordDo myexposureRecordDo) {
        if (!TextUtils.isEmpty(brand_area_id)) {
            if (!TextUtils.isEmpty(item_id)) {
                return brand_area_id.equals(myexposureRecordDo.brand_area_id)
                        && item_id.equals(myexposureRecordDo.item_id);
            }
        } else {
            if (!TextUtils.isEmpty(item_id)) {
                if (item_id.equals(myexposureRecordDo.item_id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty item_id marks the record as a brand exposure (special). Otherwise item_type stays
     * item.
     */
    public static ExposureRecordDo get(String brand_area_id, String item_id) {
        ExposureRecordDo exposureRecordDo = new ExposureRecordDo();
        exposureRecordDo.times = 1;
        if (!TextUtils.isEmpty(brand_area_id)) {
            exposureRecordDo.brand_area_id = brand_area_id;
        }
        if (!TextUtils.isEmpty(item_id)) {
            exposureRecordDo.item_id = item_id;
        } else {
            exposureRecordDo.item_type = EXPOSURE_TYPE_SPECIAL;
        }

        return exposureRecordDo;
    }

}
