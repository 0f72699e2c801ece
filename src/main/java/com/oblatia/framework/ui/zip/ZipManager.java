/*
 * Unpacks zip archives into directories and keeps a concurrent set of archive paths so that a
 * second unpack of the same archive is refused while one is running. unZip reports its outcome by
 * posting a ZipEvent on the default EventBus and returns whether it started the unpack.
 * unZipWithCallBack first clears the target, then reports success both to the callback and as its
 * return value.
 */
package com.oblatia.framework.ui.zip;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.zeroturnaround.zip.ZipUtil;

public class ZipManager {
    /**
     * Holds the absolute paths of archives currently being unpacked; it is backed by a
     * ConcurrentHashMap, so concurrent add and remove calls need no lock.
     */
    private static Set<String> sZip;

    public ZipManager() {
        sZip = Collections
                .newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    }

    /**
     * The class loader initializes Holder on the first getInstance call, which gives lazy creation
     * that is safe across threads.
     */
    private static class Holder {
        public static ZipManager mZipManager = new ZipManager();
    }

    public static ZipManager getInstance() {
        return Holder.mZipManager;
    }

    public boolean unZip(String source, File file, String path) {
        if (file != null && !StringUtils.isEmpty(path)) {
            // Returns false, and posts no event, when this archive is already being unpacked.
            if (sZip.contains(file.getAbsolutePath())) {
                return false;
            }
            sZip.add(file.getAbsolutePath());
            File directory = new File(path);
            ZipEvent event = new ZipEvent();
            event.in = file;
            event.out = directory;
            event.source = source;
            try {
                ZipUtil.unpack(file, directory);
                event.success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            sZip.remove(file.getAbsolutePath());
            EventBus.getDefault().post(event);
            // True means the unpack was attempted, not that it succeeded; only event.success
            // carries the outcome.
            return true;

        }
        return false;
    }

    public boolean unZipWithCallBack(String source, File file, String path, ResultCallback callBack) {
        if (file != null && !StringUtils.isEmpty(path)) {
            // Set.add returns false when the path is already present, so this single step both
            // tests for the archive and claims it.
            if (!sZip.add(file.getAbsolutePath())) {
                if (callBack != null) {
                    callBack.onResult(false);
                }
                return false;
            }
            File f = new File(path);
            // An existing target is deleted first, whether it is a directory or a file, so the
            // result holds only this archive's entries.
            if(f.exists()) {
                if(f.isDirectory()) {
                    FileUtils.deleteFolder(path);
                } else {
                    f.delete();
                }
            }
            sZip.add(file.getAbsolutePath());
            File directory = new File(path);
            ZipEvent event = new ZipEvent();
            event.in = file;
            event.out = directory;
            event.source = source;
            try {
                ZipUtil.unpack(file, directory);
                event.success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The path is released before the callback runs, so a callback that unpacks the same
            // archive again is not refused.
            sZip.remove(file.getAbsolutePath());
            if (callBack != null) {
                callBack.onResult(event.success);
            }
            return event.success;

        }
        if (callBack != null) {
            callBack.onResult(false);
        }
        return false;
    }
}
