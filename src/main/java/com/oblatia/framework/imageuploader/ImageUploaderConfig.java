package com.oblatia.framework.imageuploader;

import com.oblatia.framework.http.DefaultHttpProtocol;

/**
 * Builds the image uploader's settings (a PartRequest) from the protocol its requests go with.
 */
public class ImageUploaderConfig extends PartRequest {

    private ImageUploaderConfig(Builder builder) {
        super(builder.protocol);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private DefaultHttpProtocol protocol;

        public Builder setHttpProtocol(DefaultHttpProtocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public ImageUploaderConfig build() {
            return new ImageUploaderConfig(this);
        }
    }
}
