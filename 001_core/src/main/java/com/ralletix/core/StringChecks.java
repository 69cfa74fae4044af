package com.ralletix.core;

/**
 * String helpers, as {@link TextUtil} gives them.
 */
public final class StringChecks extends TextUtil {

    /**
     * This class is not meant to be created; its helpers are used through the class.
     */
    private StringChecks() {
    }
}
