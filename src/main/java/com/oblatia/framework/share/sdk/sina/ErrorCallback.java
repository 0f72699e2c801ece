/*
 * Reports a failed background share to the task's listener, passing a Throwable with no message.
 */
package com.oblatia.framework.share.sdk.sina;

class ErrorCallback implements Runnable {
	
	final ShareTask task;

	ErrorCallback(ShareTask task) {
		this.task = task;
	}

    @Override
    public void run() {
    	task.callback.onError(task.handler.getShareMedia(),new Throwable());
    }
}
