/*
 * Base for controllers that queue work on the shared TaskManager singleton. Every submission is
 * tagged with the caller's string plus a per-instance id taken from the creation time. Subclasses
 * supply a Requester and protocol, and callRequester combines the two.
 */
package com.oblatia.framework.base;

import com.oblatia.framework.requester.Requester;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.tasks.BaseTask;
import com.oblatia.sdk.common.task.tasks.CallbackTask;
import com.oblatia.sdk.common.task.tasks.TaskBuilder;
import com.oblatia.sdk.wrapper.task.NetworkCallback;

public class FrameworkController {

    /**
     * Creation time in milliseconds as text; two controllers created in the same millisecond get
     * the same id.
     */
    protected final String uniqueId = System.currentTimeMillis() + "";

    /**
     * 框架内置的任务调度器
     */
    protected TaskManager taskManager = TaskManager.getInstance();

    /**
     * Returns null here, so callRequester throws NullPointerException unless a subclass overrides
     * this.
     */
    public Requester requester() {
        return null;
    }

    public HttpBizProtocol getHttpBizProtocol() {
        return null;
    }


    /**
     * 调用请求器
     */
    public <T> T callRequester(Class<T> clazz) {
        return requester().create(clazz, getHttpBizProtocol());
    }

    /**
     * The requester and local variants make identical calls and differ only in name.
     */
    public void submitRequesterTask(String clazz, final Runnable runnable) {
        taskManager.enqueueRunnable(clazz, uniqueId, runnable);
    }

    public void submitLocalTask(String clazz, final Runnable runnable) {
        taskManager.enqueueRunnable(clazz, uniqueId, runnable);
    }

    public void submitRequesterTask(String clazz, boolean isUrgent, final Runnable runnable) {
        taskManager.enqueueRunnableWithFlag(clazz, uniqueId, runnable, isUrgent);
    }

    public void submitLocalTask(String clazz, boolean isUrgent, final Runnable runnable) {
        taskManager.enqueueRunnableWithFlag(clazz, uniqueId, runnable, isUrgent);
    }

    /**
     * 提交联网任务
     */
    public void submitNetworkTask(String clazz, NetworkCallback callback) {
        taskManager.enqueueCallback(clazz, uniqueId, callback);
    }

    /***
     * 提交一个有序的网络任务
     * @param clazz 任务标识
     * @param callback 任务的回调
     */
    public void submitSerialNetworkTask(String clazz, NetworkCallback callback) {
        // The only submission path that builds its own task and marks it serial before queuing.
        CallbackTask task = new TaskBuilder(uniqueId, clazz, callback).setSerial(true).build();
        taskManager.enqueue(task);
    }

    /**
     * 提交联网任务
     */
    public void submitNetworkTask(String taskClazz, boolean isUrgent, NetworkCallback callback) {
        taskManager.enqueueCallbackWithFlag(taskClazz, uniqueId, callback, isUrgent);
    }

    public void submitTask(BaseTask task) {
        taskManager.enqueue(task);
    }
}
