package com.ralletix.core;

/**
 * String helpers, as {@link TextUtil} gives them.
 */
public final class Strings extends TextUtil {

    /**
     * Only the private constructor exists, so nothing outside can create an instance.
     */
    private Strings() {
    }
}
