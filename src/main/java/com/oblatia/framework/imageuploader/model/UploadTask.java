package com.oblatia.framework.imageuploader.model;

/**
 * Handle of one started upload, returned to the caller.
 */
public class UploadTask {
}
