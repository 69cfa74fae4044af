package com.ralletix.core;

/**
 * A message from a device that one of the known patterns matched, with the pattern that matched it
 * and where the message came from.
 *
 * @param <T> the type that tells where the message came from
 */
public class MatchedMessage<T> {

    /**
     * All three fields are set once, at construction, and never change.
     */
    private final T origin;
    /**
     * The pattern is kept as text and is not compiled here.
     */
    private final String pattern;
    private final String message;

    public MatchedMessage(T origin, String pattern, String message) {
        this.origin = origin;
        this.pattern = pattern;
        this.message = message;
    }

    /**
     * Returns where the message came from.
     */
    public T getOrigin() {
        return origin;
    }

    /**
     * Returns the regular expression that matched the message.
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Returns the text of the message.
     */
    public String getMessage() {
        return message;
    }
}
