package com.ralletix.core;

/**
 * Decides whether text read from a device is what is waited for, such as a login prompt.
 */
public interface TextMatcher {

    /**
     * @param text
     *            the text read so far
     * @return true when the text is what is waited for
     */
    boolean matches(CharSequence text);
}
