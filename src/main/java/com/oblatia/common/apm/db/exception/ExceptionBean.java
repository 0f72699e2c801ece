/*
 * Holds one recorded error as a Room entity row with a type, timestamp, label, description,
 * reason, stack and extra info, which start as TYPE_CUSTOM, 0 and empty strings. getData calls the
 * empty clearData and then returns these seven fields as an Object array, and toString shows only
 * the label.
 */
package com.oblatia.common.apm.db.exception;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseBean;

import java.util.ArrayList;

/**
 * @Description: 错误数据
 */
@Entity
@Proguard
public class ExceptionBean extends BaseBean {

    public static final int TYPE_CUSTOM = 0;

    //类型
    public int type = TYPE_CUSTOM;

    //时间戳
    public long timestamp = 0;

    //标签
    public String label = "";

    //描述
    public String desc = "";

    //异常的原因
    public String reason = "";

    //堆栈信息
    public String stack = "";

    public String extraInfo = "";

    @Ignore
    public ExceptionBean(String label) {
        this.label = label;
    }

    public ExceptionBean() {
    }

    @Override
    protected void clearData() {
    }

    @Override
    public Object[] getData() {
        ArrayList<Object> data = new ArrayList<>();
        clearData();

        // Array positions 0 to 6 follow these adds in order, and the inherited id is not among
        // them, so callers that read by position depend on this order.
        data.add(type);
        data.add(timestamp);
        data.add(label);
        data.add(desc);
        data.add(reason);
        data.add(stack);
        data.add(extraInfo);

        Object[] arr = new Object[data.size()];
        data.toArray(arr);
        return arr;
    }

    @Override
    public String toString() {
        return String.format(
                "错误label：%s", label
        );
    }
}
