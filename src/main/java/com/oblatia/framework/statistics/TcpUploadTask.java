/*
 * Holds one event's TCP send. run executes on tcpExecutor and calls GaTaskManager.uploadTcp with
 * the task's params as attributes and a TcpUploadCallback that points back here. That callback
 * reads these fields for logging, retry and HTTP fallback.
 */
package com.oblatia.framework.statistics;

import com.oblatia.framework.summer.Callback;

class TcpUploadTask implements Runnable {
    final GaTaskManager manager;
    final String path;
    final GaTask task;
    final EventType type;
    final String exp;
    final StatisticsManager statisticsManager;
    final Callback callback;
    final long nowTime;


    TcpUploadTask(GaTaskManager manager, String path, GaTask task, EventType type, String exp, StatisticsManager statisticsManager, Callback callback, long nowTime) {
        this.manager = manager;
        this.path = path;
        this.task = task;
        this.type = type;
        this.exp = exp;
        this.statisticsManager = statisticsManager;
        this.callback = callback;
        this.nowTime = nowTime;
    }


    @Override
    public void run() {
        try {
            String msg = "处理TCP消息path：" + path;
            // Errors that escape uploadTcp are reported here, and the callback receives no result
            // for them.
            manager.uploadTcp(path, task.getParams(), type, exp, new TcpUploadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report("uploadTcp thread:" + e.getMessage());
        }
    }


}
