/*
 * A Room entity holding one HTTP exchange's measurements; getData hands its values out as a
 * positional array whose order must match the table's columns, with the generated id left out.
 */
package com.oblatia.common.apm.db.networkpref;

import androidx.room.Entity;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseBean;

/**
 * One HTTP exchange's timings (ms) and facts, as the HttpBean table stores them.
 */
@Entity
@Proguard
public class HttpBean extends BaseBean {
    public String url;
    public long startTime;
    public long endTime;
    public long totalMills;
    public long firstPkg;
    public long sentRequestAtMillis;
    public long receivedResponseAtMillis;
    public long dns;
    public long tcp;
    public long ssl;
    public int httpCode;
    public int errorCode;
    public String contentType;
    public int netType;
    public String simOperatorName;
    public String host;
    public String ip;
    public long responseBodyLength;
    public long requestBodyLength;
    public long totalByte;
    public int method;
    public int newType;

    /**
     * The values in column order, url through newType, without the id.
     */
    @Override
    public Object[] getData() {
        // clearData is an empty hook here, so it changes none of the values read below.
        clearData();
        // Adding, removing or reordering a field needs the same change here, since each position
        // stands for a column; url comes first and newType last, 22 values in all.
        return new Object[]{url, startTime, endTime, totalMills, firstPkg, sentRequestAtMillis,
                receivedResponseAtMillis, dns, tcp, ssl, httpCode, errorCode, contentType, netType,
                simOperatorName, host, ip, responseBodyLength, requestBodyLength, totalByte, method, newType};
    }

    @Override
    protected void clearData() {
    }
}
