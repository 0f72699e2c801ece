package com.oblatia.ecobase.event;

/** Posted for a coupon action of the web page: type 1 received, type 2 a coupon's state. */
public class CouponEvent {
    public final int type;
    public final int couponId;

    public CouponEvent(int type) {
        this(type, 0);
    }

    public CouponEvent(int type, int couponId) {
        this.type = type;
        this.couponId = couponId;
    }
}
