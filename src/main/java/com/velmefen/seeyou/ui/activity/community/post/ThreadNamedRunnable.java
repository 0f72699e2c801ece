/*
 * Base runnable that runs execute2 under a given thread name and restores the previous name
 * afterwards. An InterruptedException goes to onInterrupted, and onFinally runs after the name is
 * restored, whether execute2 returned or threw.
 */
package com.velmefen.seeyou.ui.activity.community.post;

public abstract class ThreadNamedRunnable implements Runnable {
    protected final String threadName;

    public ThreadNamedRunnable(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            execute2();
        } catch (InterruptedException e) {
            onInterrupted(e);
        } finally {
            Thread.currentThread().setName(oldName);
            // Runs under the restored name; exceptions other than InterruptedException still
            // propagate after this call.
            onFinally();
        }
    }

    protected abstract void execute2() throws InterruptedException;

    protected abstract void onInterrupted(InterruptedException e);

    protected abstract void onFinally();
}
