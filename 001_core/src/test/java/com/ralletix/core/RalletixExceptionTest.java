/*
 * Checks that a CodedException built from an ErrorCode formats its message by filling the code's
 * format slots with the constructor's parameters, keeps the cause it was given, and gives the full
 * message when the code has no short text. The private enum supplies the codes through a
 * MessageText, so the exception reads its texts only through the ErrorCode getters.
 */
package com.ralletix.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * An exception's message is its code's text with the parameters filling the slots in order.
 */
class RalletixExceptionTest {

    /** Codes as the message enums of the product declare them. */
    private enum TestCode implements ErrorCode {
        TWO_SLOTS("Failed to read \"%s\": %s", "Failed to read \"%s\"", "help.read"),
        /**
         * The %3$s slot takes the third parameter, so of "router1", "show" and "bad reply" the
         * second is never shown; the null short message is what makes the short text fall back to
         * the full one.
         */
        PICKED_SLOT("Unable to parse schema from \"%s\": %3$s", null, null);

        private final MessageText text;

        TestCode(String message, String shortMessage, String helpContextId) {
            this.text = new MessageText(message, shortMessage, helpContextId);
        }

        @Override
        public String getMessage() {
            return text.getMessage();
        }

        @Override
        public String getShortMessage() {
            return text.getShortMessage();
        }

        @Override
        public String getHelpContextId() {
            return text.getHelpContextId();
        }
    }

    @Test
    void parametersFillTheSlotsOfTheCodeInOrder() {
        final IOException cause = new IOException("disk gone");
        // The cause comes before the parameters; "a.txt" and "disk gone" fill the two %s slots in
        // that order.
        final CodedException e = new CodedException(TestCode.TWO_SLOTS, cause, "a.txt", "disk gone");

        assertEquals("Failed to read \"a.txt\": disk gone", e.getMessage());
        assertEquals("Failed to read \"a.txt\"", e.getShortMessage());
        assertEquals("help.read", e.getHelpContextId());
        assertSame(cause, e.getCause());
    }

    @Test
    void indexedSlotPicksItsParameterAndShortMessageFallsBackToTheFullText() {
        final CodedException e = new CodedException(TestCode.PICKED_SLOT, "router1", "show", "bad reply");

        assertEquals("Unable to parse schema from \"router1\": bad reply", e.getMessage());
        // With no short message of its own, the short text equals the formatted full message,
        // slots already filled.
        assertEquals(e.getMessage(), e.getShortMessage());
    }
}
