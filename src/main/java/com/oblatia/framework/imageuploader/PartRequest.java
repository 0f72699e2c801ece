package com.oblatia.framework.imageuploader;

import com.oblatia.framework.http.DefaultHttpProtocol;

/**
 * Settings of the image uploader, as ImageUploadManager takes them: the protocol (headers and
 * authorization) its requests go with. ImageUploaderConfig builds them.
 */
public class PartRequest {
    private final DefaultHttpProtocol protocol;

    protected PartRequest(DefaultHttpProtocol protocol) {
        this.protocol = protocol;
    }

    public DefaultHttpProtocol getParams() {
        return protocol;
    }
}
