/*
 * Decides, for each app key, which cached code-push bundle a caller should load, and looks for
 * newer versions in the background. checkUpdate checks the cache for the stored md5. It then
 * either hands the listener to the task already held for that key, or creates a task and starts an
 * update check on an io thread. The response leads to an answer from the old cache, a download
 * through DiffDownloadProducer, or a failure. Every outcome ends in notifyCodePushComplete.
 */
package com.oblatia.framework.ui.codepush

import android.text.TextUtils
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.gray.CodePushPaths
import com.oblatia.framework.ui.headers.UiHostConfig
import com.oblatia.framework.ui.kotlincore.io
import com.oblatia.framework.ui.kotlincore.runOnMain
import com.oblatia.framework.ui.producer.Producer
import com.oblatia.sdk.common.http.mountain.Mountain
import com.oblatia.sdk.common.http.mountain.RequestBuilder
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import java.io.File
import org.json.JSONObject

/**
 * CodePush管理类
 */
class CodePushManager {
    companion object {

        /**
         * Entries in tasks are never removed here, so each key keeps its first task for as long as
         * this instance lives.
         */
        val instance: CodePushManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CodePushManager() }


        private const val TAG = "CodePushManager"

        /**
         * 默认类型
         */
        const val TYPE_DEFAULT = 0

        /**
         * 强制更新
         */
        const val TYPE_FORCE = 1

