package com.oblatia.framework.imageuploader.oblatia;

/**
 * The start info as OblatiaChunkUploader fills it: chunks are the parts, and the content length,
 * MD5 and type are the file's size, MD5 and type.
 */
public class UploadParams extends UploadStartInfo {

    public void setFileName(String fileName) {
        name = fileName;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public void setChunkSize(long chunkSize) {
        partSize = chunkSize;
    }

    public void setChunkCount(int chunkCount) {
        partCount = chunkCount;
    }

    public int getChunkCount() {
        return partCount;
    }

    public void setContentLength(long contentLength) {
        setFileSize(contentLength);
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setContentMd5(String contentMd5) {
        setFileMd5(contentMd5);
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setContentType(String contentType) {
        setFileType(contentType);
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
