/*
 * Decides what happens after each TCP send from TcpUploadTask. A success is only logged. A failure
 * is logged and then either queued as a TcpRetryTask for TCP paths or resent over HTTP through
 * submitBatch.
 */
package com.oblatia.framework.statistics;

import com.oblatia.framework.statistics.tools.ga.GaDebugLogger;

class TcpUploadCallback extends TcpCallback {

    final TcpUploadTask uploadTask;

    TcpUploadCallback(TcpUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void onResult(int state, int command, int errorCode, String errorMsg, String data) {
        super.onResult(state, command, errorCode, errorMsg, data);
        try {
            // Success needs both state and command to be 0, so the (-1, -1, 80) result from
            // uploadTcp's error branch counts as a failure.
            if (state == 0 && command == 0) {//tcp发送成功
                GaDebugLogger.getInstance().logSuccess(uploadTask.path);
            } else {
                GaDebugLogger.getInstance().logFailure(uploadTask.path + " status:" + command + " type:" + errorCode + " ret:" + state);
                if (uploadTask.statisticsManager.getUploadPolicy().isTcpPath(uploadTask.path)) {
                    //tcp失败时重试一次
                    uploadTask.manager.tcpExecutor.submit(new TcpRetryTask(this));
                } else {//http发送
                    // The HTTP fallback passes isTcpHost true, so a later saveToDb marks the bean
                    // with 1.
                    uploadTask.manager.submitBatch(uploadTask.task, uploadTask.callback, uploadTask.nowTime, true, uploadTask.exp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report("uploadTcp innsendResult exception:" + e.getMessage());
        }
    }
}
