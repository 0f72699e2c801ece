/*
 * Drives one download-and-install button for an APK offered from a web page. A small integer state
 * (mCurrentStatus with mProgress) is set through updateUI: updateState turns a DownloadStatus,
 * plus whether the attached DownloadApkInfo is installed or already downloaded, into one state,
 * and updateProgress then redraws the container and label. Clicks on the progress view are routed
 * by that same state to pause, resume, retry, install, open or a wait listener. Those actions go
 * through the web-view download manager and then redraw. initDownloadApkInfo must run before
 * updateUI for the installed and downloaded checks to take effect.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.download.DownloadApkInfo;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadInfo;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.protocol.StatisticsFactory;
import com.oblatia.framework.ui.widgets.DownLoadScheduleView;
import com.oblatia.framework.util.FileUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;

public class WebApkDownloadController {

    /**
     * Called when the button is clicked in the WAIT_DOWNLOAD state; it is registered through
     * waitDownload.
     */
    public interface WaitDownloadListener {
        public void startDownload();
    }

    /**
     * Both the click switch and the label switch in updateProgress branch on these values, so a
     * new state needs a case in each. NONE hides the container; every other state shows it unless
     * the UI is hidden.
     */
    public static final int NONE = -1;
    public static final int START = 0;
    public static final int DOWNING = 1;
    public static final int PAUSE = 2;
    public static final int FAIL = 3;
    public static final int COMPELETE = 4;
    public static final int CANOPEN = 5; // 已安装可以 打开
    public static final int HASAPK = 6; // 有安装包
    public static final int WAIT_DOWNLOAD = 7; // 等待下载
    private static final String TAG = "WebApkDownloadController";

    /**
     * Percentage from 0 to 100, pushed to the progress view on every label change and shown as
     * "N%" in START and DOWNING. During DOWNING and PAUSE it is copied from the stored config's
     * progress.
     */
    private int mProgress = 0;
    private int mCurrentStatus = NONE;
    LinearLayout llDownloadProgress;
    DownLoadScheduleView stvDownloadProgress;
    private String mUrl; // 支持统计添加
    private String mGuiId; // 支持统计添加
    /**
     * Set only by initDownloadApkInfo. When it is non-null, its installed and downloaded checks
     * win over any DownloadStatus passed to updateState.
     */
    private DownloadApkInfo mDownloadApkInfo = null;
    /**
     * Replaced on every updateState call that has a non-null status, even when the config passed
     * is null. While it is null, pause, resume and retry clicks do nothing.
     */
    private DownloadConfig mDownloadConfig = null;
    private WaitDownloadListener waitDownloadListener = null;

    /**
     * Java runs field initializers before the constructor body, so progressListener already exists
     * when it is attached here. Without url and guiId, the install statistics call receives nulls.
     */
    public WebApkDownloadController(LinearLayout llDownloadProgress, DownLoadScheduleView stvDownloadProgress) {
        this.llDownloadProgress = llDownloadProgress;
        this.stvDownloadProgress = stvDownloadProgress;
        if (stvDownloadProgress != null) {
            stvDownloadProgress.setOnClickListener(progressListener);
        }
    }

    /**
     * When isHideDownloadUI is true, the container stays GONE in every state, but the label and
     * progress are still updated.
     */
    public WebApkDownloadController(LinearLayout llDownloadProgress, DownLoadScheduleView stvDownloadProgress, boolean isHideDownloadUI) {
        this.llDownloadProgress = llDownloadProgress;
        this.stvDownloadProgress = stvDownloadProgress;
        this.isHideDownloadUI = isHideDownloadUI;
        if (stvDownloadProgress != null) {
            stvDownloadProgress.setOnClickListener(progressListener);
        }
    }

    /**
     * url and guiId are used only as arguments to the start-install statistics call.
     */
    public WebApkDownloadController(LinearLayout llDownloadProgress, DownLoadScheduleView stvDownloadProgress, boolean isHideDownloadUI, String url, String guiId) {
        this.llDownloadProgress = llDownloadProgress;
        this.stvDownloadProgress = stvDownloadProgress;
        this.isHideDownloadUI = isHideDownloadUI;
        if (stvDownloadProgress != null) {
            stvDownloadProgress.setOnClickListener(progressListener);
        }
        this.mUrl = url;
        this.mGuiId = guiId;
    }

    /**
     * This initializer runs before any constructor body, so a value assigned in a constructor
     * overrides this default.
     */
    private boolean isHideDownloadUI = false;

    /**
     * Reads mCurrentStatus at click time. Clicks in NONE and START do nothing.
     */
    private View.OnClickListener progressListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (mCurrentStatus) {
                case NONE:
                    break;
                case START:
                    break;
                case DOWNING:
                    pauseDownload();
                    break;
                case PAUSE:
                    startDownload();
                    break;
                case FAIL:
                    retryDownload();
                    break;
                case COMPELETE:

                    // Runs before the installer intent is launched. It reports the start of
                    // installation with the package name taken from args[0] when that is a String.
                    // Statistics exceptions are swallowed, so installation still goes ahead.
                    installApp(new Callback() {
                        @Override
                        public Object call(Object... args) {
                            String packageName = null;
                            if (args.length > 0 && args[0] instanceof String) {
                                packageName = (String) args[0];
                            }
                            try {
                                ProtocolInterpreter.getDefault().create(StatisticsFactory.class).startInstall(mUrl, mGuiId, packageName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });

                    break;
                case HASAPK:

                    // Same reporting as the COMPELETE case, here for a package file that already
                    // existed before this download.
                    installApp(new Callback() {
                        @Override
                        public Object call(Object... args) {
                            String packageName = null;
                            if (args.length > 0 && args[0] instanceof String) {
                                packageName = (String) args[0];
                            }
                            try {
                                ProtocolInterpreter.getDefault().create(StatisticsFactory.class).startInstall(mUrl, mGuiId, packageName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });

                    break;
                case CANOPEN:

                    openApp();

                    break;
                case WAIT_DOWNLOAD:
                    // The state is not changed here; it stays WAIT_DOWNLOAD until a later updateUI
                    // call.
                    if (waitDownloadListener != null) {
                        waitDownloadListener.startDownload();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public int getDownloadStatus() {
        return mCurrentStatus;
    }

    /**
     * Sets PAUSE locally right away, without waiting for a manager callback, so the label switches
     * to the resume text at once.
     */
    private void pauseDownload() {
        if (mDownloadConfig != null) {
            WebViewController.getInstance().getWebViewDownloadManager().pauseDownloadApk(mDownloadConfig);
            mCurrentStatus = PAUSE;
            updateProgress();
        }
    }

    /**
     * Unlike startDownload, this resets progress before redrawing. A download that failed at 45
     * shows "0%" on retry, while one paused at 45 shows "45%" on resume.
     */
    private void retryDownload() {
        if (mDownloadConfig != null) {
            WebViewController.getInstance().getWebViewDownloadManager().startDownloadApk(mDownloadConfig);
            mCurrentStatus = DOWNING;
            mProgress = 0;

            updateProgress();
        }
    }

    /**
     * The text and the progress are always written together, so label-only states such as
     * COMPELETE also push the current mProgress (100) to the view.
     */
    private void setProgressTextInfo(String info) {
        if (stvDownloadProgress != null) {
            stvDownloadProgress.setText(info);
            stvDownloadProgress.setProgress(mProgress);
        }
    }

    private void startDownload() {
        if (mDownloadConfig != null) {
            WebViewController.getInstance().getWebViewDownloadManager().startDownloadApk(mDownloadConfig);
            mCurrentStatus = DOWNING;
            updateProgress();
        }

    }

    /**
     * When the container is null, nothing is redrawn, not even the label on a non-null progress
     * view.
     */
    private void updateProgress() {
        try {
            if (llDownloadProgress != null) {
                LogUtils.log(TAG, "updateProgress  not null ");
                LogUtils.log(TAG, "updateProgress  isHideDownloadUI:" + isHideDownloadUI);
                LogUtils.log(TAG, "updateProgress   mCurrentStatus:" + mCurrentStatus);
                if (!isHideDownloadUI) {
                    // For example, FAIL makes the container VISIBLE and NONE makes it GONE.
                    llDownloadProgress.setVisibility(mCurrentStatus == NONE ? View.GONE : View.VISIBLE);
                } else {
                    llDownloadProgress.setVisibility(View.GONE);
                }
                switch (mCurrentStatus) {
                    case NONE:
                        break;
                    case START:
                        setProgressTextInfo(mProgress + "%");
                        break;
                    case DOWNING:
                        setProgressTextInfo(mProgress + "%");
                        break;
                    case PAUSE:
                        setProgressTextInfo("继续下载");
                        break;
                    case FAIL:
                        // The toast is shown on every redraw while in FAIL, not only on the first
                        // transition into it.
                        ToastUtil.showToast(AppContextHolder.getContext(), "下载失败，请点击重新下载");
                        setProgressTextInfo("重新下载");
                        break;
                    case COMPELETE:
                        setProgressTextInfo("点击安装");
                        break;
                    case CANOPEN:
                        setProgressTextInfo("打开应用");
                        break;
                    case HASAPK:
                        setProgressTextInfo("点击安装");
                        break;
                    case WAIT_DOWNLOAD:
                        setProgressTextInfo("立即下载");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks run in order. An installed app gives CANOPEN; a downloaded file whose path contains
     * ".apk" gives HASAPK. Either one returns early, ignores downloadStatus and leaves
     * mDownloadConfig unchanged. Otherwise a null downloadStatus leaves the current state as it
     * was.
     */
    private void updateState(DownloadStatus downloadStatus, DownloadConfig downloadConfig, String downloadId) {
        try {

            if (this.mDownloadApkInfo != null) {
                LogUtils.log(TAG, "updateState mDownloadApkInfo not null");
                if (mDownloadApkInfo.isInstalled(AppContextHolder.getContext())) {
                    this.mProgress = 100;
                    this.mCurrentStatus = CANOPEN;

                    LogUtils.log(TAG, "updateState app已安装");
                    return;
                }
                if (mDownloadApkInfo.isDownloaded()) {
                    // Matching is by substring, so a path that contains ".apk" anywhere qualifies.
                    if (mDownloadApkInfo.getFilePath() != null && mDownloadApkInfo.getFilePath().contains(".apk")) {
                        this.mProgress = 100;
                        this.mCurrentStatus = HASAPK;

                        LogUtils.log(TAG, "updateState 非apk");
                        return;

                    } else {
                        LogUtils.log(TAG, "updateState apk");
                    }
                } else {
                    LogUtils.log(TAG, "不满足以上条件1");
                }
            } else {
                LogUtils.log(TAG, "updateState mDownloadApkInfo is null");
            }
            // The config is stored before branching, so the DOWNLOAD_ING and DOWNLOAD_PAUSE
            // branches read progress from this new config.
            if (downloadStatus != null) {
                LogUtils.log(TAG, "updateState downloadStatus:" + downloadStatus.value());
                this.mDownloadConfig = downloadConfig;
                if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {
                    LogUtils.log(TAG, "updateState downloadStatus DOWNLOAD_COMPLETE");
                    this.mCurrentStatus = COMPELETE;
                    this.mProgress = 100;
                    // With a non-empty id, COMPELETE is kept only if the manager still has the
                    // record, the file is downloaded, and its path is null or contains ".apk". For
                    // example, a record whose file is not downloaded falls back to NONE and is
                    // removed from the manager. With an empty id, COMPELETE stays unchecked.
                    if (StringUtils.isNotEmpty(downloadId)) {
                        DownloadApkInfo downloadApkInfo = DownloadManager.getInstance().getDownloadApkInfo(downloadId);
                        if (downloadApkInfo != null && !downloadApkInfo.isDownloaded()) {
                            this.mCurrentStatus = NONE;
                            this.mProgress = 0;
                            DownloadManager.getInstance().remove(downloadId, null);
                            LogUtils.log(TAG, "updateState downloadStatus NONE 文件不存在");
                        } else if (downloadApkInfo != null && downloadApkInfo.getFilePath() != null && !downloadApkInfo.getFilePath().contains(".apk")) {
                            this.mCurrentStatus = NONE;
                            this.mProgress = 0;
                            LogUtils.log(TAG, "updateState downloadStatus NONE 不是apk");

                        } else if (downloadApkInfo == null) {

                            this.mCurrentStatus = NONE;
                            this.mProgress = 0;
                            LogUtils.log(TAG, "updateState downloadApkInfo不存在");
                        }
                    }
                } else if (downloadStatus == DownloadStatus.DOWNLOAD_FAIL) {
                    this.mCurrentStatus = FAIL;
                    LogUtils.log(TAG, "updateState downloadStatus FAIL");
                } else if (downloadStatus == DownloadStatus.DOWNLOAD_START) {
                    // Progress is reset only when starting from NONE; a start after PAUSE keeps
                    // the earlier percentage.
                    if (this.mCurrentStatus == NONE) {// 初次下载
                        this.mProgress = 0;
                    }
                    this.mCurrentStatus = START;
                    if (downloadConfig != null) {
                        // 检测是否apk
                        String url = downloadConfig.url;
                        // A URL without ".apk" sends the state back to NONE, so non-APK downloads
                        // never show the button. A null URL passes this check.
                        if (url != null && !url.contains(".apk")) {
                            this.mCurrentStatus = NONE;
                            this.mProgress = 0;
                            LogUtils.log(TAG, "updateState 非apk downloadStatus NONE");
                            return;
                        }
                    }

                    LogUtils.log(TAG, "updateState downloadStatus START");
                } else if (downloadStatus == DownloadStatus.DOWNLOAD_ING) {
                    this.mCurrentStatus = DOWNING;
                    // Takes the percentage the manager reported in the stored config.
                    this.mProgress = mDownloadConfig.progress;
                    LogUtils.log(TAG, "updateState downloadStatus DOWNING");
                } else if (downloadStatus == DownloadStatus.DOWNLOAD_PAUSE) {
                    this.mCurrentStatus = PAUSE;
                    this.mProgress = mDownloadConfig.progress;
                    LogUtils.log(TAG, "updateState downloadStatus PAUSE");
                } else if (downloadStatus == DownloadStatus.DOWNLOAD_WAIT) {
                    this.mCurrentStatus = WAIT_DOWNLOAD;
                    this.mProgress = 0;
                    LogUtils.log(TAG, "updateState downloadStatus WAIT_DOWNLOAD");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before updateUI for CANOPEN and HASAPK to be detected. installApp and openApp
     * also need it to be set.
     */
    public void initDownloadApkInfo(DownloadApkInfo downloadApkInfo) {
        mDownloadApkInfo = downloadApkInfo;
    }

    /**
     * Proceeds only when the file is downloaded, and calls the callback before the installer
     * starts. Otherwise it sets NONE and redraws with a null status, so only the installed check
     * in updateState can override NONE.
     */
    public void installApp(Callback callback) {
        if (mDownloadApkInfo != null && mDownloadApkInfo.isDownloaded()) {
            if (callback != null) {
                callback.call(mDownloadApkInfo.getPackageName());
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            FileUtils.setDataAndType(AppContextHolder.getContext(), intent, "application/vnd.android.package-archive", new File(mDownloadApkInfo.getFilePath()), true);
            // Needed because the activity is started from the application context rather than from
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(intent);
        } else {
            mCurrentStatus = NONE;
            updateUI(null, null, "");
        }
    }

    /**
     * Looks up the manager's record by URL, independent of this controller's own state. It returns
     * true only for in-progress or paused downloads, and false when there is no record.
     */
    public boolean isDownloadState(String url) {
        DownloadInfo downloadInfo = WebViewController.getInstance().getWebViewDownloadManager().getDownloadStatus(url);
        if (downloadInfo == null) {
            return false;
        }
        return downloadInfo.status == DownloadStatus.DOWNLOAD_ING || downloadInfo.status == DownloadStatus.DOWNLOAD_PAUSE;
    }

    /**
     * Opening happens only when the package is installed. If no launch intent exists, it returns
     * silently and reports nothing. The open statistic is reported only when a download config has
     * been stored.
     */
    public void openApp() {
        Context context = AppContextHolder.getContext();
        if (mDownloadApkInfo != null && mDownloadApkInfo.isInstalled(context)) {
            /* 通过完整的包路径名获取一个包的自启动Intent */
            Intent AppIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(mDownloadApkInfo.getPackageName());
            if (AppIntent == null) {
                return;
            }

            /* 开启新安装的包 */
            context.startActivity(AppIntent);
            /*埋点*/
            if (mDownloadConfig != null) {
                try {
                    ProtocolInterpreter.getDefault().create(StatisticsFactory.class).openApp(mDownloadConfig.object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mCurrentStatus = NONE;
            updateUI(null, null, "");
        }
    }

    /**
     * Entry point for callers. The state is computed before redrawing, and failures in either step
     * are caught and printed.
     */
    public void updateUI(DownloadStatus downloadStatus, DownloadConfig downloadConfig, String downloadId) {
        try {
            updateState(downloadStatus, downloadConfig, downloadId);
            updateProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a null config, which clears mDownloadConfig. If the attached apk info is already
     * installed or downloaded, updateState returns early, so the state becomes CANOPEN or HASAPK
     * instead and the stored listener is never triggered by a click.
     */
    public void waitDownload(WaitDownloadListener listener) {
        this.waitDownloadListener = listener;
        updateUI(DownloadStatus.DOWNLOAD_WAIT, null, null);

    }
}
