package com.oblatia.framework.ui.subscribe.model;

/**
 * What to buy and how: the product (plan) and its plan (pricing), the pay channel, the source and
 * the page's public info, the scene, a gift and a promotion, or the order whose renewal is to be
 * cancelled.
 */
public class BuyParams {
    public String productId;
    public String planId;
    public int payChannel;
    public String source;
    public String publicInfo;
    public String publicType;
    public String scene;
    public String extra;
    public String extParams;
    /** 1: cancel the renewal of cancelOrderNo, then order. */
    public int changeOrder;
    public long cancelOrderNo;
    public boolean showLoading;

    // The names the buy trace reports them under.
    public String getSubPlanId() {
        return productId;
    }

    public String getSubPlanPricingConfigId() {
        return planId;
    }

    public int getPayType() {
        return payChannel;
    }
}
