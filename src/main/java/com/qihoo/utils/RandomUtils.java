package com.qihoo.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /** 0 (含) 到 bound (不含) 之间的随机整数. */
    public static int nextInt(int bound) {
        // bound must be positive, or IllegalArgumentException is thrown. The shared Random may be
        // used from several threads.
        return RANDOM.nextInt(bound);
    }
}
