package com.oblatia.framework.imageuploader;

import com.oblatia.framework.http.DefaultHttpProtocol;

/**
 * Settings of the image uploader: the protocol (headers and authorization) its requests go with.
 */
public class ImageUploaderConfig {
    private final DefaultHttpProtocol protocol;

    private ImageUploaderConfig(Builder builder) {
        this.protocol = builder.protocol;
    }

    public static Builder builder() {
        return new Builder();
    }

    public DefaultHttpProtocol getParams() {
        return protocol;
    }

    public static final class Builder {
        private DefaultHttpProtocol protocol;

        public Builder setHttpProtocol(DefaultHttpProtocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder setProtocol(DefaultHttpProtocol protocol) {
            return setHttpProtocol(protocol);
        }

        public ImageUploaderConfig build() {
            return new ImageUploaderConfig(this);
        }
    }
}
