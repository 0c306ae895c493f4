/*
 * Converts between boolean and the int form used in message arguments. b2i gives only 0 or 1, so
 * i2b(b2i(x)) returns x.
 */
package com.valvirex.util;

/**
 * Booleans carried in int message arguments: 1 is true, anything else (an argument not supplied
 * included) is false.
 */
public final class Booleans {
    private Booleans() {
    }

    public static int b2i(boolean b) {
        return b ? 1 : 0;
    }

    public static boolean i2b(int i) {
        return i == 1;
    }
}
