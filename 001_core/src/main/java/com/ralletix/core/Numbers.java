package com.ralletix.core;

/**
 * Helpers for numbers read from settings.
 */
public final class Numbers {

    private Numbers() {
    }

    /**
     * Returns the value when it is set (greater than zero), else the default.
     */
    public static int orDefault(int value, int defaultValue) {
        // Zero and negatives mean unset: orDefault(0, 30) gives 30, and orDefault(5, 30) gives 5.
        return value > 0 ? value : defaultValue;
    }
}
