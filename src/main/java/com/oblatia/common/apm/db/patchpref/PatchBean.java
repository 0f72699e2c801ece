package com.oblatia.common.apm.db.patchpref;

import androidx.room.Entity;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseBean;

import java.util.ArrayList;

/**
 * Room entity. id is inherited from BaseBean, and the insert SQL in PatchBeanDaoImpl writes an id
 * of 0 as NULL.
 */
@Entity
@Proguard
public class PatchBean extends BaseBean {
    public String url = "";
    public String version = "";
    public String md5 = "";

    public int status;
    public String error = "";
    public long currentTime;

    @Override
    protected void clearData() {

    }

    @Override
    public Object[] getData() {
        // Values go out in field order, url through currentTime, without id. Reordering these
        // lines shifts every position after the change.
        ArrayList<Object> lstData = new ArrayList<>();
        clearData();

        lstData.add(url);
        lstData.add(version);
        lstData.add(md5);
        lstData.add(status);
        lstData.add(error);
        lstData.add(currentTime);
        Object[] data = new Object[lstData.size()];
        lstData.toArray(data);
        return data;
    }

    @Override
    public String toString() {
        return "热补丁{" +
                "url='" + url + '\'' +
                ", version='" + version + '\'' +
                ", md5='" + md5 + '\'' +
                ", status=" + status +
                ", error='" + error + '\'' +
                ", currentTime='" + currentTime + '\'' +
                '}';
    }
}
