package com.oblatia.common.apm;

import com.oblatia.common.apm.upload.ApmZipCallback;
import com.oblatia.framework.summer.ProtocolShadow;

import java.io.File;

/**
 * What APM asks of the app, implemented by com.oblatia.framework.ui.apm.ApmDependImpl: the upload
 * of a zip of its records.
 */
@ProtocolShadow("IApmDepend_Key")
public interface IApmDepend {
    void postZip(File file, ApmZipCallback callback);
}
