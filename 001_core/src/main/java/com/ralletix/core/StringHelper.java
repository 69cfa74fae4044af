package com.ralletix.core;

/**
 * String helpers, as {@link TextUtil} gives them.
 */
public final class StringHelper extends TextUtil {

    /**
     * No instances are made; the inherited helpers are reached through the class name.
     */
    private StringHelper() {
    }
}
