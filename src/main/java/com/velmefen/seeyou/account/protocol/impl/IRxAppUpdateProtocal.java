package com.velmefen.seeyou.account.protocol.impl;

import java.io.File;

/**
 * App-update helper asked for the MD5 of a downloaded package; the check runs the given runnable
 * once the digest is known. No module of this app implements it.
 */
public interface IRxAppUpdateProtocal {
    void doGetApkMD5(File file, Runnable runnable);
}
