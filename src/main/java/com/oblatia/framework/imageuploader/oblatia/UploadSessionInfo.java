package com.oblatia.framework.imageuploader.oblatia;

/**
 * The start answer: the file's url when the server holds it already, else the upload id of the
 * new session.
 */
public class UploadSessionInfo {
    private String fileUrl;
    private String uploadId;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setUrl(String url) {
        this.fileUrl = url;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
