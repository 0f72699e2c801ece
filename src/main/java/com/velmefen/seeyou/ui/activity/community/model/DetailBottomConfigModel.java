package com.velmefen.seeyou.ui.activity.community.model;

/**
 * One button of the detail page's bottom bar: its layout and its place in the configured order.
 */
public class DetailBottomConfigModel {
    public int sort;
    public int resId;
}
