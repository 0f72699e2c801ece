package com.oblatia.common.apm.upload;

import com.oblatia.common.apm.callback.ZipUploadCallback;

/**
 * The callback an APM zip upload hands to the app's IApmDepend (the protocol casts it to this
 * type): a ZipUploadCallback.
 */
public interface ApmZipCallback extends ZipUploadCallback {
}
