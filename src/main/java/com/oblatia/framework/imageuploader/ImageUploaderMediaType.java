package com.oblatia.framework.imageuploader;

/**
 * Kind of file being uploaded.
 */
public enum ImageUploaderMediaType {
    DB
}
