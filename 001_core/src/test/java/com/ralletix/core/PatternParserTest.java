package com.ralletix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * A reply read in pieces with an unprompted comment line inside: the parser takes the line out
 * only once it is complete, and the prompt still ends the reply.
 */
class PatternParserTest {

    private static final Pattern PROMPT = Pattern.compile(Pattern.quote("lab@r1") + "[>#] ");

    @Test
    void parserTakesACommentLineOutOnceItIsComplete() {
        // Group 1 is the comment text, and the line must end in a newline, so an unfinished
        // comment line is left in place.
        final PatternParser<ParsedResponse> comments =
                new PatternParser<ParsedResponse>(Pattern.compile("^# (.*)\\r?\\n", Pattern.MULTILINE), 1, null);
        final PatternMatcher matcher = new PatternMatcher(PROMPT);
        final StringBuilder reply = new StringBuilder();

        reply.append("commit confirmed 5\r\n# commit confirmed will be rol");
        assertEquals(0, comments.parse(reply));
        reply.append("led back in 5 minutes\r\n[edit]\r\nlab@r1");
        // The comment line is now complete, so parse takes it out and returns the one line it
        // removed.
        assertEquals(1, comments.parse(reply));
        assertFalse(matcher.matches(reply));
        // This # ends the prompt and is not at the start of a line, so the comment pattern does
        // not take it.
        reply.append("# ");
        assertEquals(0, comments.parse(reply));
        assertTrue(matcher.matches(reply));
        assertEquals("commit confirmed 5\r\n[edit]\r\nlab@r1# ", reply.toString());
    }
}
