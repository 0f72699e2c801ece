package com.oblatia.framework.ui.codepush;

/**
 * Told the end of a code-push check: the path of the ready bundle, or why there is none.
 */
public interface CodePushListener {
    void onFinish(String path);

    void onFail(String error);

    /** The same failure under the name the code-push manager calls. */
    default void onFailure(String error) {
        onFail(error);
    }
}
