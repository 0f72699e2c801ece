/*
 * Describes one file for the merge request; requestUploadUrl copies the upload id, upload type,
 * name, size, type and MD5 into the JSON body.
 */
package com.oblatia.framework.imageuploader.oblatia;

public class UploadFileInfo {
    /**
     * Sent as upload_id in the merge body.
     */
    private String uploadId;
    private int uploadType;
    private String fileName;
    private String contentType;
    /**
     * Block size, content type and path are held here but are not put into the merge body by
     * requestUploadUrl.
     */
    private long blockSize;
    private String filePath;
    private long fileSize;
    private String fileType;
    private String fileMd5;

    public UploadFileInfo() {
    }
    public long getBlockSize() {
        return blockSize;
    }
    public String getContentType() {
        return contentType;
    }
    public String getFilePath() {
        return filePath;
    }
    public String getFileMd5() {
        return fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUploadId() {
        return uploadId;
    }

    public int getUploadType() {
        return uploadType;
    }
    public void setBlockSize(long blockSize) {
        this.blockSize = blockSize;
    }
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }
}
