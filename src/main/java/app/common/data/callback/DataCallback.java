package app.common.data.callback;

/**
 * Receives the result of an asynchronous call; the result may be null.
 *
 * @param <T> the result type
 */
public abstract class DataCallback<T> {

    public abstract void onResult(T result);
}
