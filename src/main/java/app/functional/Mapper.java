package app.functional;

/**
 * 映射
 * <p>
 * 入参：任意 出参：一定有返回值
 */
@FunctionalInterface
public interface Mapper<T, R> {
    /**
     * Takes one value and produces another whose type may differ.
     */
    R apply(T t);
}
