/*
 * Checks matchers that decide from the text read so far whether a device's reply has ended. By
 * default PatternMatcher accepts only when the pattern matches the whole last line, where text
 * after a lone carriage return also counts as the last line. With the flag set, it accepts a match
 * anywhere in the text. MultiMatcher tries several matchers and reports which one accepted, and
 * RegexMatcher recognises a login prompt after a banner.
 */
package com.ralletix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * A reply read in pieces: the matcher ends it only once the whole prompt has arrived.
 */
class PatternMatcherTest {

    /**
     * quote makes the host name literal; the prompt then ends in > or # followed by a space.
     */
    private static final Pattern PROMPT = Pattern.compile(Pattern.quote("lab@r1") + "[>#] ");

    @Test
    void replyEndsOnlyWhenThePromptIsTheWholeLastLine() {
        final PatternMatcher matcher = new PatternMatcher(PROMPT);
        final StringBuilder reply = new StringBuilder();
        // The reads split both a CRLF pair and the prompt itself across read boundaries.
        final String[] reads = { "show version\r\nHostname: r1\r", "\nModel: mx\r\n\r\nlab@r", "1> " };

        reply.append(reads[0]);
        assertFalse(matcher.matches(reply));
        reply.append(reads[1]);
        // The last line is now "lab@r", which does not match the whole pattern.
        assertFalse(matcher.matches(reply), "a partial prompt does not end the reply");
        reply.append(reads[2]);
        assertTrue(matcher.matches(reply));

        assertFalse(matcher.matches("the prompt lab@r1> inside a line\r\nmore"), "the prompt must be the last line");
        // The text after the lone carriage return is treated as the last line, so the redrawn
        // prompt matches.
        assertTrue(matcher.matches("output\r\njunk\rlab@r1# "), "a line redrawn after a return");
    }

    @Test
    void markerFoundAnywhereEndsTheReplyWhenAsked() {
        final Pattern start = Pattern.compile("<!-- session start at .+ -->");
        final String reply = "junoscript\r\n<!-- session start at 2026-01-01 10:00:00 UTC -->\r\n";
        // The marker sits on a line followed by CRLF, so only the anywhere mode accepts this
        // reply.
        assertTrue(new PatternMatcher(start, true).matches(reply));
        assertFalse(new PatternMatcher(start, false).matches(reply));
    }

    @Test
    void multiMatcherTellsWhichMatcherEndedTheReply() {
        final PatternMatcher password = new PatternMatcher(Pattern.compile(".*[pP]assword: ?"), true);
        final PatternMatcher prompt = new PatternMatcher(PROMPT);
        final MultiMatcher matcher = new MultiMatcher(new ResponseMatcher[] { password, prompt });

        // "New pass" is an incomplete prompt, and no prompt line has arrived either, so neither
        // matcher accepts.
        assertFalse(matcher.matches("set system root-authentication plain-text-password\r\nNew pass"));
        assertTrue(matcher.matches("set system root-authentication plain-text-password\r\nNew password: "));
        // getMatched names the matcher that accepted the latest call, and it changes on the next
        // matching call.
        assertSame(password, matcher.getMatched());
        assertTrue(matcher.matches("\r\n[edit]\r\nlab@r1# "));
        assertSame(prompt, matcher.getMatched());
    }

    @Test
    void loginPromptAfterABannerIsRecognised() {
        final RegexMatcher login = new RegexMatcher(Pattern.compile("login: ?", Pattern.CASE_INSENSITIVE));
        // "log" alone is an unfinished prompt.
        assertFalse(login.matches("\r\nr1 (ttyp0)\r\n\r\nlog"));
        assertTrue(login.matches("\r\nr1 (ttyp0)\r\n\r\nlogin: "));
        // A failed-login line may come first; what matters is the final "login: ".
        assertTrue(login.matches("\r\nLogin incorrect\r\nlogin: "));
    }
}
