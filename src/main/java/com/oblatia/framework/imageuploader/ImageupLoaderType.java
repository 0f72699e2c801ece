/*
 * Each backend carries a fixed number, 0 or 1; OssUploader reports OSS's 1 when it has no params.
 */
package com.oblatia.framework.imageuploader;

/**
 * Upload backend chosen through UploadParams.setUploaderType.
 */
public enum ImageupLoaderType {
    QINIU(0),
    OSS(1);

    private final int value;

    ImageupLoaderType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
