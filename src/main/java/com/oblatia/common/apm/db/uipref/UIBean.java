package com.oblatia.common.apm.db.uipref;

import androidx.room.Entity;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseBean;

import java.util.ArrayList;

/**
 * Room entity. id is inherited from BaseBean and is not part of getData.
 */
@Entity
@Proguard
public class UIBean extends BaseBean {

    public String page = "";
    public long interval = 0;
    public long startTime = 0;
    public long memPercent = 0;
    public long memory = 0;
    public long cpu = 0;

    @Override
    protected void clearData() {

    }

    @Override
    public Object[] getData() {
        // Order is page, interval, startTime, memPercent, memory, cpu. The long fields are boxed
        // as Long.
        ArrayList<Object> lstData = new ArrayList<>();
        clearData();

        lstData.add(page);
        lstData.add(interval);
        lstData.add(startTime);
        lstData.add(memPercent);
        lstData.add(memory);
        lstData.add(cpu);

        Object[] data = new Object[lstData.size()];
        lstData.toArray(data);
        return data;
    }

    @Override
    public String toString() {
        // Only page, interval, memory and cpu appear. %% prints a literal sign, so cpu 12 shows as
        // "12%".
        return String.format("页面：%s,加载时间: %sms, 内存占比: %skb; cpu占比: %s%%",
                page, interval, memory, cpu);
    }
}
