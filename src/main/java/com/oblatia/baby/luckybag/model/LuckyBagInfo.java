/*
 * Holds one lucky-bag record: an integer type code, for which the TYPE_ constants are defined,
 * plus an optional bag list, message and amount. Each constructor sets type and only the other
 * fields it takes, so the rest stay null or zero.
 */
package com.oblatia.baby.luckybag.model;

import com.oblatia.pregnancy.data.LuckyBagModel;

import java.util.List;

/**
 * 红包信息
 */
public class LuckyBagInfo {

    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;

    public int type;
    public List<LuckyBagModel> bags;
    public String message;
    public int amount;

    public LuckyBagInfo(int type) {
        this.type = type;
    }

    public LuckyBagInfo(int type, List<LuckyBagModel> bags, String message) {
        this.type = type;
        this.bags = bags;
        this.message = message;
    }

    /**
     * Amount-only form, in which bags and message stay null.
     */
    public LuckyBagInfo(int type, int amount) {
        this.type = type;
        this.amount = amount;
    }
}
