package com.oblatia.framework.imageuploader.oblatia;

/**
 * One file for OblatiaChunkUploader: its local path, the name it is stored under (also the key of
 * its resume marks), its upload type, the listener of its progress, and the upload host when one
 * replaces OssUrls' own.
 */
public class UploadSource {
    private final String localPath;
    private final String uniqueKey;
    private final int uploadType;
    private final ProgressListener progressListener;
    private final String host;

    public UploadSource(String localPath, String uniqueKey, int uploadType, ProgressListener progressListener, String host) {
        this.localPath = localPath;
        this.uniqueKey = uniqueKey;
        this.uploadType = uploadType;
        this.progressListener = progressListener;
        this.host = host;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public int getUploadType() {
        return uploadType;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    /** QUIC is asked for when the "my_oss_ip" config names a QUIC host. */
    public boolean isQuicEnabled() {
        return OssUrls.isQuicEnabled();
    }

    public String getHost() {
        return host;
    }
}
