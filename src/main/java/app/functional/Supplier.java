/*
 * A callback that produces a value of type T from no input.
 */
package app.functional;

@FunctionalInterface
public interface Supplier<T> {
    T get();
}
