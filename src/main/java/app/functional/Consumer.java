package app.functional;

/**
 * 消费者
 * <p>
 * 入参：任意 出参：无返回值
 */
@FunctionalInterface
public interface Consumer<T> {
    /**
     * The result is discarded, so side effects are the only outcome.
     */
    void accept(T t);
}
