/*
 * Fills in ResponseCallback's two abstract handlers with empty bodies, so a caller can subclass
 * and override only the outcome it cares about.
 */
package app.network;

import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;

import org.jetbrains.annotations.NotNull;

public class DefaultResponseCallback<T> extends ResponseCallback<T> {

    public DefaultResponseCallback() {
        super();
    }

    /**
     * A null handler makes the parent post callbacks to the main looper.
     */
    public DefaultResponseCallback(Handler handler) {
        super(handler);
    }

    public DefaultResponseCallback(LifecycleOwner lifecycleOwner, Handler handler) {
        super(lifecycleOwner, handler);
    }

    @Override
    public void onSuccess(@NotNull T data) {

    }

    @Override
    public void onFailure(int code, String message) {

    }
}
