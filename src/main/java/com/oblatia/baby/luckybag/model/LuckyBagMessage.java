/*
 * Pairs a kind code from the KIND_ constants with varargs strings; calling it with no strings
 * stores an empty array.
 */
package com.oblatia.baby.luckybag.model;

public class LuckyBagMessage {

    public static final int KIND_NONE = 0;
    public static final int KIND_FIRST = 1;
    public static final int KIND_SECOND = 2;

    public int kind;
    public String[] args;

    public LuckyBagMessage(int kind, String... args) {
        this.kind = kind;
        this.args = args;
    }
}
