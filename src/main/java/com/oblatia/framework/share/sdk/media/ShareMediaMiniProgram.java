package com.oblatia.framework.share.sdk.media;

/**
 * A WeChat mini program card: the program's id, the page path, its type (0 release, 1 test,
 * 2 preview) and whether the card image must stay under 128 KB. The share's target URL is the
 * page shown where mini programs are not supported.
 */
public class ShareMediaMiniProgram extends MediaObject {
    private String miniProgramId;
    private String path;
    private int miniProgramType;
    private boolean imageLimit128k;

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public boolean isImageLimit128k() {
        return imageLimit128k;
    }

    public void setImageLimit128k(boolean imageLimit128k) {
        this.imageLimit128k = imageLimit128k;
    }
}
