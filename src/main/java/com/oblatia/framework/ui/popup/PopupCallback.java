/*
 * Lets a popup tell PopupManager it is done, passing its result on.
 */
package com.oblatia.framework.ui.popup;

public interface PopupCallback {

    /**
     * 里面的执行结束了，可以下一个了
     */
    void onFinish(PopupResult result);

}
