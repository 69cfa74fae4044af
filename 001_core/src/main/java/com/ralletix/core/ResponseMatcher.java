package com.ralletix.core;

/**
 * Decides when the reply to a command is complete: the session reads from the device until its
 * matcher accepts the text read so far.
 */
public abstract class ResponseMatcher implements TextMatcher {

    /**
     * @param reply
     *            the text of the reply read so far
     * @return true when the reply is complete
     */
    @Override
    public abstract boolean matches(CharSequence reply);

    /**
     * Gives the line a reply currently ends with: the text after its last line feed. When that
     * line was redrawn after a carriage return, only the text after the return is visible, so it
     * is that text; a line that is still being ended (a return not yet followed by a line feed)
     * is kept whole.
     */
    protected static CharSequence lastLine(final CharSequence reply) {
        // With no line feed in the reply, the whole reply is its last line.
        int start = 0;
        for (int i = reply.length() - 1; i >= 0; i--) {
            if (reply.charAt(i) == '\n') {
                start = i + 1;
                break;
            }
        }
        // Starting at length minus 2 skips a return that ends the reply. So "abc\r" stays "abc\r",
        // while "ab\rcd" gives "cd".
        for (int i = reply.length() - 2; i >= start; i--) {
            if (reply.charAt(i) == '\r') {
                return reply.subSequence(i + 1, reply.length());
            }
        }
        return reply.subSequence(start, reply.length());
    }
}
