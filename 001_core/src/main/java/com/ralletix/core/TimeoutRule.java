package com.ralletix.core;

/**
 * Limits how long a single wait on a terminal connection may last in total, however steadily text
 * keeps arriving: when the limit passes, the wait either fails or ends with the text read so far.
 */
public class TimeoutRule {

    private final int timeoutMillis;

    private final boolean failOnTimeout;

    /**
     * @param timeoutMillis
     *            the longest a wait may last; zero or less sets no limit
     * @param failOnTimeout
     *            true to fail a wait that reaches the limit, false to end it with what was read
     */
    public TimeoutRule(int timeoutMillis, boolean failOnTimeout) {
        this.timeoutMillis = timeoutMillis;
        this.failOnTimeout = failOnTimeout;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Whether a wait that reaches the limit fails rather than ending with the text read.
     */
    public boolean isFailOnTimeout() {
        return failOnTimeout;
    }

    /**
     * Whether the rule sets a limit at all.
     */
    boolean isLimited() {
        return timeoutMillis > 0;
    }

    @Override
    public String toString() {
        return "timeout " + timeoutMillis + " ms" + (failOnTimeout ? " (fails)" : "");
    }
}
