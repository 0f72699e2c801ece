package com.oblatia.framework.ui.subscribe.model;

/**
 * What to buy and how: the plan and its pricing, the pay type, the page's public info, the scene,
 * a gift and a promotion, or the order whose renewal is to be cancelled.
 */
public class BuyParams {
    public String subPlanId;
    public String subPlanPricingConfigId;
    public int payType;
    public String publicInfo;
    public String publicType;
    public String scene;
    public String extra;
    public String extParams;
    /** 1: cancel the renewal of cancelOrderNo, then order. */
    public int changeOrder;
    public long cancelOrderNo;
    public boolean showLoading;
}
