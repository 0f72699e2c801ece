package com.oblatia.pregnancy.data;

/**
 * One red envelope of a LuckyBagInfo; the code reads no field of it.
 */
public class LuckyBagModel {
}