        const val BUNDLE_FILE_PATH="/index.android.bundle"
    }

    /**
     * 任务队列
     */
    private val tasks = hashMapOf<String, CodePushTask>()



    /**
     * This is resolved once, when instance is first accessed, so the app context must already be
     * available at that point.
     */
    private val cacheRoot: String = CodePushPaths.getCodePushPath(AppContextHolder.getContext())

    /**
     * 检测本地包是否有效
     */
    private fun isUpdateValid(
        appKey: String,
        md5: String,
        zipPath: String,
        cachePath: String
    ): Boolean {

        // A cache counts as usable only with a non-empty md5 and both the zip and the extracted
        // folder on disk. A missing file also clears the stored md5.
        return when {
            TextUtils.isEmpty(md5) -> {
                return false
            }
            !File(zipPath).exists() || !File(cachePath).exists() -> {
                CodePushCache.saveMd5(appKey, "")
                return false
            }
            else -> true
        }
    }



    /**
     * 下载zip包
     */
    private fun downloadZip(
        task: CodePushTask,
        appKey: String,
        md5: String
    ) {
        val codePushTask = task
        // A failed download reports the exception message. A finished one is checked again against
        // the new md5 paths: the new folder is reported only if both files exist, otherwise the
        // fixed reason is sent.
        DiffDownloadProducer(task, object : Producer.ProducerListener {
            override fun onException(cacheDir: String, e: Exception) {
                notifyCodePushComplete(codePushTask, "", e.message, false)

            }

            override fun onFinish(cache: String) {
                val isValid = isUpdateValid(appKey, md5, task.newZipFilePath, task.newCacheDir)
                notifyCodePushComplete(
                    codePushTask,
                    task.newCacheDir,
                    "流程结束但文件不存在",
                    isValid
                )
            }
        }).produce(null)
    }

    private fun notifyWithPath(
        task: CodePushTask,
        listener: CodePushListener,
        path: String
    ) {

        // Both types resolve the same bundle, so "/x/abc" becomes "/x/abc/index.android.bundle".
        // Any other type value leaves the listener unanswered.
        when (task.type) {
            CodePushManager.TYPE_FORCE -> {
                listener.onFinish(path + BUNDLE_FILE_PATH)
            }
            CodePushManager.TYPE_DEFAULT -> {
                listener.onFinish(path + BUNDLE_FILE_PATH)
            }
        }
    }

    private fun createIoTask(
        appKey: String,
        isFileValid: Boolean,
        md5: String?,
        taskBean: CodePushTask
    ): () -> Unit {
        val ioTask: () -> Unit = ioTask@{

            try {
                val reponse = buildUpdateRequest(appKey, isFileValid, md5).build().execute()

                // A null or empty body counts as a network failure and falls back to the old cache
                // when that cache is valid.
                if (reponse != null && !TextUtils.isEmpty(reponse.body)) {

                    // A response without a data object throws here and is handled by the catch
                    // below.
                    val dataObj: JSONObject = JSONObject(reponse.body).optJSONObject("data")
                    val full_url = dataObj.optString("full_url")
                    val diff_url = dataObj.optString("diff_url")
                    // 本次下载的md5，即最新版本
                    val newMd5 = dataObj.optString("md5")

                    // 1 静默更新 0 不更新
                    val upgrade = dataObj.optInt("upgrade")

                    taskBean.newMd5 = newMd5
                    taskBean.newZipFilePath = CodePushCache.getZipPath(cacheRoot, appKey, newMd5)
                    taskBean.newCacheDir = CodePushCache.getSubFolderPath(cacheRoot, appKey, newMd5)

                    // 静默更新检测
                    if (isFileValid && (upgrade == 1 || StringUtils.isEqual(md5, newMd5))) {
                        // With a valid cache, callers get the old folder right away. forceUpdate
                        // makes later checkUpdate calls for this key answer at once instead of
                        // waiting.
                        taskBean.forceUpdate = true
                        LogUtils.i(TAG, "静默更新，返回旧版本:${taskBean.oldCachePath}")
                        notifyCodePushComplete(
                            taskBean,
                            taskBean.oldCachePath,
                            "",
                            isFileValid
                        )

                        // Only an unchanged md5 stops here. When upgrade is 1 and the md5 is new,
                        // the download still goes ahead after the listeners were given the old
                        // folder.
                        if (StringUtils.isEqual(md5, newMd5)) {
                            LogUtils.i(TAG, "已经是最新版本:${taskBean.newCacheDir}")
                            return@ioTask
                        }
                    }

                    taskBean.fullUrl = full_url
                    taskBean.diffUrl = diff_url

                    // Only full_url is required. An empty one fails the queued listeners even when
                    // the old cache is valid.
                    if (TextUtils.isEmpty(full_url)) {
                        LogUtils.i(TAG, "full_url为空，下载失败")

                        notifyCodePushComplete(taskBean, "", "full_url为空，下载失败", false)

                        return@ioTask
                    } else {
                        downloadZip(
                            taskBean,
                            appKey,
                            newMd5
                        )
                    }

                } else {

                    notifyCodePushComplete(taskBean, taskBean.oldCachePath, "网络请求失败", isFileValid)

                }

            } catch (e: Exception) {
                e.printStackTrace()
                notifyCodePushComplete(taskBean, taskBean.oldCachePath, "发生异常:${e.message}", isFileValid)
            }
        }
        return ioTask
    }

    private fun notifyCodePushComplete(
        taskbean: CodePushTask?,
        cacheDir: String,
        failReason: String?,
        isFileValid: Boolean
    ) {

        // Runs on the main thread, so listeners are called and the list is changed there. isMerged
        // is set first so that later checkUpdate calls answer directly, and the listener list is
        // then emptied.
        runOnMain {
            if (taskbean != null) {
                taskbean.isMerged = true
                val listeners = taskbean.listeners

                for (listener in listeners) {
                    if (isFileValid) {
                        notifyWithPath(taskbean, listener, cacheDir)
                    } else {
                        listener.onFailure(failReason)
                    }
                }

                taskbean.listeners.removeAll(listeners)
            }

        }

    }

    private fun buildUpdateRequest(
        appKey: String,
        isFileValid: Boolean,
        md5: String?
    ): RequestBuilder {
        LogUtils.i(TAG, "请求codepush更新，appkey=$appKey")
        val requestBuilder = Mountain.getInstanceWithConverter(UiHostConfig.getBaseUrl(), null)
            .createRequestBuilder().path("/v2/codepush/update_check")
            .addParam("appKey", appKey).method("GET")
        // The md5 is sent only for a valid local cache; otherwise the request carries just appKey.
        if (isFileValid) requestBuilder.addParam("md5", md5)
        return requestBuilder
    }

    private fun requestUpdateCheck(appKey: String, md5: String?, isFileValid: Boolean) {
        // This reads the task that checkUpdate stored just before, so that insertion must come
        // first.
        val taskBean = tasks[appKey]
        io {
            setTag("request_rn_zip_diff")
            execute(
                createIoTask(appKey, isFileValid, md5, taskBean!!)
            )
        }
    }

    private fun dispatchOrQueue(
        task: CodePushTask,
        isFileValid: Boolean,
        listener: CodePushListener,
        path: String
    ) {
        // A valid cache is returned at once once the task is merged or force-updated. An invalid
        // cache on a merged task fails at once. In every other case the listener waits for
        // notifyCodePushComplete. The path given is the caller's old folder.
        if ((isFileValid &&
                    (task.forceUpdate || task.isMerged))
        ) {
            notifyWithPath(task, listener, path)
        } else if (!isFileValid && task.isMerged) {
            listener.onFailure("没有找到zip文件")
        } else {
            task.listeners.add(
                listener
            )
        }
    }

    fun checkUpdate(
        type: Int,
        appKey: String,
        listener: CodePushListener
    ) {
        if (TextUtils.isEmpty(appKey)) {
            listener.onFailure("appkey不能为空")
            return
        }
        val md5 = CodePushCache.getMd5(appKey)

        val oldZipPath = CodePushCache.getZipPath(cacheRoot, appKey, md5)
        val oldCachePath = CodePushCache.getSubFolderPath(cacheRoot, appKey, md5)
        val folderPath = CodePushCache.getFolderPath(cacheRoot, appKey)


        // 如果有缓存文件，那么可以使用历史包
        val isFileValid = isUpdateValid(appKey, md5, oldZipPath, oldCachePath)

        // A repeat call reuses the first task, so its type and the request already running stay as
        // they were.
        if (tasks.containsKey(appKey)) {

            tasks[appKey]?.run {
                dispatchOrQueue(this, isFileValid, listener, oldCachePath)
            }
        } else {
            // 清除缓存，清除无关文件夹
            CodePushCache.clearOldCache(appKey)
            // 首次进入
            tasks[appKey] =
                CodePushTask(
                    type,
                    appKey,
                    folderPath,
                    isFileValid,
                    oldZipPath,
                    oldCachePath,
                    listener
                )

            // The task is stored before the request starts because requestUpdateCheck looks it up
            // by key.
            requestUpdateCheck(appKey, md5, isFileValid)

        }

    }


    /**
     * 请求codepush
     *
     * 【注意】如果有多次重复请求，以第一次的为准
     */
    fun checkUpdateDefault(appKey: String, listener: CodePushListener) {
        checkUpdate(TYPE_DEFAULT, appKey, listener)
    }
}
