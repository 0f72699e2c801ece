package com.oblatia.period.base.listwidget;

/**
 * A class with some default load more condition
 * Use {@link BaseLoadMoreHelper#setLoadMoreCondition(BaseLoadMoreHelper.LoadMoreCondition)} to change default behavior of BaseLoadMoreHelper.
 */

public final class LoadMoreChecks {

    /**
     * always allows loading more
     */
    public static boolean canLoad(BaseLoadMoreHelper.LoadMoreCondition condition, LoadMoreFooter footerHelper) {
        // Ignores both arguments; usable as a condition that never blocks loading.
        return true;
    }


}
