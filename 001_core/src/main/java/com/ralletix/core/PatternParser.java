package com.ralletix.core;

import java.util.regex.Pattern;

/**
 * Finds the messages of one pattern that a device sends unprompted, such as comment lines and
 * alert broadcasts, and hands them to the listening sessions; see {@link ResponseParser}.
 *
 * @param <T>
 *            the kind of response the messages are given to listeners as
 */
public class PatternParser<T> extends ResponseParser<T> {

    /**
     * @param pattern
     *            the format of the messages, matching a whole message
     * @param groupCount
     *            how many groups of the pattern make up the message's parts
     * @param session
     *            the session whose replies are parsed
     */
    public PatternParser(final Pattern pattern, final int groupCount, final CliSession<?> session) {
        // ResponseParser does all the work. The group count is passed on as given and is not
        // checked against the pattern.
        super(pattern, groupCount, session);
    }
}
