/*
 * Downloads native .so libraries on demand, copies them into an ABI-specific folder under the
 * app's files directory, and puts that folder at the front of the app class loader's native
 * library search path so that library lookups through that loader search it first. One shared
 * instance tracks which URLs are in flight and queues result callbacks per URL, so concurrent
 * requests for the same URL share one download and are all notified together. startDownload hands
 * the work to a DynamicSoDiskProducer; its DownloadCallback either retries once with the backup
 * URL on failure or schedules CopyTaskCallback on a background task, which clears the in-flight
 * flag and fires the queued callbacks. init creates the folder and rewires the class loader path,
 * so it has to run before the libraries are loaded; the verify methods check that the copied files
 * exist, are nonempty and, optionally, match MD5 values.
 */
package com.oblatia.framework.ui.dynamicso;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsController;
import com.oblatia.framework.ui.producer.Producer;
import com.oblatia.framework.util.CpuArchUtils;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.HashUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the in-flight state shared by download, retry and copy callbacks; getInstance gives a
 * lazily created shared instance, but the public constructor also allows separate instances that
 * each keep their own state.
 */
public class DynamicSoLoader {

    private static final String TAG = "DynamicSoLoader";
    private static final String SO_DIR_NAME = "dynamicsolibs";
    private List<String> downloadingUrls; // 正在下载的URL （url是动态so库提供的下载链接(原地址不包含后缀)）
    /**
     * A URL's list is created by the first addCallback for it and removed as a whole by
     * notifyCallbacks or removeCallbacks; contains is checked before adding, so the same callback
     * object is queued at most once per URL.
     */
    private Map<String, List<ResultCallback>> callbacksByUrl; // 监听每个下载so的URL （url是动态so库提供的下载链接(原地址不包含后缀)）
    /**
     * Read by is64BitDevice: on an arm64 device, false sends libraries to the armeabi-v7a folder;
     * set it before init, because init fixes the folder that is injected into the class loader.
     */
    private boolean adapter64;
    /**
     * Set in the finally block of init, so after a failed init later calls do nothing.
     */
    private boolean initialized; // 是否初始化成功

    private static DynamicSoLoader instance = null;

    /**
     * Synchronized so two threads racing on the first call cannot create two instances with
     * separate in-flight lists and callback maps.
     */
    public static synchronized DynamicSoLoader getInstance() {
        if (instance == null) {
            instance = new DynamicSoLoader();
        }
        return instance;
    }

    public DynamicSoLoader() {
        // Synchronized wrappers because the producer callbacks and the copy task's completion
        // reach these collections from code paths other than startDownload.
        downloadingUrls = Collections.synchronizedList(new ArrayList<String>()); // 下载中的url
        callbacksByUrl = Collections.synchronizedMap(new HashMap<String, List<ResultCallback>>()); //回调集合
        adapter64 = false; // 是否允许适配64 bit
        initialized = false;// 是否初始化成功
    }

