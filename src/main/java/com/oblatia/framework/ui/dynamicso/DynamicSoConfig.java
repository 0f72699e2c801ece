/*
 * Plain settings holder for a downloadable native-library package: the file name or names to look
 * for, the remote source, the local cache directory, and two flags. The flags default to deleting
 * the zip after unzipping and to using the cache. There are only getters and setters, and none of
 * the values are validated.
 */
package com.oblatia.framework.ui.dynamicso;

/**
 * 动态so配置
 */
public class DynamicSoConfig {
    /**
     * 需要加载的文件名
     */
    private String fileName;

    /**
     * 是否删除zip，默认删除
     */
    private boolean deleteZipAfterUnZip = true;
    /**
     * 是否忽略缓存，默认不忽略
     */
    private boolean ignoreCache = false;

    /**
     * 动态so的资源路径
     */
    private String sourceUrl;

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns null until setCacheDir is called, because this field has no default.
     */
    public String getCacheDir() {
        return cacheDir;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public boolean isDeleteZipAfterUnZip() {
        return deleteZipAfterUnZip;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public void setDeleteZipAfterUnZip(boolean deleteZipAfterUnZip) {
        this.deleteZipAfterUnZip = deleteZipAfterUnZip;

    }

    public void setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * 本地缓存目录
     */
    private String cacheDir;

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
