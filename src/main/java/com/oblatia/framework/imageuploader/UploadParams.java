/*
 * Holds the settings of one upload, filled through UploadParamsBuilder. Its build() copies every
 * builder field into a new UploadParams through the private constructor. Several builder methods
 * are aliases that write the same field as another method: setNeedCompress writes compress,
 * setLoaderType writes uploaderType, setBizType writes uploadType, and setSync writes background
 * inverted. When two methods write the same field, the later call wins. After building, the
 * instance setters can still change most values, but uploadType has no setter.
 */
package com.oblatia.framework.imageuploader;

public class UploadParams {
    private static final String TAG = "UploadParams";
    private ImageUploaderMediaType mediaType;
    private String filePath;
    private boolean resumable;
    private boolean compress;
    private String tag = "";
    private int retryCount;
    private boolean cacheEnabled = false;
    private boolean forceUpload = false;
    /**
     * Matches the builder's default, but the constructor always overwrites it with the builder's
     * value.
     */
    private int uploaderType = ImageupLoaderType.OSS.value(); // 上传类型，默认 OSS
    /** The category of what is uploaded (0 when not given). */
    private int uploadType;

    public static UploadParamsBuilder newBuilder() {
        return new UploadParamsBuilder();
    }

    public String getTag() {
        return tag;
    }

    public String getFilePath() {
        return filePath;
    }

    public ImageUploaderMediaType getMediaType() {
        return mediaType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getUploaderType() {
        return uploaderType;
    }

    public int getUploadType() {
        return uploadType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public boolean getResumable() {
        return resumable;
    }

    public boolean getNotify() {
        return notify;
    }

    public boolean getCompress() {
        return compress;
    }

    public boolean getForceUpload() {
        return forceUpload;
    }

    public boolean getBackground() {
        return background;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * The constructor still calls this deprecated setter to copy the builder's media type.
     */
    @Deprecated
    public void setMediaType(ImageUploaderMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setForceUpload(boolean forceUpload) {
        this.forceUpload = forceUpload;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public void setUploaderType(int uploaderType) {
        this.uploaderType = uploaderType;
    }

    /**
     * These fields are declared after the methods but, like all instance fields, are initialised
     * before the constructor body runs. Their defaults are therefore overwritten by the builder's
     * copy.
     */
    private boolean notify = false;
    private boolean background = false;
    private long fileSize;

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;

    }

    /**
     * Copies through the public setters, so any logic later added to a setter also applies while
     * building; uploadType has no setter and is assigned directly.
     */
    private UploadParams(UploadParamsBuilder builder) {
        setResumable(builder.resumable);
        setCompress(builder.compress);
        setUploaderType(builder.uploaderType);
        setNotify(builder.notify);
        setBackground(builder.background);
        setFileSize(builder.fileSize);
        setCacheEnabled(builder.cacheEnabled);
        setFilePath(builder.filePath);
        setMediaType(builder.mediaType);
        setRetryCount(builder.retryCount);
        setForceUpload(builder.forceUpload);
        setTag(builder.tag);
        uploadType = builder.uploadType;
    }

    /**
     * Reachable only through newBuilder(). Each setter returns the same builder for chaining.
     * Every build() copies the current values, so later setter calls on the builder do not change
     * params already built.
     */
    public static final class UploadParamsBuilder {
        private ImageUploaderMediaType mediaType;
        private String filePath;
        private boolean resumable;
        private boolean compress;
        /**
         * Empty by default, so a built params returns "" from getTag() unless setTag(null) was
         * called.
         */
        private String tag = "";
        private int retryCount;
        private boolean cacheEnabled = false;
        private boolean forceUpload = false;
        private int uploaderType = ImageupLoaderType.OSS.value(); // 上传类型，默认 OSS

        private boolean notify = false;
        private boolean background = false;
        private long fileSize;
        /**
         * Stays 0 unless setUploadType or setBizType is called.
         */
        private int uploadType;

        private UploadParamsBuilder() {
        }

        public UploadParams build() {
            return new UploadParams(this);
        }

        public UploadParamsBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public UploadParamsBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        @Deprecated
        public UploadParamsBuilder setMediaType(ImageUploaderMediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public UploadParamsBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public UploadParamsBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public UploadParamsBuilder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public UploadParamsBuilder setNotify(boolean notify) {
            this.notify = notify;
            return this;
        }

        public UploadParamsBuilder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        /**
         * The upload names its user by the request's authorization, so the id is not sent apart.
         */
        public UploadParamsBuilder setUserId(int userId) {
            // The argument is discarded and the builder is returned unchanged; nothing in the
            // built params reflects it.
            return this;
        }

        /**
         * An avatar goes up like any other picture.
         */
        public UploadParamsBuilder setAvatar(boolean avatar) {
            // The flag is discarded and the builder is returned unchanged.
            return this;
        }

        /**
         * Alias of setCompress; whichever of the two is called last decides compress.
         */
        public UploadParamsBuilder setNeedCompress(boolean compress) {
            return setCompress(compress);
        }

        public UploadParamsBuilder setForceUpload(boolean forceUpload) {
            this.forceUpload = forceUpload;
            return this;
        }

        public UploadParamsBuilder setBackground(boolean background) {
            this.background = background;
            return this;
        }

        /** The uploader type under the name the upload routes use. */
        public UploadParamsBuilder setLoaderType(int loaderType) {
            // Writes the same field as setUploaderType, so of the two, the last call wins.
            return setUploaderType(loaderType);
        }

        /** The upload category under the name the community's uploads use. */
        public UploadParamsBuilder setBizType(int bizType) {
            // Writes the same field as setUploadType, so of the two, the last call wins.
            return setUploadType(bizType);
        }

        public UploadParamsBuilder setUploadType(int uploadType) {
            this.uploadType = uploadType;
            return this;
        }

        /** A synchronous upload is one not run in the background. */
        public UploadParamsBuilder setSync(boolean sync) {
            // Stores the inverse: setSync(true) sets background to false and setSync(false) sets
            // it to true. A later setBackground call overrides this, and the reverse also holds.
            return setBackground(!sync);
        }

        public UploadParamsBuilder setUploaderType(int uploaderType) {
            this.uploaderType = uploaderType;
            return this;
        }

        public UploadParamsBuilder setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }
    }
}
