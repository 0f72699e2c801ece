package com.velmefen.seeyou.ui.activity.user.task;

/**
 * Both callbacks do nothing by default, so subclasses override only what they use.
 */
public class ResultHandler {
    public void onMessage(String message) {

    }

    /**
     * 操作的结果返回
     */
    public void onResult(Object t) {
    }

    /**
     * The task succeeded; by default the same as onResult.
     */
    public void onSuccess(Object data) {
        onResult(data);
    }

    /**
     * The task failed; by default the same as onMessage.
     */
    public void onFail(String message) {
        onMessage(message);
    }
}
