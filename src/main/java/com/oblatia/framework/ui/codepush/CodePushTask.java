package com.oblatia.framework.ui.codepush;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 1、增量包可用 且 本地资源存在，则下载增量包
 * 2、增量包可用 但是 本地资源缺失，则下载全包
 * 3、增量包不可用 则 无脑下载全包
 */
public class CodePushTask {

    /**
     * 任务的类型
     */
    public int type;

    /**
     * 任务的APPID
     */
    public String appId;
    public boolean forceUpdate = false;
    /**
     * 本地缓存根路径
     */
    public String cacheRootDir;

    /**
     * 本地zip路径
     */
    public String localPath;

    /**
     * 本地包的md5
     */
    public String localMd5;


    /**
     * 突变过程中产生的zip路径
     */
    public String zipPath;
    public String zipUrl;

    /**
     * 新的md5
     */
    public String newMd5;

    /**
     * 全量包下载地址
     * 增量包下载地址
     */
    public String fullUrl;
    public String diffUrl;
    /**
     * Defaults to true. DiffDownloadProducer overwrites it, and PatchProducer uses it to choose
     * full versus merge.
     */
    public boolean isFullPackage = true;

    /**
     * 是否是合并后的包
     */
    public boolean isMerged = false;

    /**
     * A copy-on-write list, so listeners can be added while others are being iterated.
     */
    public List<CodePushListener> listeners = new CopyOnWriteArrayList<>();

    public CodePushTask(int type, String appId, String cacheRootDir, boolean hasLocalFile, String localPath, String localMd5, CodePushListener listener) {
        this.type = type;
        this.appId = appId;
        this.cacheRootDir = cacheRootDir;
        // Without a local file, localPath and localMd5 stay null, which forces a full download.
        if (hasLocalFile) {
            this.localPath = localPath;
            this.localMd5 = localMd5;
        }
        listeners.add(listener);
    }

    /** Where the new version's zip is written (the same as zipUrl). */
    public String getNewZipFilePath() {
        return zipUrl;
    }

    public void setNewZipFilePath(String newZipFilePath) {
        this.zipUrl = newZipFilePath;
    }

    /** Where the new version is unpacked (the same as zipPath). */
    public String getNewCacheDir() {
        return zipPath;
    }

    public void setNewCacheDir(String newCacheDir) {
        this.zipPath = newCacheDir;
    }

    /** The unpacked folder of the version on the device, handed in as localMd5. */
    public String getOldCachePath() {
        return localMd5;
    }
}
