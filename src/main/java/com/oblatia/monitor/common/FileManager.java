/*
 * Resolves and creates the monitor's log and flow directories under external storage, and falls
 * back to the app cache directory when a directory cannot be made. One shared instance is used.
 * setApplication must be called before any directory method, because every path helper reads the
 * stored Application. clearLogs and deleteLog both find their files through getLogDir, so they get
 * the same fallback behaviour.
 */
package com.oblatia.monitor.common;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class FileManager {

  private static final String TAG = "FileManager";

  private static final String ROOT_DIR_NAME = "framemonitor";

  private static final String LOG_DIR_NAME = "log";

  private static final String FLOW_DIR_NAME = "flow";

  private static final int TYPE_LOG = 0;

  private static final int TYPE_FLOW = 1;

  private static final int TYPE_UNKNOWN = -1;

  private static FileManager instance = new FileManager();

  private Application application;

  /**
   * Returns the directory, creating it if absent. If mkdirs fails, it retries with the cache
   * fallback for the type and passes TYPE_UNKNOWN, so any further retry falls back to the cache
   * flow path. Example for the log type: the external log directory fails, then the cache log
   * directory fails, then the cache flow directory is tried; if that also fails, its fallback
   * equals its own path and null is returned.
   */
  private File ensureDirectory(File file, int type) {
    if (!file.exists()) {
      if (!file.mkdirs()) {
        String fallback = getFallbackDir(type);
        if (fallback == null || fallback.equals(file.getPath())) {
          file = null;
        } else {
          file = ensureDirectory(new File(fallback), TYPE_UNKNOWN);
        }
      }
    }
    return file;
  }

  private String getFallbackDir(int type) {
    String res = null;
    switch (type) {
      case TYPE_LOG:
        res = getCacheLogPath();
        break;
      case TYPE_FLOW:
        res = getCacheFlowPath();
        break;
      default:
        res = getCacheFlowPath();
        break;
    }

    return res;
  }

  private String getExternalFlowPath() {
    return (new StringBuilder()).append(this.getExternalPackageDir()).append(File.separator).append(FileManager.ROOT_DIR_NAME).append(File.separator).append(FileManager.FLOW_DIR_NAME).toString();
  }

  private String getExternalLogPath() {
    return (new StringBuilder()).append(this.getExternalPackageDir()).append(File.separator).append(FileManager.ROOT_DIR_NAME).append(File.separator).append(FileManager.LOG_DIR_NAME).toString();
  }

  public static FileManager getInstance() {
    return FileManager.instance;
  }

  private String getCacheFlowPath() {
    return (new StringBuilder()).append(this.application.getCacheDir()).append(File.separator).append(FileManager.ROOT_DIR_NAME).append(File.separator).append(FileManager.FLOW_DIR_NAME).toString();
  }

  private String getCacheLogPath() {
    return (new StringBuilder()).append(this.application.getCacheDir()).append(File.separator).append(FileManager.ROOT_DIR_NAME).append(File.separator).append(FileManager.LOG_DIR_NAME).toString();
  }

  /**
   * Builds the external storage root plus the package name; callers append the framemonitor
   * subfolder and the leaf folder.
   */
  private String getExternalPackageDir() {
    return Environment.getExternalStorageDirectory().getPath() + File.separator + this.application.getPackageName();
  }

  public File getFlowDir() {
    File file = new File(getExternalFlowPath());
    return ensureDirectory(file, TYPE_FLOW);
  }

  public File getLogDir() {
    File file = new File(getExternalLogPath());
    return ensureDirectory(file, TYPE_LOG);
  }

  public void clearLogs() {
    final File parent = getLogDir();
    // A null log directory or a failed listing ends the method with nothing deleted.
    final File[] children = parent == null ? null : parent.listFiles();
    if (children == null) {
      return;
    }
    int length = children.length;
    int i = 0;
    while (true) {
      if (i >= length) {
        return;
      }
      final File file = children[i];
      // Only plain files directly inside are removed; subdirectories are kept and delete failures
      // are ignored.
      if (file.isFile()) {
        file.delete();
      }
      i++;
    }
  }

  public void deleteLog(String filename) {
    final File dir = getLogDir();
    // If getLogDir returned null, the File constructor treats filename as a path of its own rather
    // than one inside a directory.
    final File file = new File(dir, filename);
    if (file.isFile()) {
      if (file.exists()) {
        file.delete();
      }
    }
  }

  public void setApplication(Application application) {
    this.application = application;
  }
}
