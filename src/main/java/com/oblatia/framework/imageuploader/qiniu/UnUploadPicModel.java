package com.oblatia.framework.imageuploader.qiniu;

import java.io.Serializable;
import java.util.Map;

/**
 * One file waiting for upload; also the row kept in the upload cache so that failed uploads are
 * retried (status 0 pending, 1 taken for upload).
 */
public class UnUploadPicModel implements Serializable {
    public String strFileName;
    public String strFilePathName;
    public String strToken;
    public int status;
    public Map<String, Object> extraQueryParams;
    public String extraQueryParamsJSONString;

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public String getStrFilePathName() {
        return strFilePathName;
    }

    public void setStrFilePathName(String strFilePathName) {
        this.strFilePathName = strFilePathName;
    }

    public void setStrToken(String strToken) {
        this.strToken = strToken;
    }
}
