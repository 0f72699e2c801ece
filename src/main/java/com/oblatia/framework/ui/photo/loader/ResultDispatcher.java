/*
 * Runs on the main thread and hands a finished category filter's sorted list to its callback.
 */
package com.oblatia.framework.ui.photo.loader;

class ResultDispatcher implements Runnable {
    final CategoryFilterTask owner;

    ResultDispatcher(CategoryFilterTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onResult(owner.result);
    }
}
