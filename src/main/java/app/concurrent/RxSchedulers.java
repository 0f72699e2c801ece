package app.concurrent;

import io.reactivex.a0;
import io.reactivex.v;
import io.reactivex.z;

public class RxSchedulers {

    private a0 ioToMainTransformer;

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

        // Built once in the private constructor, so every caller of getIoToMainTransformer shares
        // this one instance.
        ioToMainTransformer = new a0<Object, Object>() {
            @Override
            public z a(v upstream) {
                return upstream.d5(io.reactivex.q0.a.c()).y3(io.reactivex.k0.e.a.b());
            }
        };

    }

    /**
     * Only casts the raw argument to the typed form; the same object is returned unchanged.
     */
    @SuppressWarnings("unchecked")
    public static <T> a0<T, T> identity(a0 transformer) {
        return transformer;
    }


    public a0 getIoToMainTransformer() {
        return ioToMainTransformer;
    }
}
