package com.oblatia.framework.imageuploader.oblatia;

/**
 * One chunk as OblatiaChunkUploader builds it for OblatiaManager.uploadPart.
 */
public class PartRequest extends UploadPartInfo {
}
