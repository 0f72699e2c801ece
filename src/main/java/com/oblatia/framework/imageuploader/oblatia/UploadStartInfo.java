package com.oblatia.framework.imageuploader.oblatia;

/**
 * What the start request sends about a file: name, upload type, part size and count, size, type
 * and MD5.
 */
public class UploadStartInfo {
    String name;
    int uploadType;
    long partSize;
    int partCount;
    long fileSize;
    String fileType;
    String fileMd5;

    public String getName() {
        return name;
    }

    public int getUploadType() {
        return uploadType;
    }

    public long getPartSize() {
        return partSize;
    }

    public int getPartCount() {
        return partCount;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileMd5() {
        return fileMd5;
    }
}
