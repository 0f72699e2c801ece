/*
 * Holds one page of a channel's brand list, with its slogans, tips and display-style flags, and
 * can make a shallow copy of itself through Object.clone.
 */
package com.oblatia.ecobase.model;

import com.oblatia.sdk.core.Logger;

import java.io.Serializable;
import java.util.List;

public class ChannelBrandListBean implements Serializable, Cloneable{
    public String index_loaded_message;
    public boolean has_more;
    public int total;
    public int page;
    public String top_slogan;
    public String footer_slogan;
    public String footer_tip;
    public List<ChannelBrandItemBean> brand_area_list;
    public int list_style; //0-单行 1-双列
    public boolean list_style_switch; // 是否显示切换视图
    public int display_style;  //0-集团购 1-线性 2-乳牛团
    public String history_descript; //历史记录提示

    /**
     * The copy is shallow, so brand_area_list is shared with the original. When isCanNew is true,
     * the copy's has_more is forced to false. Returns null, after logging, if cloning throws.
     */
    public ChannelBrandListBean getClone(boolean isCanNew) {
        try {
            ChannelBrandListBean copy = this.clone();
            if (isCanNew){
                copy.has_more = false;
            }
            return copy;
        } catch (Exception e) {
            Logger.error("Exception", e);
        }
        return null;
    }

    @Override
    protected ChannelBrandListBean clone() throws CloneNotSupportedException {
        return (ChannelBrandListBean)super.clone();
    }

}
