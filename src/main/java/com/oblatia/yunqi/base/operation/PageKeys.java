package com.oblatia.yunqi.base.operation;

/**
 * The page keys and item types of PageKeys.kt, as a class for callers that name it.
 */
public final class PageKeys {
    public static final int typeTwo = PageKeysKt.getTypeTwo();
    public static final int typeThree = PageKeysKt.getTypeThree();

    private PageKeys() {
    }

    public static int getTypeTwo() {
        return typeTwo;
    }

    public static int getTypeThree() {
        return typeThree;
    }

    public static String getLamaTodaySuggest() {
        return PageKeysKt.getLamaTodaySuggest();
    }

    public static String getJingqiTodaySuggest() {
        return PageKeysKt.getJingqiTodaySuggest();
    }
}
