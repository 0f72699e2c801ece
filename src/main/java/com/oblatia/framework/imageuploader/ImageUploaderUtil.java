package com.oblatia.framework.imageuploader;

/**
 * The upload file helpers under the name the web protocols use: ImageFileHelper's.
 */
public class ImageUploaderUtil extends ImageFileHelper {
}
