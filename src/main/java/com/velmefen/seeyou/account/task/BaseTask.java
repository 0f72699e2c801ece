/*
 * Runnable whose run passes the string stored by setData to onComplete; without a setData call it
 * passes null.
 */
package com.velmefen.seeyou.account.task;

public abstract class BaseTask implements Runnable {
    private String data;

    public void setData(String data) {
        this.data = data;
    }

    public void run() {
        this.onComplete(this.data);
    }

    public abstract void onComplete(String data);
}
