/*
 * Holds a goods item inserted into a home page list; every instance reports the same view type,
 * 0x6F, to the multi-item adapter.
 */
package com.oblatia.ecobase.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/*
 * 小麦街首页插入的商品信息
 */
public class SaleMarketGoodModel implements Serializable, MultiItemEntity {
    public static final int MARKET_SALE_INSERT_TYPE = 0x6F;  //返回给前端的首页插入商品的状态
    public int id;
    public String picture_url;
    public String redirect_url;

    @Override
    public int getItemType() {
        return MARKET_SALE_INSERT_TYPE;
    }


}
