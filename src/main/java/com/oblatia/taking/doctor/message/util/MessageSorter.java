/*
 * Sorts a list in place by the parsed updated_date of each model, ascending or descending as
 * asked. Dates that DateUtil cannot parse are pushed to the end in both directions.
 */
package com.oblatia.taking.doctor.message.util;

import com.oblatia.app.common.util.DateUtil;
import com.oblatia.taking.doctor.message.model.MessageAdapterModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Orders messages by their updated_date; messages without a readable date go last.
 */
public class MessageSorter {

    public static void sortByTime(List<MessageAdapterModel> list, final boolean ascending) {
        Collections.sort(list, new Comparator<MessageAdapterModel>() {
            @Override
            public int compare(MessageAdapterModel a, MessageAdapterModel b) {
                Date first = DateUtil.parseDate(a.getUpdated_date());
                Date second = DateUtil.parseDate(b.getUpdated_date());
                // A null first date sorts after, a null second before, and two nulls count as
                // equal; for example [null, May, April] sorted ascending gives [April, May, null].
                if (first == null || second == null) {
                    return first == null ? (second == null ? 0 : 1) : -1;
                }
                return ascending ? first.compareTo(second) : second.compareTo(first);
            }
        });
    }
}
