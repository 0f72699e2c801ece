/*
 * Checks how operation items are filtered. FilterChain runs a week-range, a module and a baby-day
 * filter over six items and keeps only those that pass every filter. With the baby day unset, the
 * baby-day filter keeps them all. The second test checks OperationExposeHelper's limit on how many
 * days an item may be shown, using the days stored in the operation_expose preferences.
 */
package com.oblatia.yunqi.base.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import kotlin.Pair;

/** Operation slot items narrowed by week range, module and baby day, and the exposure-day rule. */
@RunWith(RobolectricTestRunner.class)
public class FilterChainTest {

    /**
     * Only the id, module, week range and day range vary; every other field is fixed or null.
     */
    private static OperationItemData item(int id, String module, String weekRange, String dayRange) {
        return new OperationItemData(id, 1, module, null, "content " + id, null, null, null, null,
                null, null, weekRange, null, dayRange, null);
    }

    private static List<Integer> ids(List<OperationItemData> items) {
        List<Integer> ids = new ArrayList<>();
        for (OperationItemData item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void rangeModuleAndBabyDayKeepOnlyTheMatchingItems() {
        // Items 1 and 2 differ only in week range, 1 and 3 only in module, and 1 and 5 only in
        // whether the week range can be parsed; item 6 has a week range of 12-14 but a day range
        // of 0-29.
        OperationData data = new OperationData(Arrays.asList(
                item(1, "tips", "10-12", null),
                item(2, "tips", "13-20", null),
                item(3, "other", "10-12", null),
                item(4, "tips", null, "30-60"),
                item(5, "tips", "a-12", null),
                item(6, "tips", "12-14", "0-29")));
        // The page is at week 12 in the tips module; the baby day is set to 45 just below.
        PageInfo pageInfo = new PageInfo(PageKeysKt.getBabyWeekChange(), 1, "12", "tips");
        pageInfo.setDayRange(45);

        Pair<OperationExposeHelper, List<OperationItemData>> result = new FilterChain(Arrays.asList(
                new RangeFilter("12", pageInfo.getPage()),
                new ModuleFilter("tips"),
                new BabyDayFilter(pageInfo))).filter(data);

        // 2 is outside the weeks, 3 in another module, 5 has an unreadable week, 6 another day
        // range; 4 has no week range and a day range holding day 45.
        assertEquals(Arrays.asList(1, 4), ids(result.getSecond()));

        pageInfo.setDayRange(-1);
        // The baby-day filter alone, with the day unset at -1, passes all six items, including the
        // two whose day range excludes day 45.
        Pair<OperationExposeHelper, List<OperationItemData>> unsetDay =
                new FilterChain(Collections.singletonList(new BabyDayFilter(pageInfo))).filter(data);
        assertEquals(6, unsetDay.getSecond().size());
    }

    @Test
    public void anItemIsShownOnAtMostItsExposureDays() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // One day is allowed; after the first showing is recorded, a new helper with the same
        // arguments still allows today.
        OperationExposeHelper oneDay = new OperationExposeHelper(1, "user_page", "7");
        assertTrue(oneDay.shouldExpose());
        oneDay.recordExpose();
        // Still shown for the rest of the day it was shown on.
        assertTrue(new OperationExposeHelper(1, "user_page", "7").shouldExpose());

        // Writes straight to the preferences file under the page and suffix key, storing one
        // earlier day as already shown; commit writes it before the next helper reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("operation_expose", Context.MODE_PRIVATE)
                .edit().putStringSet("user_page_8", new HashSet<>(Collections.singletonList("20000101"))).commit();
        // One day allowed and one other day already used, so today is refused; with two days
        // allowed, the same history still leaves room.
        assertFalse(new OperationExposeHelper(1, "user_page", "8").shouldExpose());
        assertTrue(new OperationExposeHelper(2, "user_page", "8").shouldExpose());
    }
}
