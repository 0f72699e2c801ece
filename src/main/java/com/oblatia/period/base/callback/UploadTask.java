/*
 * Mutable holder pairing a video file path with a flag for whether it has been uploaded; the
 * fields start as null and false until set.
 */
package com.oblatia.period.base.callback;

public class UploadTask {

    private String videoPath;
    private boolean uploaded;

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
