/*
 * A callback that takes no input and returns nothing, usable as a lambda.
 */
package app.functional;

@FunctionalInterface
public interface Action {
    void run();
}
