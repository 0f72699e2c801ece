/*
 * Describes one part for uploadPart: data is the PUT body, type is both the media type and
 * Content-Type, size is Content-Length, md5 is Content-MD5, and uploadId and partIndex go into the
 * query.
 */
package com.oblatia.framework.imageuploader.oblatia;

public class UploadPartInfo {
    private String uploadId;
    private int partIndex;
    private byte[] data;
    private String md5;
    /**
     * Sent as Content-Length whatever its value, independently of data.length.
     */
    private long size;
    private String type;

    public UploadPartInfo() {
    }

    public byte[] getData() {
        return data;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }

    public String getType() {
        return type;
    }

    public int getPartIndex() {
        return partIndex;
    }
    public String getUploadId() {
        return uploadId;
    }


    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
