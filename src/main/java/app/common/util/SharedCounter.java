/*
 * One process-wide int that any code can read and change directly.
 */
package app.common.util;

public class SharedCounter {
    public static int count;
}