    /**
     * Any exception from the ABI check falls back to the armeabi-v7a folder; is64BitDevice already
     * catches its own exceptions and then returns true, so this catch only covers what escapes it.
     */
    public String getLibDir(Context context) {
        try {
            if (is64BitDevice(context)) {
                return getV8aLibDir(context);
            } else {
                return getV7aLibDir(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getV7aLibDir(context);
    }

    /**
     * 是否使用64位的so库（64位设备且允许适配64位，或无法识别的设备）
     */
    public boolean is64BitDevice(Context context) {
        try {
            // Decision order: arm64 follows the adapter64 flag, armeabi-v7a gives false, and any
            // other ABI gives true; for example, an arm64 device with adapter64 false loads the
            // 32-bit set from the armeabi-v7a folder.
            if (CpuArchUtils.isArm64()) {
                if (getAdapter64()) {
                    LogUtils.warn(TAG, "isHit64：64设备+isAdapter64=true,return true");
                    return true;
                } else {
                    LogUtils.warn(TAG, "isHit64：64设备+isAdapter64=false,return false");
                    return false;
                }
            }
            if (CpuArchUtils.isArmeabiV7a()) {
                LogUtils.info(TAG, "此设备CPU类型是：armeabi-v7a");
                LogUtils.warn(TAG, "isHit64：32设备 return false");
                return false;
            }
            LogUtils.warn(TAG, "isHit64：未知设备 return true：" + Build.SUPPORTED_ABIS.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.warn(TAG, "isHit64：发生异常！！！！" + e.getMessage());
            // An error also chooses the 64-bit folder, matching the unknown-device case above.
            return true;
        }
    }

    /**
     * Second copy target, used when the config's copy flag is set; it is a fixed "lib-main" folder
     * inside the app data directory rather than under files, and it is never injected into the
     * class loader here.
     */
    public String getDataLibDir(Context context) {
        String path = context.getApplicationInfo().dataDir + "/lib-main";
        LogUtils.info(TAG, "getSoLoaderPath:" + path);
        return path;
    }

    private String getV7aLibDir(Context context) {
        // For example, with a files directory of /data/user/0/pkg/files this yields
        // /data/user/0/pkg/files/dynamicsolibs/armeabi-v7a; the 64-bit variant below differs only
        // in the last segment.
        return context.getFilesDir().getAbsolutePath() + "/" + SO_DIR_NAME + "/" + "armeabi-v7a";
    }

    private String getV8aLibDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/" + SO_DIR_NAME + "/" + "arm64-v8a";
    }


    /**
     * Does its work only on the first call: creates the ABI folder and prepends it to the class
     * loader's native path; injection failures are logged and reported as a "/dynamicsofail" event
     * under key "error", and other failures under key "error1".
     */
    public void init(Context context) {
        try {
            if (!initialized) { // 没有初始化过
                // The folder is chosen once here, so a later setAdapter64 change does not alter
                // what was injected, while getLibDir, which is used by later copies and checks,
                // follows the new flag.
                File librarysFiles = new File(getLibDir(context));
                if (!librarysFiles.exists()) {
                    // The folder must exist before injection, because installNativeLibraryPath
                    // returns without any change for a missing folder.
                    librarysFiles.mkdirs();
                }
                //外置的so库进行加载前，必须要保证so库存在
                try {
                    installNativeLibraryPath(context.getClassLoader(), librarysFiles);
                } catch (Throwable e1) {
                    LogUtils.warn(TAG, e1.getMessage());
                    Map<String, String> params = new HashMap<>();
                    // Appending an empty string turns a null message into the text "null", so the
                    // event map never holds a null value.
                    params.put("error", e1.getMessage() + "");
                    StatisticsController.getInstance(AppContextHolder.getContext()).onEvent("/dynamicsofail", params);
                }
                LogUtils.info(TAG, "DynamicSoLoader 初始化完成");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            params.put("error1", e.getMessage() + "");
            StatisticsController.getInstance(AppContextHolder.getContext()).onEvent("/dynamicsofail", params);
            LogUtils.warn(TAG, "DynamicSoLoader 初始化失败！！");
        } finally {
            initialized = true;
        }
    }

    @SuppressLint("NewApi")
    private void installNativeLibraryPath(ClassLoader classLoader, File folder) throws Throwable {
        final int sdk_int = Build.VERSION.SDK_INT;
        if (folder == null || !folder.exists()) {
            LogUtils.warn(TAG, "installNativeLibraryPath, folder %s is illegal", folder);
            return;
        }
        // For example, SDK 25 with PREVIEW_SDK_INT 0 fails both parts of this test and takes the M
        // branch, while SDK 26 passes the second part.
        if ((sdk_int == Build.VERSION_CODES.N_MR1 && Build.VERSION.PREVIEW_SDK_INT != 0) || sdk_int > Build.VERSION_CODES.N_MR1) {
            try {
                PathListV25Installer.installPathV25(classLoader, folder);
            } catch (Throwable throwable) {
                LogUtils.warn(TAG, "installNativeLibraryPath, v25 fail, sdk: %d, error: %s, try to fallback to V23", sdk_int, throwable.getMessage());
                PathListV23Installer.installPathV23(classLoader, folder);
            }
        } else if (sdk_int >= Build.VERSION_CODES.M) {
            try {
                PathListV23Installer.installPathV23(classLoader, folder);
            } catch (Throwable throwable) {
                LogUtils.warn(TAG, "installNativeLibraryPath, v23 fail, sdk: %d, error: %s, try to fallback to V14", sdk_int, throwable.getMessage());
                PathArrayV14Installer.installPathV14(classLoader, folder);
            }
        } else if (sdk_int >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            PathArrayV14Installer.installPathV14(classLoader, folder);
        } else {
            LegacyLibPathInstaller.installPathLegacy(classLoader, folder);
        }
    }

    /**
     * Rewrites the class loader's pathList for the layout where makePathElements takes only a List
     * of directories.
     */
    private static final class PathListV25Installer {

        private static void installPathV25(ClassLoader classLoader, File folder) throws Throwable {
            Field pathListField = ReflectUtil.getField(classLoader, "pathList");
            Object pathList = pathListField.get(classLoader);

            // nativeLibraryDirectories holds the app's own directories; the folder is removed if
            // already present and reinserted at index 0, so it is searched before the others and
            // repeated calls do not add it twice.
            Field nativeLibraryDirectoriesField = ReflectUtil.getField(pathList, "nativeLibraryDirectories");
            List<File> nativePathList = (List<File>) nativeLibraryDirectoriesField.get(pathList);
            if (nativePathList == null) {
                // A list created here is never written back to the field; it only feeds the
                // element array built below.
                nativePathList = new ArrayList<>(2);
            }

            Iterator<File> libPathsIterator = nativePathList.iterator();
            while (libPathsIterator.hasNext()) {
                File libDir = libPathsIterator.next();
                if (folder.equals(libDir)) {
                    libPathsIterator.remove();
                    break;
                }
            }
            nativePathList.add(0, folder);

            Field systemNativeLibraryDirectoriesField = ReflectUtil.getField(pathList, "systemNativeLibraryDirectories");
            List<File> systemNativeLibraryDirectories = (List<File>) systemNativeLibraryDirectoriesField.get(pathList);
            if (systemNativeLibraryDirectories == null) {
                systemNativeLibraryDirectories = new ArrayList<>(2);
            }

            // App directories go first and system directories last, so the injected folder keeps
            // first place in the rebuilt search path; the extra capacity slot is spare room.
            List<File> allNativeLibraryDirectories = new ArrayList<>(nativePathList.size() + systemNativeLibraryDirectories.size() + 1);
            allNativeLibraryDirectories.addAll(nativePathList);
            allNativeLibraryDirectories.addAll(systemNativeLibraryDirectories);

            // The element array built from the combined list replaces nativeLibraryPathElements;
            // nativeLibraryDirectories itself was already changed in place when it was non-null.
            Method makeElements = ReflectUtil.getMethod(pathList, "makePathElements", List.class);
            Object[] elements = (Object[]) makeElements.invoke(pathList, allNativeLibraryDirectories);

            Field elementsFiled = ReflectUtil.getField(pathList, "nativeLibraryPathElements");
            elementsFiled.set(pathList, elements);
        }
    }

    /**
     * Same steps as the V25 installer; the only difference is the makePathElements signature,
     * which here takes the directory list, a null File and an empty List.
     */
    private static final class PathListV23Installer {

        private static void installPathV23(ClassLoader classLoader, File folder) throws Throwable {
            Field pathListField = ReflectUtil.getField(classLoader, "pathList");
            Object pathList = pathListField.get(classLoader);

            Field nativeLibraryDirectoriesField = ReflectUtil.getField(pathList, "nativeLibraryDirectories");
            List<File> nativePathList = (List<File>) nativeLibraryDirectoriesField.get(pathList);
            if (nativePathList == null) {
                nativePathList = new ArrayList<>(2);
            }

            Iterator<File> libPathsIterator = nativePathList.iterator();
            while (libPathsIterator.hasNext()) {
                File libDir = libPathsIterator.next();
                if (folder.equals(libDir)) {
                    libPathsIterator.remove();
                    break;
                }
            }
            nativePathList.add(0, folder);

            Field systemNativeLibraryDirectoriesField = ReflectUtil.getField(pathList, "systemNativeLibraryDirectories");
            List<File> systemNativeLibraryDirectories = (List<File>) systemNativeLibraryDirectoriesField.get(pathList);
            if (systemNativeLibraryDirectories == null) {
                systemNativeLibraryDirectories = new ArrayList<>(2);
            }

            List<File> allNativeLibraryDirectories = new ArrayList<>(nativePathList.size() + systemNativeLibraryDirectories.size() + 1);
            allNativeLibraryDirectories.addAll(nativePathList);
            allNativeLibraryDirectories.addAll(systemNativeLibraryDirectories);

            Method makeElements = ReflectUtil.getMethod(pathList, "makePathElements", List.class, File.class, List.class);
            Object[] elements = (Object[]) makeElements.invoke(pathList, allNativeLibraryDirectories, null, new ArrayList<>());

            Field elementsFiled = ReflectUtil.getField(pathList, "nativeLibraryPathElements");
            elementsFiled.set(pathList, elements);
        }
    }

    /**
     * Layout where nativeLibraryDirectories is a File array: a new array is built with the folder
     * first followed by every other entry not equal to it, then set on the field, since an array
     * cannot grow in place; for example [a, folder, b] becomes [folder, a, b].
     */
    private static final class PathArrayV14Installer {

        private static void installPathV14(ClassLoader classLoader, File folder) throws Throwable {
            Field pathListField = ReflectUtil.getField(classLoader, "pathList");
            Object pathList = pathListField.get(classLoader);
            Field nativeLibraryDirectoriesField = ReflectUtil.getField(pathList, "nativeLibraryDirectories");
            // A null array throws at the length access below, which init catches and reports as a
            // failure event.
            File[] nativePathList = (File[]) nativeLibraryDirectoriesField.get(pathList);

            List<File> targetList = new ArrayList<>(nativePathList.length + 1);
            targetList.add(folder);

            for (File lib : nativePathList) {
                if (!folder.equals(lib)) {
                    targetList.add(lib);
                }
            }
            nativeLibraryDirectoriesField.set(pathList, targetList.toArray(new File[0]));
        }
    }

    /**
     * Oldest layout: the class loader keeps a colon-separated libPath string plus a
     * libraryPathElements list, and both get the folder path placed in front with earlier copies
     * of it removed.
     */
    private static final class LegacyLibPathInstaller {

        private static void installPathLegacy(ClassLoader classLoader, File folder) throws Throwable {
            String libraryPath = folder.getPath();

            Field libPathField = ReflectUtil.getField(classLoader, "libPath");
            String libPaths = (String) libPathField.get(classLoader);
            StringBuilder stringBuilder = new StringBuilder(libraryPath);
            // Every entry equal to the folder path is dropped; for example libPath "x:/f:y" with
            // folder "/f" becomes "/f:x:y".
            for (String path : libPaths.split(":")) {
                if (path != null && !libraryPath.equals(path)) {
                    stringBuilder.append(':').append(path);
                }
            }
            libPathField.set(classLoader, stringBuilder.toString());
            Field libPathElementsField = ReflectUtil.getField(classLoader, "libraryPathElements");
            List<String> libPathElements = (List<String>) libPathElementsField.get(classLoader);

            // Unlike the string loop above, this loop removes only the first matching entry before
            // inserting the path at the front.
            Iterator<String> libPathsIterator = libPathElements.iterator();
            while (libPathsIterator.hasNext()) {
                String libDir = libPathsIterator.next();
                if (libraryPath.equals(libDir)) {
                    libPathsIterator.remove();
                    break;
                }
            }
            libPathElements.add(0, libraryPath);
            libPathElementsField.set(classLoader, libPathElements);
        }
    }

    /**
     * Affects getLibDir and is64BitDevice calls made afterwards; the folder injected by init is
     * not changed.
     */
    public void setAdapter64(boolean isAdapter64) {
        adapter64 = isAdapter64;
    }

    public boolean getAdapter64() {
        return adapter64;
    }

    /**
     * 根据新的配置信息，进行下载
     *
     * @param context
     * @param config
     * @param downloadListener
     */
    public void download(Context context, DynamicSoConfig config, ResultCallback downloadListener) {
        // Always starts with the primary source URL; the backup URL is tried only from
        // DownloadCallback.onException.
        startDownload(context,config,false,downloadListener);
    }

    /**
     * 已废弃，使用download() 代替
     * @param context
     * @param url
     * @param cacheDir
     * @param downloadListener
     */
    @Deprecated
    public void downloadByUrl(Context context, String url, String cacheDir, ResultCallback downloadListener) {
        try {
            // Builds a config with only the source URL and cache dir set, so there is no backup
            // URL and the other flags keep whatever defaults DynamicSoConfig gives them.
            DynamicSoConfig config = new DynamicSoConfig();
            config.setSourceUrl(url);
            config.setCacheDir(cacheDir);
            download(context, config, downloadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查so是否已存在，不存在则下载并拷贝到指定目录，最后回调
     *
     * @param useBackupUrl    使用备用url下载(默认false：使用原url下载)
     */
    final void startDownload(final Context context, final DynamicSoConfig config, boolean useBackupUrl, final ResultCallback resultListener) {
        // Returns without calling the callback when the context or config is null.
        if (context == null || config == null) {
            return;
        }
        try {
            final String ignoreCacheSoPath = config.getCacheDir();
            // The backup URL is read from the config's fileName; the chosen URL string is the key
            // for both the in-flight list and the callback map.
            String url = useBackupUrl ? config.getFileName() : config.getSourceUrl();
            // The delete-after-unzip flag is reused as the switch both for also copying into
            // lib-main and for also checking lib-main during the cache test.
            final boolean copyToSoLoaderDirectory = config.isDeleteZipAfterUnZip();
            if (StringUtils.isEmpty(url)) {
                LogUtils.warn(TAG, "url为空，useBackupUrl：" + useBackupUrl);
                if (resultListener != null) {
                    resultListener.onResult(false);
                }
                return;
            }

            // The config's cache dir value is passed as the comma-separated file list; a cache hit
            // needs each listed file to exist nonempty in the ABI folder and, when the copy flag
            // is set, in lib-main too; no MD5 is checked here.
            if (!config.isIgnoreCache() && checkSoAndCopy(context, ignoreCacheSoPath, copyToSoLoaderDirectory)) {// 本地已有so库文件，无需下载
                LogUtils.info(TAG, "文件之前已拷贝完毕，无需进行下载和拷贝：" + ignoreCacheSoPath);
                // Clears the URL's in-flight mark; callbacks already queued for this URL are not
                // notified on this path, only the current listener.
                setDownloading(url, false); //设置当前url不在下载中
                if (resultListener != null) {
                    resultListener.onResult(true);
                }
                return;
            }
            /**
             * 如果有该url正在下载，则将回调加入回调数组，等待有一个完成后，统一回调
             */
            if (isDownloading(url)) {
                LogUtils.warn(TAG, "已经在下载中，无需重复执行下载，等待即可");
                // Returns without a result; this callback fires later, when the running download's
                // copy task or failure path calls notifyCallbacks for the URL.
                addCallback(url, resultListener); // 将所有通过同样的url下载的回调，都加入callbacksByUrl
                return;
            }

            // The callback is registered and the URL marked in flight before the producer starts,
            // so a fast completion still finds this callback in the map; the producer's
            // DownloadCallback carries the URL, config and flags needed for a backup retry.
            addCallback(url, resultListener);
            setDownloading(url, true); //注意下载结束都要设置下载标记：setDownloading()

            // 如果没有下载过，则进行下载操作
            new DynamicSoDiskProducer(context, url, ignoreCacheSoPath, new DownloadCallback(this, url, useBackupUrl, config, context, resultListener, copyToSoLoaderDirectory)).produce(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载结束后，在异步线程中拷贝文件
     */
    private static class CopyTaskCallback implements AsyncTaskHelper.TaskCallback {

        /**
         * Directory that the producer reported on finish; it is the source of both copies.
         */
        final String sourceDir;
        final DownloadCallback downloadCallback;

        public CopyTaskCallback(DownloadCallback downloadCallback, String sourceDir) {
            this.downloadCallback = downloadCallback;
            this.sourceDir = sourceDir;
        }

        /**
         * Copies every non-zip file from the download directory into the ABI folder, and into
         * lib-main too when copyToLoaderDir is set; any copy exception yields false instead of
         * propagating.
         */
        @Override
        public Object onExcute() {
            try {
                String source = sourceDir;
                // The target is computed when the copy runs, from the adapter64 flag at that
                // moment.
                String targetPath = downloadCallback.loader.getLibDir(downloadCallback.context);
                LogUtils.info(TAG, "回调成功，开始拷贝 source:" + source + " targetPath:" + targetPath + " copyToSoLoaderDirectory:" + downloadCallback.copyToLoaderDir);
                downloadCallback.loader.copyDirectory(source, targetPath);

                if (downloadCallback.copyToLoaderDir) {//如果需要拷贝到SoLoader加载目录也多放一份
                    String loaderPath = downloadCallback.loader.getDataLibDir(downloadCallback.context);
                    LogUtils.info(TAG, "开始拷贝到SoLoader加载路径 source:" + targetPath + " targetPath:" + loaderPath);
                    downloadCallback.loader.copyDirectory(source, loaderPath);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.warn(TAG, "拷贝异常：" + e.getMessage());
                return false;
            }
        }

        /**
         * Expects the Boolean produced by the copy step; the in-flight mark is cleared before
         * notifying, so a callback that starts a new download for the same URL is not treated as a
         * duplicate.
         */
        @Override
        public void onFinish(Object o) {
            downloadCallback.loader.setDownloading(downloadCallback.url, false);
            final boolean result = (Boolean) o;
            if (result) {
                LogUtils.info(TAG, "拷贝成功");
            } else {
                LogUtils.warn(TAG, "拷贝失败！！！");
            }

            // 最终回调
            downloadCallback.loader.notifyCallbacks(downloadCallback.url, result);
        }
    }

    /**
     * Producer listener for one download attempt; it keeps the URL used and whether it was the
     * backup, so a failure can choose between retrying with the config's fileName and failing
     * every waiter.
     */
    private static class DownloadCallback implements Producer.ProducerListener {
        final DynamicSoLoader loader;
        final String url;
        final boolean useBackupUrl;
        final DynamicSoConfig config;
        final Context context;
        final ResultCallback callback;
        final boolean copyToLoaderDir;

        public DownloadCallback(DynamicSoLoader loader, String url, boolean useBackupUrl, DynamicSoConfig config, Context context, ResultCallback callback, boolean copyToLoaderDir) {
            this.loader = loader;
            this.url = url;
            this.useBackupUrl = useBackupUrl;
            this.config = config;
            this.context = context;
            this.callback = callback;
            this.copyToLoaderDir = copyToLoaderDir;
        }

        //下载异常
        @Override
        public void onException(String filePath, Exception e) {
            try {
                LogUtils.warn(TAG, "onException url:" + url + " useBackupUrl:" + useBackupUrl);
                if (this.useBackupUrl) { //采用的备用地址下载，直接回调false,不用备用重试
                    loader.setDownloading(url, false);
                    loader.notifyCallbacks(url, false);
                } else { // 采用原地址下载，失败，如果有备用地址则 用备用地址重试下载
                    final String fileName = config.getFileName();
                    if (StringUtils.isEmpty(fileName)) { //没有配置备用地址直接回调false
                        loader.setDownloading(this.url, false);
                        loader.notifyCallbacks(url, false);
                    } else {// 有备用地址需要尝试
                        String newUrl = fileName;
                        // A backup equal to the primary URL would only repeat the failed download,
                        // so it fails instead.
                        if (url.equals(fileName)) {
                            loader.setDownloading(this.url, false);
                            loader.notifyCallbacks(url, false);
                        } else {
                            LogUtils.warn(TAG, "原地址下载失败，现在采用备用地址下载：" + newUrl);
                            loader.setDownloading(this.url, false);
                            // Waiters are copied before removeCallbacks so that each can be
                            // registered again under the backup URL by its own startDownload call;
                            // when none were queued, the original callback is used instead.
                            List<ResultCallback> waiting = loader.callbacksByUrl.get(this.url);
                            waiting = waiting == null ? null : new ArrayList<>(waiting);
                            loader.removeCallbacks(this.url); // 初始化清理掉，初次callback
                            if (waiting == null || waiting.isEmpty()) {
                                loader.startDownload(context, config, true, callback); // 使用备用地址下载
                            } else {
                                // The first call starts the backup download, unless its cache
                                // check succeeds; the later calls find the backup URL in flight
                                // and are only queued, so one backup download serves every waiter.
                                for (ResultCallback waitingCallback : waiting) {
                                    loader.startDownload(context, config, true, waitingCallback); // 使用备用地址下载
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // 下载结束回调，开始拷贝文件
        @Override
        public void onFinish(final String tempDir) {
            // Copying runs as a background task; the URL stays marked in flight until
            // CopyTaskCallback.onFinish clears it, so requests arriving during the copy are queued
            // rather than starting a new download.
            AsyncTaskHelper.execute(context, new CopyTaskCallback(this, tempDir));
        }
    }

    //更改此url下载状态
    final void setDownloading(String url, boolean isDownLoading) {
        // Empty URLs are ignored; adding is skipped when the URL is already present, so the list
        // acts as a set and a single false call clears the URL.
        try {
            LogUtils.warn(TAG, "setSoDownLoading flag :" + isDownLoading + " url:" + url);
            if (StringUtils.isEmpty(url)) {
                return;
            }
            if (isDownLoading) {
                if (!downloadingUrls.contains(url)) {
                    downloadingUrls.add(url);
                    LogUtils.warn(TAG, "setSoDownLoading add url:" + url);
                }
            } else {
                if (downloadingUrls.contains(url)) {
                    downloadingUrls.remove(url);
                    LogUtils.warn(TAG, "setSoDownLoading remove url:" + url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回此url是否在下载中
     *
     * @param url
     * @return
     */
    private boolean isDownloading(String url) {
        try {
            if (StringUtils.isEmpty(url)) {
                return false;
            }
            return downloadingUrls.contains(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //remove此url对应的Callback
    final void removeCallbacks(String url) {
        // Drops the URL's whole list without calling any callback; the backup retry uses it before
        // registering the waiters again.
        try {
            if (StringUtils.isEmpty(url)) {
                return;
            }
            if (!callbacksByUrl.containsKey(url)) {
                return;
            }
            callbacksByUrl.remove(url);
            LogUtils.info(TAG, "removeDownloadCallBackAndRemove remove url:" + url + " listMapCallBack size:" + callbacksByUrl.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 返回一次所有此url的回调，并删除note：需要在对应的线程中进行回调
     */
    final void notifyCallbacks(String url, final boolean isSuccess) {

        // Callbacks run on the caller's thread in registration order; one that throws does not
        // stop the others, and the entry is removed after the loop.
        try {
            if (StringUtils.isEmpty(url)) {
                return;
            }
            if (!callbacksByUrl.containsKey(url)) {
                return;
            }
            List<ResultCallback> list = callbacksByUrl.get(url);
            if (list != null) {
                for (ResultCallback callback : list) {
                    try {
                        LogUtils.info(TAG, "notifySoDownloadCallBackAndRemove url:" + url);
                        callback.onResult(isSuccess);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            callbacksByUrl.remove(url);
            LogUtils.info(TAG, "notifySoDownloadCallBackAndRemove remove url:" + url + " listMapCallBack size:" + callbacksByUrl.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 将当前url和对应的回调 加入到集合
     * note：需要在对应的线程中进行回调
     */
    private void addCallback(String listenerUrl, ResultCallback callback) {

        // A null callback is not stored, so a startDownload without a listener still downloads but
        // has nobody to notify; a callback already in the list by equals is not added twice.
        try {
            if (StringUtils.isEmpty(listenerUrl) || callback == null) {
                return;
            }
            if (callbacksByUrl.containsKey(listenerUrl)) {
                List<ResultCallback> listCallBack = callbacksByUrl.get(listenerUrl);
                if (!listCallBack.contains(callback)) {
                    listCallBack.add(callback);
                }
                LogUtils.info(TAG, "addSoDownLoadCallBack contains, size is:" + listCallBack.size() + " url:" + listenerUrl + " listMapCallBack.size:" + callbacksByUrl.size());
            } else {
                List<ResultCallback> listCallBack = new ArrayList<>();
                listCallBack.add(callback);
                callbacksByUrl.put(listenerUrl, listCallBack);
                LogUtils.info(TAG, "addSoDownLoadCallBack no contains, size is:" + listCallBack.size() + " url:" + listenerUrl + " listMapCallBack.size:" + callbacksByUrl.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 用于判断目标文件是否存在,并检测完整性
     *
     * @param context
     * @param fileNames 需要进行检测的文件组名(多个 用“，”分开)(无后缀)
     * @return
     */
    @Deprecated
    public boolean checkSoUpToDate(Context context, String fileNames) {
        // Same as checkSoAndCopy with the lib-main check switched on.
        return checkSoAndCopy(context, fileNames, true);
    }

    /**
     * 用于判断目标文件是否存在,并检测完整性
     *
     * @param context
     * @param fileNames 需要进行检测的文件组名(多个 用“，”分开)(无后缀)
     * @param isCopy 是否同时检测SoLoader加载路径
     * @return
     */
    @Deprecated
    public boolean checkSoAndCopy(Context context, String fileNames, boolean isCopy) {
        try {
            String path = getLibDir(context);
            String dataPath = getDataLibDir(context);
            // The lib-main folder is checked only if the ABI folder passed, so with isCopy true
            // the result is true only when both folders pass; exceptions give false.
            boolean copyResult = verifyLibFiles(path, fileNames, null);
            if (copyResult && isCopy) {
                copyResult = verifyLibFiles(dataPath, fileNames, null);
            }
            return copyResult;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     *  检测目标文件是否存在 并检测完整性
     * @param context
     * @param fileNames 需要进行检测的文件组名(多个 用“，”分开)(无后缀)
     * @param md5List 需要检测文件的MD5串
     * @param isCopy 是否同时检测SoLoader加载路径
     * @return
     */
    public boolean verifyDownloadedSo(Context context, String fileNames, String md5List, boolean isCopy) {
        // Same two-folder order as checkSoAndCopy but with MD5 comparison; any exception, for
        // example a null file list, gives false.
        try {
            String path = getLibDir(context);
            String dataPath = getDataLibDir(context);
            boolean verifyResult = verifyLibFiles(path, fileNames, md5List);
            if (verifyResult && isCopy) {
                verifyResult = verifyLibFiles(dataPath, fileNames, md5List);
            }
            return verifyResult;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 验证fileNameStr所有文件是否都存在，md5不为空时同时校验md5
     *
     * @param path
     * @param fileNameStr
     * @return
     */
    private boolean verifyLibFiles(String path, String fileNameStr, String md5) {
        // Names are joined to the path with "/", so "liba.so,libb.so" checks path/liba.so and
        // path/libb.so; the split does not trim spaces around names.
        String[] fileNames = fileNameStr.split(",");
        String[] md5Array = null;
        if (md5 != null) {
            md5Array = md5.split(",");
            // A count mismatch turns MD5 checking off rather than failing, so with two names and
            // one hash both files pass on existence and size alone.
            if (md5Array.length != fileNames.length) {
                LogUtils.warn(TAG, "md5列表和文件列表数量不匹配");
                md5Array = null;
            }
        }
        // Stops at the first missing, empty or mismatching file.
        for (int i = 0, len = fileNames.length; i < len; i++) {
            String lib = fileNames[i];
            File libFile = new File(path + "/" + lib);
            if (!libFile.exists() || (libFile.exists() && libFile.length() == 0)) { //文件不存在或size==0
                LogUtils.warn(TAG, path + "文件夹下不存在此so库：" + lib);
                return false;
            }
            if (md5Array != null) { // md5 列表存在，则进行校验
                String fileMd5 = HashUtils.hashFile(libFile);
                String fileMd5Match = md5Array[i]; //获取此文件对应的md5
                // An empty computed hash or an empty listed value fails; otherwise the two are
                // compared ignoring case, so upper- and lowercase hex strings match.
                if (StringUtils.isEmpty(fileMd5) || StringUtils.isEmpty(fileMd5Match) || !fileMd5.equalsIgnoreCase(fileMd5Match)) {
                    LogUtils.warn(TAG, "md5校验失败：" + lib + " fileMd5：" + fileMd5 + " fileMd5Match:" + fileMd5Match);
                    return false;
                } else {
                    LogUtils.info(TAG, "md5校验通过：" + lib);
                }
            }
        }
        return true;
    }

    /**
     * 用文件流来进行拷贝
     *
     * @param sourceDirectory
     * @param newDirectory
     */
    final void copyDirectory(String sourceDirectory, String newDirectory) throws Exception {
        // Copies regular files and overwrites existing targets, skipping names ending in .zip;
        // nested directories are copied recursively into the same target, so their files land flat
        // in newDirectory. A missing, non-directory or empty source throws, including an empty
        // nested directory, which CopyTaskCallback turns into a false result.
        try {
            File sourceDir = new File(sourceDirectory);
            File targetDir = new File(newDirectory);
            if (!sourceDir.exists()) {
                throw new Exception("文件夹不存在");
            }
            if (!sourceDir.isDirectory()) {
                throw new Exception("源文件夹不是目录");
            }
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            if (!targetDir.isDirectory()) {
                throw new Exception("目标文件夹不是目录");
            }
            File[] files = sourceDir.listFiles();
            if (files == null || files.length == 0) {
                throw new Exception("文件夹为空");
            }
            for (File file : files) {
                String fileName = file.getName();
                if (file.getName().endsWith(".zip")) { //如果是zip文件就不进行拷贝了
                    LogUtils.warn(TAG, "zip文件不拷贝：" + file.getAbsolutePath());
                    continue;
                }
                String newTargetFile = targetDir
                        + File.separator
                        + fileName;
                if (file.isDirectory()) {
                    copyDirectory(file.getAbsolutePath(), newDirectory);
                } else {
                    File t = new File(newTargetFile);
                    // An existing target is deleted before the new copy is written.
                    if (t.exists()) {
                        LogUtils.info(TAG, "文件已存在，删除，重新拷贝：" + newTargetFile);
                        t.delete();
                    }
                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;

                    try {
                        fis = new FileInputStream(file);
                        bis = new BufferedInputStream(fis);
                        fos = new FileOutputStream(newTargetFile);
                        bos = new BufferedOutputStream(fos);

                        // Copies through a 1 KB buffer until read returns -1 at end of file.
                        byte[] bytes = new byte[1024];
                        int length;
                        while ((length = bis.read(bytes)) != -1) {
                            bos.write(bytes, 0, length);
                        }
                        bos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    } finally {
                        // Close errors are only logged, so they do not replace the exception
                        // rethrown from the copy or fail a copy that already succeeded.
                        try {
                            if (bos != null) {
                                bos.close();
                            }
                            if (bis != null) {
                                bis.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                            if (fis != null) {
                                fis.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Rethrown unchanged to the caller.
            throw e;
        }
    }

}
