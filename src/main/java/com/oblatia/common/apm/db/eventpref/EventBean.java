/*
 * Holds one custom event record (an event id, a tag and a count) and exposes it as an ordered
 * array or a readable summary.
 */
package com.oblatia.common.apm.db.eventpref;

import androidx.room.Entity;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  自定义事件
 */
@Entity
@Proguard
public class EventBean extends BaseBean {
    public String eventId = "";
    public String tag = "";
    public int count;

    @Override
    public Object[] getData() {
        // The array holds eventId, tag and count in that order and leaves out the inherited id.
        List<Object> result = new ArrayList();
        clearData();
        result.add(eventId);
        result.add(tag);
        result.add(count);
        Object[] field = new Object[result.size()];
        result.toArray(field);
        return field;
    }

    @Override
    protected void clearData() {

    }

    @Override
    public String toString() {
        // For example, eventId a, tag b and count 3 give 自定义事件{eventId='a', tag='b', count='3'}.
        return "自定义事件{" +
                "eventId='" + eventId + '\'' +
                ", tag='" + tag + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
