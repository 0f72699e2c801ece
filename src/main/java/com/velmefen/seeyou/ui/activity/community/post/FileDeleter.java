/*
 * Deletes files produced by compressing videos and images, either on the caller's thread or as one
 * task on the shared pool; every deletion swallows its exception, so one bad path never stops the
 * rest.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import com.oblatia.sdk.core.FileUtils;

import java.util.ArrayList;

/**
 * 删除视频和图片压缩生成的文件
 */
public class FileDeleter {

    public static void deleteFilesAsync(final ArrayList<String> paths) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            	// The whole list is deleted in one pooled task, in order; a null list would fail
            	// inside that task.
            	for (String string : paths) {
					deleteFile(string);
				}
            }
        });
    }
    public static void deleteFile(String path) {
        try {
			FileUtils.deleteFile(path);
		} catch (Exception e) {
		}
    }

}
