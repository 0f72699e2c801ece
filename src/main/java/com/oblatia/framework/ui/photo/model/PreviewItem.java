package com.oblatia.framework.ui.photo.model;

import java.io.Serializable;

/**
 * One picture of an image preview. Callers give it as url (with an optional thumbnailUrl) or as a
 * local path; PreviewUiConfig fills originalUrl and displayUrl, which the preview pages show.
 */
public class PreviewItem implements Serializable {
    public long id;
    public long imageId;
    public String url;
    public String thumbnailUrl;
    public String path;
    /**
     * The full picture.
     */
    public String originalUrl;
    /**
     * The picture shown first (a thumbnail, or the full one).
     */
    public String displayUrl;
    public boolean local;
    public boolean loaded;
    public boolean selected;
    public String title;
}
