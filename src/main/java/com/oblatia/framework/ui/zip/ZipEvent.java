package com.oblatia.framework.ui.zip;

import java.io.File;

/**
 * Posted on the default EventBus when ZipManager has unpacked an archive: the archive, the folder
 * it went to, the source it came from and whether unpacking succeeded.
 */
public class ZipEvent {
    public File in;
    public File out;
    public String source;
    public boolean success;
}
