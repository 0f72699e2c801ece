/*
 * Unpacks zip archives synchronously on the calling thread and reports each attempt on the default
 * EventBus as an UnzipResult. A shared concurrent set of absolute source paths skips a request for
 * an archive that is already being unpacked. The path is removed before the result is posted. The
 * single instance is created by InstanceHolder on the first getInstance call.
 */
package com.quavolix.android.react.unzip;

import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.zeroturnaround.zip.ZipUtil;

/**
 * 解压缩管理器
 */
public class UnzipManager {

    private static Set<String> processingFiles;

    public UnzipManager() {
        processingFiles = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    }

    /**
     * 获取单例
     */
    public static UnzipManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void unzipFile(String tag, File sourceFile, String targetFile) {
        // A null source or an empty target returns without posting any result, as does a request
        // for an archive already in progress.
        if (sourceFile == null || StringUtils.isEmpty(targetFile)) {
            return;
        }
        // 如果解压缩文件正在进行则不处理
        if (processingFiles.contains(sourceFile.getAbsolutePath())) {
            return;
        }
        processingFiles.add(sourceFile.getAbsolutePath());
        File directory = new File(targetFile);
        UnzipResult result = new UnzipResult();
        result.sourceFile = sourceFile;
        result.targetDir = directory;
        result.tag = tag;
        try {
            ZipUtil.unpack(sourceFile, directory);
            result.success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        processingFiles.remove(sourceFile.getAbsolutePath());
        EventBus.getDefault().post(result);
    }

    /**
     * UnzipManager单例模式静态内部类
     */
    private static class InstanceHolder {
        public static UnzipManager INSTANCE =  new UnzipManager();
    }
}
