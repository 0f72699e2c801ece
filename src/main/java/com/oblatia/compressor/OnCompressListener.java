package com.oblatia.compressor;

import java.io.File;

/**
 * Hears a compression job: its start, the compressed file, or the error (null when there is no
 * cause to give).
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable error);
}
