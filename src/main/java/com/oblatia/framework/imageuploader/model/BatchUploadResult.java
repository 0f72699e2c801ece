/*
 * Holds a batch outcome in plain fields that whoever assembles the batch sets one by one. Both
 * result lists start empty, and the list setters turn null into a fresh empty list, so
 * getSuccessList and getFailList never return null.
 */
package com.oblatia.framework.imageuploader.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of a batch: success only when every file succeeded, with the results of the files that
 * succeeded and of those that failed.
 */
public class BatchUploadResult {
    private boolean success;
    private String code;
    private String message;
    private List<UploadResult> successResults = new ArrayList<>();
    private List<UploadResult> failedResults = new ArrayList<>();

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A non-null list is stored as the same object, not copied, so later changes the caller makes
     * to it show up here.
     */
    public void setSuccessResults(List<UploadResult> successResults) {
        this.successResults = successResults != null ? successResults : new ArrayList<UploadResult>();
    }

    public void setFailedResults(List<UploadResult> failedResults) {
        this.failedResults = failedResults != null ? failedResults : new ArrayList<UploadResult>();
    }

    public List<UploadResult> getSuccessList() {
        return successResults;
    }

    public List<UploadResult> getFailList() {
        return failedResults;
    }
}
