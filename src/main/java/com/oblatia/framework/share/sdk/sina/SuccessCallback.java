/*
 * Reports a completed background share to the task's listener on whichever thread runs it.
 */
package com.oblatia.framework.share.sdk.sina;

class SuccessCallback implements Runnable {
	
	final ShareTask task;

	SuccessCallback(ShareTask task) {
		this.task = task;
	}

    @Override
    public void run() {
    	task.callback.onResult(task.handler.getShareMedia());
    }
}
