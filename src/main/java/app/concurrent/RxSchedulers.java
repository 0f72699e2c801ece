/*
 * Supplies one shared transformer that subscribes to upstream work on the io scheduler and
 * delivers results on the Android main thread.
 */
package app.concurrent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Raw type, so one instance can serve observables of any element type.
     */
    private ObservableTransformer ioToMainTransformer;

    public static RxSchedulers getInstance() {
        return RxSchedulersHolder.instance;
    }

    /**
     * 使用内部静态类实现眼饱和式单例模式，Java虚拟机会保证只会加载一次。
     */
    private static final class RxSchedulersHolder {
        private static final RxSchedulers instance = new RxSchedulers();
    }

    private RxSchedulers() {

        ioToMainTransformer = new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Object> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };

    }

    /**
     * Casts the raw transformer to a typed one for compose(), as in
     * observable.compose(RxSchedulers.identity(RxSchedulers.getInstance().getIoToMainTransformer()));
     * the cast holds because the transformer changes only threads, not items.
     */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<T, T> identity(ObservableTransformer transformer) {
        return transformer;
    }


    public ObservableTransformer getIoToMainTransformer() {
        return ioToMainTransformer;
    }
}
