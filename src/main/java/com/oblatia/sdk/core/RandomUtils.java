package com.oblatia.sdk.core;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    /** A number from 0 up to bound, bound excluded. */
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
