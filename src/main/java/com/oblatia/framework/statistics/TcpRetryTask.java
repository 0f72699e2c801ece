/*
 * Queued on tcpExecutor after a failed TCP send. It stores the original event locally through
 * uploadBatch, flagged as TCP, with the original timestamp and callback.
 */
package com.oblatia.framework.statistics;

/**
 * @functionDescription tcp重试
 */
class TcpRetryTask implements Runnable {
    final TcpUploadCallback uploadCallback;


    TcpRetryTask(TcpUploadCallback uploadCallback) {

        this.uploadCallback = uploadCallback;
    }


    @Override
    public void run() {
        final TcpUploadTask   uploadTask=uploadCallback.uploadTask;
        uploadTask.manager.uploadBatch(uploadTask.task, uploadTask.callback, uploadTask.nowTime, uploadTask.statisticsManager, true);
    }


}
