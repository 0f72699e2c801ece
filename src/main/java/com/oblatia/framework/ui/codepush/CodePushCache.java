/*
 * Keeps code-push bookkeeping: per-app values in the "codepush_sp" preference store under keys
 * built from the app id (appId+"_md5", appId+"oldcache", appId+"oldzip"), path builders under
 * rootPath/codepush/appId, and a recursive delete. After a successful unzip, PatchProducer records
 * the new md5 and the previous version's folder and zip here; clearOldCache later deletes those
 * and clears the stored paths.
 */
package com.oblatia.framework.ui.codepush;

import android.text.TextUtils;

import com.oblatia.framework.preferences.PrefsManager;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

public class CodePushCache {

  private static final String SP_NAME = "codepush_sp";

  /**
   * 递归删除File
   */
  public static void deleteRecursively(String srcPath) {
    // Takes a plain file or a folder; children are removed before the folder itself, since
    // File.delete fails on a non-empty directory.
    File file = new File(srcPath);
    if (!file.isDirectory()) { // 处理文件
      file.delete();
    } else {
      File[] tmp = file.listFiles();
      //空文件夹
      if (tmp.length == 0) {
        file.delete();
        return;
      }
      for (File f : tmp) {
        if (f.isDirectory()) {
          deleteRecursively(f.getAbsolutePath());
        } else {
          f.delete();
        }
      }
      file.delete();//删除文件夹本身
    }
  }

  /**
   * An empty or null appId returns "" without touching the store; a missing key also returns "".
   */
  public static String getMd5(String appId) {
    if (TextUtils.isEmpty(appId)) {
      return "";
    }
    String pre = appId + "_md5";
    return PrefsManager.getInstance().getStore(SP_NAME).getString(pre, "");
  }

  public static void saveMd5(String appId, String md5) {
    if (TextUtils.isEmpty(appId)) {
      return;
    }
    String pre = appId + "_md5";
    PrefsManager.getInstance().getStore(SP_NAME).putString(pre, md5);
  }

  /**
   * Unlike the md5 pair, these do not check appId; the stored value is whatever the caller passes,
   * and PatchProducer passes the task's localMd5.
   */
  public static void saveOldCachePath(String appId, String localMd5) {
    String pre = appId + "oldcache";
    PrefsManager.getInstance().getStore(SP_NAME).putString(pre, localMd5);
  }

  public static String getOldCachePath(String appId) {
    String pre = appId + "oldcache";
    return PrefsManager.getInstance().getStore(SP_NAME).getString(pre, (String) null);
  }

  public static void saveOldZipPath(String appId, String localPath) {
    String pre = appId + "oldzip";
    PrefsManager.getInstance().getStore(SP_NAME).putString(pre, localPath);
  }

  public static String getOldZipPath(String appId) {
    String pre = appId + "oldzip";
    return PrefsManager.getInstance().getStore(SP_NAME).getString(pre, (String) null);
  }

  /**
   * Each path is deleted only if one is stored, then its key is reset to null, so a second call
   * finds nothing to delete.
   */
  public static void clearOldCache(String appid) {
    String oldResourcePath = getOldCachePath(appid);
    String oldZipPath = getOldZipPath(appid);
    if (StringUtils.isNotNull(oldZipPath)) {
      deleteRecursively(oldZipPath);
      saveOldZipPath(appid, null);
    }
    if (StringUtils.isNotNull(oldResourcePath)) {
      deleteRecursively(oldResourcePath);
      saveOldCachePath(appid, null);
    }
  }

  /**
   * Joins the parts with File.separator; for example rootPath "/data", appId "a1" and md5 "abc"
   * give "/data/codepush/a1/abc". getZipPath adds ".zip", and getFolderPath stops at the app id.
   */
  public static String getSubFolderPath(String rootPath, String appId, String md5) {
    return StringUtils.buildString(rootPath + File.separator + "codepush" + File.separator + appId + File.separator + md5);
  }

  public static String getFolderPath(String rootPath, String appId) {
    return StringUtils.buildString(rootPath + File.separator + "codepush" + File.separator + appId);
  }

  public static String getZipPath(String rootPath, String appId, String md5) {
    return StringUtils.buildString(rootPath + File.separator + "codepush" + File.separator + appId + File.separator + md5 + ".zip");
  }

}
