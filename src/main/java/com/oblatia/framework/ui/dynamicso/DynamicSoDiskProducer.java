/*
 * First stage of a producer chain that fetches a native-library package. It derives a cache
 * directory for each source and checks whether the expected files are already there. On a hit it
 * reports that directory as the result; otherwise it hands the request to the NetworkProducer
 * built in the constructor. The directory name is a digest of the source URL without its query
 * string, so the same URL with different query parameters shares one directory. produce relies on
 * fields that only the constructor sets.
 */
package com.oblatia.framework.ui.dynamicso;

import android.content.Context;
import android.util.Base64;

import com.oblatia.framework.ui.gray.CodePushPaths;
import com.oblatia.framework.ui.producer.NetworkProducer;
import com.oblatia.framework.ui.producer.Producer;
import com.oblatia.sdk.core.HashUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 本地缓存检测，结束时： 有缓存：直接结束 无缓存：调用NetworkProducer
 *
 */
public class DynamicSoDiskProducer extends Producer {

    private static final String TAG = "DynamicSoDiskProducer";
    /*** 本地有缓存时是否跳过onProduceFinish回调*/
    private boolean skipFinishNotify = false;

    /**
     * Holds one name or several separated by commas; every listed name must exist in the cache
     * directory to count as a hit.
     */
    private String fileName;
    private boolean isIgnoreCache = false; // 默认不是

    @Deprecated
    public DynamicSoDiskProducer(Context context, String source, String fileName,
                                 ProducerListener producerListener) {
        this(context, source, fileName, false, producerListener);
    }

    /**
     * 对source取摘要并进行Base64编码
     */
    private String hashSource(String source) throws UnsupportedEncodingException {
        // Hashes the UTF-8 bytes so that any URL maps to a name made only of letters, digits, '-'
        // and '_', which can be used as one path segment.
        return digestToBase64(source.getBytes("UTF-8"));
    }

    /**
     * 用于拼接：cacheRoot + File.separator + sourceHashed
     */
    private String joinPath(String path, String sourceHashed) {
        return StringUtils.concat(path, File.separator, sourceHashed);
    }

    /**
     * 初始化缓存目录
     */
    private String initCacheDir(Context context, String source) {
        try {
            // 去掉source中的查询参数
            if (StringUtils.contains(source, "?")) {
                mSource = source.split("\\?")[0];
            } else {
                mSource = source;
            }
            mCacheRootdir = createCacheDir(CodePushPaths.getRootDir(context), mSource);
        } catch (Exception e) {
            // On failure the exception is only printed, and whatever value mCacheRootdir already
            // holds is returned.
            e.printStackTrace();
        }

        return mCacheRootdir;
    }

    /**
     * 创建缓存目录
     */
    private String createCacheDir(String cacheRootDir, String source) throws Exception {
        String sourceHashed = hashSource(source);

        // 用于拼接：cacheRootDir + File.separator + sourceHashed
        String cachePath = StringUtils.concat(cacheRootDir, File.separator, sourceHashed);

        File cacheDir = new File(cachePath);
        LogUtils.i(TAG, "缓存目录:" + cacheDir.getAbsolutePath());
        if (!cacheDir.exists()) {
            // Also creates missing parent directories; the result is ignored, so a failed creation
            // only shows up later as a cache miss.
            cacheDir.mkdirs();
        }

        return cacheDir.getAbsolutePath();
    }

    /**
     * 判断url对应的本地文件是否存在
     */
    private boolean isLocalCached() {
        try {
            // Ignoring the cache forces a miss, so produce always hands the request to the network
            // stage.
            if (isIgnoreCache) {
                return false;
            }

            // Example: 'a.so,b.so' checks root/a.so and then root/b.so, and stops at the first one
            // missing.
            if (fileName.contains(",")) {
                String[] fileNameArr = fileName.split(",");
                for (String name : fileNameArr) {
                    String cachePath = joinPath(mCacheRootdir, name);
                    File cacheDir = new File(cachePath);
                    boolean exists = cacheDir.exists();
                    LogUtils.log(TAG, "本地" + (exists ? "存在" : "不存在")
                            + cacheDir.getAbsolutePath());
                    if (!exists) {
                        return false;
                    }
                }
                return true;
            } else {
                String cachePath = joinPath(mCacheRootdir, fileName);
                File cacheDir = new File(cachePath);
                boolean exists = cacheDir.exists();
                LogUtils.log(TAG, "本地" + (exists ? "存在" : "不存在")
                        + cacheDir.getAbsolutePath());
                return exists;
            }

        } catch (Exception e) {
            // Any exception here, such as one from a null fileName, is treated as a miss.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Computes the digest of the bytes and returns it as a URL-safe base64 string.
     *
     * @param data the array of bytes to digest
     * @return a base64 representation of the digest
     */
    private String digestToBase64(byte[] data) {
        try {
            MessageDigest digest = HashUtils.getDigest();
            digest.update(data, 0, data.length);
            // NO_WRAP and NO_PADDING keep the output on one line with no '=' characters.
            return Base64.encodeToString(digest.digest(), Base64.URL_SAFE | Base64.NO_PADDING
                    | Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 取消本次请求
     */
    @Override
    public void cancel() {
        // 将本次取消请求传递给后一个Producer
        mNextProducer.cancel();
        mProducerListener = null;
    }

    /**
     * 检测本地缓存，不存在时交给下一个Producer
     */
    @Override
    public void produce(Object cache) {
        if (isLocalCached()) {
            /*** 本地有缓存，不执下一个Producer */
            LogUtils.i(TAG, "本地已存在，无需下载" + mSource);
            if (skipFinishNotify) {
                return;
            }
            /*** 本地有缓存，onProduceFinish返回最后缓存路径 */
            onProduceFinish(mCache);
        } else {
            /*** 本地缓存不存在，调用网络请求Producer从远端取 */
            LogUtils.log(TAG, "本地文件不存在，执行下载：" + mSource);
            // The NetworkProducer was given this stage's listener, so it reports completion
            // itself.
            mNextProducer.produce(cache);
        }
    }

    /**
     * @param fileName    需要检测的文件名，多个以逗号分隔
     * @param ignoreCache 是否忽略本地缓存
     */
    public DynamicSoDiskProducer(Context context, String source, String fileName, boolean ignoreCache, ProducerListener producerListener) {
        try {
            this.fileName = fileName;

            // Must run before the NetworkProducer is built, because initCacheDir also sets
            // mSource, which becomes the download address.
            mCacheRootdir = initCacheDir(context, source);// 以source的摘要作为目录名
            isIgnoreCache = ignoreCache;
            mProducerListener = producerListener;
            LogUtils.log(TAG, "缓存目录：" + mCacheRootdir + " isIgnoreCache:" + isIgnoreCache);

            mCache = mCacheRootdir;

            mNextProducer = new NetworkProducer(mCacheRootdir, // 缓存目录
                    mSource,// 远程地址
                    mCache,// 缓存路径
                    mProducerListener);

            ((NetworkProducer) mNextProducer).setDeleteZipAfterUnZip(true);
        } catch (Exception e) {
            // Construction errors go to the producer's exception handling instead of being thrown
            // to the caller.
            onProduceException(e);
        }
    }
}
