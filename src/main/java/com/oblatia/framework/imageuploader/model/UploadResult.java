package com.oblatia.framework.imageuploader.model;

/**
 * Outcome of one file's upload: the local path it came from, the remote URL on success, the
 * error code and message on failure, and the retry counters of the transfer.
 */
public class UploadResult {
    private boolean success;
    private String code;
    private String message;
    private String domain;
    private String filePath;
    private String resultUrl;
    private int tokenRetry;
    private int ossRetry;
    private int ecsRetry;
    private int ossChannel;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getError() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalPath() {
        return filePath;
    }

    /**
     * The file a result belongs to in its batch: its local path.
     */
    public String getIdentify() {
        return filePath;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getUrl() {
        return resultUrl;
    }

    public int getTokenRetry() {
        return tokenRetry;
    }

    public int getOssRetry() {
        return ossRetry;
    }

    public void setOssRetry(int ossRetry) {
        this.ossRetry = ossRetry;
    }

    public int getEcsRetry() {
        return ecsRetry;
    }

    public int getOssChannel() {
        return ossChannel;
    }

    public void setOssChannel(int ossChannel) {
        this.ossChannel = ossChannel;
    }
}
